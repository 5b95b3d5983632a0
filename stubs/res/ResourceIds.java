// Stand-in for an internal of the outside face-check (ZOLOZ) SDK, not available here: only the members its screens call.
package res;

/**
 * Nothing assigns these fields, so each id stays 0, which Android treats as no resource
 * (Resources.ID_NULL).
 */
public class ResourceIds {

    public static class ColorIds {
        public static int dtf_color_nfc_main_color;
        public static int dtf_color_reading_signal_gray;
        public static int dtf_color_signal;
        public static int dtf_color_signal_gray;
        public static int dtf_ocr_notice_bg;
        public static int dtf_ocr_theme;
        public static int toyger_circle_progress_foreground;
    }

    public static class IconIds {
        public static int comm_stage_finish_icon;
        public static int comm_stage_icon;
        public static int dtf_audio_on;
        public static int dtf_finger;
        public static int dtf_idcard;
        public static int dtf_nfc_reading_bg;
        public static int dtf_ocr_icon_notice;
        public static int dtf_read_error;
        public static int dtf_read_success;
        public static int ocr_take_photo_confirm;
    }

    public static class TextIds {
        public static int dtf_tantan_top_tip_text;
    }
}
