/*
 * Holds shared constant values for the verification code: string keys and business-type tags,
 * numbered states and error codes, file names and extensions, and the letter-prefixed error code
 * strings in the nested ErrorCodes class. All are public static final strings or ints, so the
 * compiler inlines them into each class that uses them, and changing a value means recompiling
 * those classes too. VerifySession compares bizType against EKYC_TYPE and the document collection
 * op type against NFC_TYPE. It uses the ErrorCodes strings as keys for custom messages and for the
 * error config lookup.
 */
package face.verify;

public class FaceConstants {
    /**
     * String map keys; lookups by String are exact and case-sensitive, so any change must match
     * every place that writes or reads these keys.
     */
    public static final String LIP_MOVEMENT_KEY = "lipMovement";
    public static final String HAS_FACE_KEY = "hasFace";
    public static final String FACE_ID_KEY = "faceID";
    /**
     * Business-type tags matched with equals, so case matters: isEkycBiz is true only when bizType
     * is exactly EKYC_TYPE, and isNfcFlow only when the document collection op type is exactly
     * NFC_TYPE.
     */
    public static final String EKYC_TYPE = "EKYC";
    public static final String LIVENESS_TYPE = "LIVENESS";
    public static final String FACE_TYPE = "FACE";
    public static final String OCR_TYPE = "OCR";
    public static final String NFC_TYPE = "NFC";
    public static final String WISH_TYPE = "WISH";

    /**
     * Plain numbered states whose values equal their suffixes; nothing here ties a number to a
     * meaning, so check every user before renumbering.
     */
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_6 = 6;
    public static final int STATE_7 = 7;
    public static final int STATE_8 = 8;

    /**
     * SDK_VERSION and SDK_BUILD_VERSION are separate strings and are not derived from each other.
     */
    public static final String SDK_VERSION = "1.0.0";
    public static final String META_INFO_FILE_NAME = "toyger_meta_info";
    public static final String LOG_KEY_FILE_NAME = "bid-log-key-public.key";
    public static final String SDK_BUILD_VERSION = "2.3.21";
    /**
     * Each file name is the base name plus a dot and the matching extension, e.g.
     * VERIFY_VIDEO_NAME + "." + MP4_EXTENSION equals VERIFY_VIDEO_MP4_FILE, so change these
     * together to keep them in step.
     */
    public static final String VERIFY_VIDEO_NAME = "toyger_verify_video";
    public static final String VERIFY_VIDEO_MP4_FILE = "toyger_verify_video.mp4";
    public static final String VERIFY_VIDEO_ZIP_FILE = "toyger_verify_video.zip";
    public static final String ZIP_EXTENSION = "zip";
    public static final String MP4_EXTENSION = "mp4";

    /**
     * Integer error codes whose values equal the number in their names, running from 900 to 922
     * with no gaps.
     */
    public static final int ERROR_CODE_900 = 900;
    public static final int ERROR_CODE_901 = 901;
    public static final int ERROR_CODE_902 = 902;
    public static final int ERROR_CODE_903 = 903;
    public static final int ERROR_CODE_904 = 904;
    public static final int ERROR_CODE_905 = 905;
    public static final int ERROR_CODE_906 = 906;
    public static final int ERROR_CODE_907 = 907;
    public static final int ERROR_CODE_908 = 908;
    public static final int ERROR_CODE_909 = 909;
    public static final int ERROR_CODE_910 = 910;
    public static final int ERROR_CODE_911 = 911;
    public static final int ERROR_CODE_912 = 912;
    public static final int ERROR_CODE_913 = 913;
    public static final int ERROR_CODE_914 = 914;
    public static final int ERROR_CODE_915 = 915;
    public static final int ERROR_CODE_916 = 916;
    public static final int ERROR_CODE_917 = 917;
    public static final int ERROR_CODE_918 = 918;
    public static final int ERROR_CODE_919 = 919;
    public static final int ERROR_CODE_920 = 920;
    public static final int ERROR_CODE_921 = 921;
    public static final int ERROR_CODE_922 = 922;


