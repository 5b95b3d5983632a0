package com.landaren.platform.utilities;

public final class R {

    private R() {
    }

    public static final class style {
        public static final int PermissionActivityTheme = 2131886334;

        private style() {
        }
    }
}
