package com.landaren.prinevia;

public final class R {

    public static final class color {
        public static final int black = 0x7f060028;
        public static final int purple_200 = 0x7f060141;
        public static final int purple_500 = 0x7f060142;
        public static final int purple_700 = 0x7f060143;
        public static final int teal_200 = 0x7f0601a7;
        public static final int teal_700 = 0x7f0601a8;
        public static final int white = 0x7f060260;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 0x7f0801ae;
        public static final int ic_launcher_foreground = 0x7f0801af;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int activity_main = 0x7f0c0023;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0e0008;
        public static final int ic_launcher_round = 0x7f0e000a;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f11001b;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_Prinevia = 0x7f1201c3;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 0x7f140000;
        public static final int data_extraction_rules = 0x7f140001;

        private xml() {
        }
    }

    private R() {
    }
}