    /**
     * Letter-prefixed error codes kept as strings; VerifySession.getErrorReason uses the bare code
     * as the key into customParams, then into the asset dtf_code_config.json, trying the key first
     * and then the key plus "-Android".
     */
    public static class ErrorCodes {
        public static final String ERROR_Z1033 = "Z1033";
        public static final String ERROR_Z1034 = "Z1034";
        public static final String ERROR_Z1035 = "Z1035";
        public static final String ERROR_Z1036 = "Z1036";
        public static final String ERROR_Z1037 = "Z1037";
        public static final String ERROR_Z1038 = "Z1038";
        public static final String ERROR_Z1039 = "Z1039";
        public static final String ERROR_Z1040 = "Z1040";
        public static final String ERROR_Z1041 = "Z1041";
        public static final String ERROR_Z1042 = "Z1042";
        public static final String ERROR_Z1043 = "Z1043";
        public static final String ERROR_Z1044 = "Z1044";
        public static final String ERROR_Z1045 = "Z1045";
        public static final String ERROR_Z1046 = "Z1046";
        public static final String ERROR_Z5120 = "Z5120";
        public static final String ERROR_Z5110 = "Z5110";
        /**
         * Not an error code but a prefix; getErrorReason removes it before the lookup, so
         * "VerifyError|Z1000" resolves as "Z1000".
         */
        public static final String PREFIX_VERIFY_ERROR = "VerifyError|";
        public static final String ERROR_Z5112 = "Z5112";
        public static final String ERROR_Z5113 = "Z5113";
        public static final String ERROR_Z5114 = "Z5114";
        /**
         * Sub-codes share the Z5115 stem with an underscore suffix and are looked up as whole
         * strings, never by stem.
         */
        public static final String ERROR_Z5115_1 = "Z5115_1";
        public static final String ERROR_Z5115_2 = "Z5115_2";
        public static final String ERROR_Z5115_3 = "Z5115_3";
        public static final String ERROR_Z5115_4 = "Z5115_4";
        public static final String ERROR_Z5115_6 = "Z5115_6";
        public static final String ERROR_Z5116 = "Z5116";
        public static final String ERROR_Z1000 = "Z1000";
        public static final String ERROR_Z6001 = "Z6001";
        public static final String ERROR_Z1001 = "Z1001";
        public static final String ERROR_Z6003 = "Z6003";
        public static final String ERROR_Z1002 = "Z1002";
        public static final String ERROR_Z6004 = "Z6004";
        public static final String ERROR_Z1003 = "Z1003";
        public static final String ERROR_Z6005 = "Z6005";
        public static final String ERROR_Z1004 = "Z1004";
        public static final String ERROR_Z7001 = "Z7001";
        public static final String ERROR_Z1005 = "Z1005";
        public static final String ERROR_Z3001 = "Z3001";
        public static final String ERROR_Z1006 = "Z1006";
        public static final String ERROR_Z3002 = "Z3002";
        public static final String ERROR_Z1008 = "Z1008";
        public static final String ERROR_Z3003 = "Z3003";
        public static final String ERROR_Z1009 = "Z1009";
        public static final String ERROR_Z3004 = "Z3004";
        public static final String ERROR_Z1011 = "Z1011";
        public static final String ERROR_Z3005 = "Z3005";
        public static final String ERROR_Z1012 = "Z1012";
        public static final String ERROR_Z1013 = "Z1013";
        public static final String ERROR_Z1018 = "Z1018";
        public static final String ERROR_Z1019 = "Z1019";
        public static final String ERROR_Z1020 = "Z1020";
        public static final String ERROR_Z1021 = "Z1021";
        public static final String ERROR_Z1023 = "Z1023";
        public static final String ERROR_Z1024 = "Z1024";
        public static final String ERROR_Z1025 = "Z1025";
        public static final String ERROR_Z1026 = "Z1026";
        public static final String ERROR_Z1027 = "Z1027";
        public static final String ERROR_Z1028 = "Z1028";
        public static final String ERROR_Z1029 = "Z1029";
        public static final String ERROR_Z1030 = "Z1030";
        public static final String ERROR_Z1031 = "Z1031";
        public static final String ERROR_Z1032 = "Z1032";
    }
}
