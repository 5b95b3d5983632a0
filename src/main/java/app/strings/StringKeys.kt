/*
 * Holds the app's string keys as compile-time constants. Each entry in the companion object of
 * StringKeys binds an upper-case Kotlin name to one key text, and callers write StringKeys.NAME to
 * get that text. There is no method, no mutable state and no required call order, and the compiler
 * copies each value into the code that reads it. Usually the name is just the value upper-cased,
 * but a number of entries differ through mixed case, dots or a changed word. Declarations are not
 * in one alphabetical run, so related keys often sit far apart.
 */
package app.strings

/**
 * StringKeys declares no constructor parameters, properties or functions of its own, so an
 * instance carries nothing. Every key is read through the class name, as in StringKeys.OK, which
 * yields ok without creating any object. Kotlin does not expose companion members through an
 * instance, so StringKeys().OK does not compile.
 */
class StringKeys {
    /**
     * Kotlin accepts const only at top level, inside an object or inside a companion object. These
     * declarations must therefore stay in this block; moved into the class body proper, they would
     * not compile. Because they are const properties of a companion, Java sees each one as a
     * static final String field of StringKeys, so Java callers can also write StringKeys.RETRY.
     */
    companion object {
        /**
         * Each value is inlined where it is used: by the Kotlin compiler for const properties, and
         * by the Java compiler for static final String constants. Editing a value such as
         * age_reminder_title therefore changes nothing in an already built module that reads it
         * until that module is rebuilt. The compiler rejects two constants with the same name but
         * never checks that two values differ, so a pasted value can quietly give two names one
         * key.
         */
        const val AGE_REMINDER_TITLE = "age_reminder_title"
        /**
         * A key's position in this list has no effect on anything, so a new one can be declared
         * anywhere in the block. Deriving the name from the text, as button_change gives
         * BUTTON_CHANGE, keeps searches by either form working. Still, it is the quoted value that
         * has to match the key text letter for letter, including case.
         */
        const val BUTTON_CHANGE = "button_change"
        /**
         * This value has "cloud_game" with an underscore, while the ZENNORIO_ keys join the
         * words, so the two prefixes do not overlap.
         */
        const val CLOUD_GAME_RECORD_NUMBER = "cloud_game_record_number"
        /**
         * When a name is long, its literal moves to the next line. This is still one expression
         * with no concatenation, so the value is exactly the quoted text, and the line break and
         * indentation add nothing to it.
         */
        const val ZENNORIO_SETTINGS_ENQUEUE_KEEP_AWAKE =
            "zennorio_settings_enqueue_keep_awake"
        /**
         * CONTENT_ENQUEUE_FAILED, CONTENT_ENQUEUE_OP_KICK_OFF and CONTENT_ENQUEUE_DEVICE_CONFLICT
         * each have a counterpart whose value begins with default_ instead of content_:
         * DEFAULT_ENQUEUE_FAILED, DEFAULT_ENQUEUE_OP_KICK_OFF and DEFAULT_ENQUEUE_DEVICE_CONFLICT.
         * They are separate keys. Nothing in this class falls back from one to the other, so a
         * caller that wants the default_ form must name that constant itself.
         */
        const val CONTENT_ENQUEUE_FAILED = "content_enqueue_failed"
        const val CREDIT_SPEEDUP_ALERT_BUTTON_CANCEL =
            "credit_speedup_alert_button_cancel"
        const val DIALOG_GAME_NEED_PATCH_TITLE = "dialog_game_need_patch_title"
        const val ENQUEUE_NEWS_EXPAND = "enqueue_news_expand"
        /**
         * FORBIDDEN_DIALOG_REASON_1 to _4 form a numbered run. FORBIDDEN_DIALOG_REASON, declared
         * near the end, holds the same text without a number; it is a fifth, distinct key, not an
         * alias of _1. No code here turns an index into a key, so for n from 1 to 4 the caller
         * must pick the constant, and a text such as forbidden_dialog_reason_5 has no constant in
         * this class.
         */
        const val FORBIDDEN_DIALOG_REASON_1 = "forbidden_dialog_reason_1"
        const val GAME_GRAPHICS_MODE_PC_SUBTITLE = "game_graphics_mode_pc_subtitle"
        /**
         * Some keys exist twice, once plain and once with _func_type_13 appended, for example
         * GIFTED_PARTIAL_OVER_MSG_CLOUD_COIN and GIFTED_PARTIAL_OVER_MSG_CLOUD_COIN_FUNC_TYPE_13.
         * The suffix is ordinary text inside the key, and 13 is the only number that appears with
         * it. Replacing 13 in a copied value produces a key this class does not declare.
         */
        const val GIFTED_MSG_PLAY_CARD_TITLE_FUNC_TYPE_13 =
            "gifted_msg_play_card_title_func_type_13"
        /**
         * GOODS_GAME_GIFTED_LABEL_V2 and GOODS_GAME_GIFTED_LABEL, declared near the end, are two
         * different keys, and both stay available. The _v2 text is part of this key, so switching
         * a caller from one constant to the other changes which entry it names; it is not a
         * version switch made anywhere in this class.
         */
        const val GOODS_GAME_GIFTED_LABEL_V2 = "goods_game_gifted_label_v2"
        const val GRAPHICS_VIEW_LABEL_COMPATIBILITY =
            "graphics_view_label_compatibility"
        const val INGAME_CELLULAR_TOAST_LOW_DATA_MODE_ON_CONTENT =
            "ingame_cellular_toast_low_data_mode_on_content"
        const val LABEL_VIDEO_ENHANCE_DISABLED = "label_video_enhance_disabled"
        /**
         * This is the _oversea member of a pair whose other member,
         * MESSAGE_READ_AND_CHECK_SOFTWARE_LICENSE_AGREEMENT, sits near the end. The same plain and
         * _oversea split recurs, for example in CUSTOMER_SERVICE_EMAIL and
         * FORBIDDEN_DIALOG_SUBTITLE. The class holds both texts and never chooses between them,
         * and changing one member's value leaves the other untouched.
         */
        const val MESSAGE_READ_AND_CHECK_SOFTWARE_LICENSE_AGREEMENT_OVERSEA =
            "message_read_and_check_software_license_agreement_oversea"
        const val NOTIFICATION_TRANSFER_TRIAL_PLAYCARD_WITHOUT_PLAYCARD_TEXT =
            "notification_transfer_trial_playcard_without_playcard_text"
        const val PAYMENT_INTERCEPT_TIPS = "payment_intercept_tips"
        const val PURCHASE_NEGATIVE_COIN_TOAST =
            "purchase_negative_coin_toast"
        const val QUEUE_DIALOG_WAITING_TIME_DESCRIPTION_TOOLTIP =
            "queue_dialog_waiting_time_description_tooltip"
        const val SETTING_UNDERSTAND_CONTENT_A2 =
            "setting_understand_content_a2"
        const val STATUS_HAVE_NOT_USED_CLOUD_COIN =
            "status_have_not_used_cloud_coin"
        /**
         * Each of the 20 constants with PUBLISHER in its name, across the TITLE_ and CONTENT_
         * custom dialog families, stores a value whose second word is a different word, not
         * publisher. Building the value from the name (title_publisher_custom_dialog_type1 here)
         * gives a key this class does not declare. Copy these values exactly as written, and
         * search for them by their value text rather than by their name.
         */
        const val TITLE_PUBLISHER_CUSTOM_DIALOG_TYPE1 =
            "title_mihoyo_custom_dialog_type1"
        const val UNINSTALL_BG_TIPS_TIPS1 = "uninstall_bg_tips_tips1"
        const val WEAK_NETWORK_ENTRANCE_GAME_DIALOG_CONTENT =
            "weak_network_entrance_game_dialog_content"
        const val WEB_DOWNLOAD_PRIVACY = "web_download_privacy"
        const val WEB_PERMISSION_CONFIRM_DIALOG_TITLE =
            "web_permission_confirm_dialog_title"
        const val ALIPAY = "alipay"
        const val BUTTON_CHANGE_SCREENSHOT_DIRECTORY_TEXT =
            "button_change_screenshot_directory_text"
        const val CLOUD_TAG_COMMON_TEXT = "cloud_tag_common_text"
        const val ZENNORIO_SETTINGS_ENQUEUE_VIBRATE_TIPS =
            "zennorio_settings_enqueue_vibrate_tips"
        const val CONTENT_ENQUEUE_OP_KICK_OFF =
            "content_enqueue_op_kick_off"
        const val CREDIT_SPEEDUP_ALERT_BUTTON_CONFIRM =
            "credit_speedup_alert_button_confirm"
        const val DIALOG_SWITCH_QUEUE_AFTER_PAY_CANCEL_BUTTON =
            "dialog_switch_queue_after_pay_cancel_button"
        const val ENQUEUE_NEWS_FOLD = "enqueue_news_fold"
        const val FORBIDDEN_DIALOG_REASON_2 = "forbidden_dialog_reason_2"
        const val GAME_GRAPHICS_MODE_PC_SWITCH_BTN =
            "game_graphics_mode_pc_switch_btn"
        const val GIFTED_MSG_TRIAL_PLAY_CARD_TITLE_FUNC_TYPE_13 =
            "gifted_msg_trial_play_card_title_func_type_13"
        const val GOODS_GAME_LARGE_BP_TIPS_DIALOG_CONTENT =
            "goods_game_large_bp_tips_dialog_content"
        const val GRAPHICS_VIEW_LABEL_HIGH_FPS =
            "graphics_view_label_high_fps"
        const val INGAME_FLOAT_VIEW_PURCHASE_HISTORY_DESC =
            "ingame_float_view_purchase_history_desc"
        const val LABEL_VIDEO_ENHANCE_ENABLED =
            "label_video_enhance_enabled"
        const val MESSAGE_UNINSTALLER_IS_RUNNING =
            "message_uninstaller_is_running"
        /**
         * A handful of keys are a single word: ok here, plus exit, ensure, cancel, retry, restart
         * and loading elsewhere. They share no prefix, so a prefix search will not find them
         * beside similar longer keys such as COMMON_CONFIRM_SELECT or RETRY_CONNECT. Each single
         * word is its own key, not a shortened form of a longer one.
         */
        const val OK = "ok"
        const val PAYMENT_QUEUE_ALERT_CONTINUE_PAYMENT_BTN =
            "payment_queue_alert_continue_payment_btn"
        const val QR_CODE_HOVER_COPY = "qr_code_hover_copy"
        const val QUEUE_MINIMIZE = "queue_minimize"
        const val SETTING_UNDERSTAND_CONTENT_A2_OVERSEA =
            "setting_understand_content_a2_oversea"
        const val STATUS_HAVE_NOT_USED_FREE_TIME =
            "status_have_not_used_free_time"
        const val TITLE_PUBLISHER_CUSTOM_DIALOG_TYPE2 =
            "title_mihoyo_custom_dialog_type2"
        const val UNINSTALL_PROGRAM_APP_NAME = "uninstall_program_app_name"
        const val WEAK_NETWORK_ENTRANCE_GAME_DIALOG_TITLE =
            "weak_network_entrance_game_dialog_title"
        const val WEB_DOWNLOAD_QR_TEXT = "web_download_qr_text"
        const val WEB_QUEUE_GOOD_BTN = "web_queue_good_btn"
        const val ALLOW_PASTE = "allow_paste"
        const val BUTTON_CHILDREN_LICENSE_AGREEMENT =
            "button_children_license_agreement"
        const val CLOUD_TAG_SPRING_FES_TEXT = "cloud_tag_spring_fes_text"
        const val ZENNORIO_SETTINGS_ENQUEUE_VIBRATE_TIPS_DES =
            "zennorio_settings_enqueue_vibrate_tips_des"
        const val CONTENT_ENQUEUE_TIMEOUT = "content_enqueue_timeout"
        /**
         * The value is the key text customer_service_email, not an address, and nothing in this
         * class holds contact data. CUSTOMER_SERVICE_EMAIL_OVERSEA and ABOUT_EMAIL_ADDRESS are
         * further keys with similar names. Each of the three is independent, and any of them can
         * be changed without affecting the others.
         */
        const val CUSTOMER_SERVICE_EMAIL = "customer_service_email"
        const val DIALOG_SWITCH_QUEUE_AFTER_PAY_CONFIRM_BUTTON =
            "dialog_switch_queue_after_pay_confirm_button"
        const val ENQUEUE_TOTAL_SIZE = "enqueue_total_size"
        const val FORBIDDEN_DIALOG_REASON_3 = "forbidden_dialog_reason_3"
        const val GAME_GRAPHICS_MODE_PC_TITLE =
            "game_graphics_mode_pc_title"
        const val GIFTED_PARTIAL_OVER_MSG_CLOUD_COIN =
            "gifted_partial_over_msg_cloud_coin"
        const val GOODS_GAME_LARGE_BP_TIPS_DIALOG_TITLE =
            "goods_game_large_bp_tips_dialog_title"
        const val GRAPHICS_VIEW_LABEL_HIGH_QUALITY =
            "graphics_view_label_high_quality"
        const val INGAME_PANEL_COIN_DURATION =
            "ingame_panel_coin_duration"
        /**
         * The value keeps its last part in mixed case, en_US, while the name is all capitals. Keys
         * are plain strings, so case counts: language_name_en_us, which is what lowercasing the
         * name gives, is a different key. LANGUAGE_NAME_ID_ID, LANGUAGE_NAME_JA_JP and
         * LANGUAGE_NAME_ZH_CN follow the same pattern. For none of them can one case change turn
         * the name into the value; for example, id_ID is neither id_id nor ID_ID.
         */
        const val LANGUAGE_NAME_EN_US = "language_name_en_US"
        const val MESSAGE_UNISTALL_CONFIRM =
            "message_unistall_confirm"
        const val ONLINE_GAME_TIME_TIP = "online_game_time_tip"
        const val PAYMENT_QUEUE_ALERT_NORMAL_QUEUE_NAME =
            "payment_queue_alert_normal_queue_name"
        const val QR_CODE_HOVER_DOWNLOAD = "qr_code_hover_download"
        const val QUEUE_QUEUING = "queue_queuing"
        const val SETTING_UNDERSTAND_CONTENT_Q1 =
            "setting_understand_content_q1"
        const val STATUS_LOADING = "status_loading"
        const val TITLE_PUBLISHER_CUSTOM_DIALOG_TYPE3 =
            "title_mihoyo_custom_dialog_type3"
        const val UNINSTALL_PROGRAM_SHORTCUT_NAME =
            "uninstall_program_shortcut_name"
        const val WEB_ANN = "web_ann"
        const val WEB_DOWNLOAD_RECOMMEND = "web_download_recommend"
        const val WEB_QUEUE_GOOD_DESC = "web_queue_good_desc"
        const val API_LOG_UNKNOWN_ERROR = "api_log_unknown_error"
        const val BUTTON_CREATE_DESKTOP_LINK =
            "button_create_desktop_link"
        const val CLOUD_ZZZ_MAC = "cloud_zzz_mac"
        const val ZENNORIO_TITLE_BAD_NETWORK =
            "zennorio_title_bad_network"
        const val CONTENT_GAME_KEEP_ALIVE_SETTING =
            "content_game_keep_alive_setting"
        const val CUSTOMER_SERVICE_EMAIL_OVERSEA =
            "customer_service_email_oversea"
        const val DIALOG_SWITCH_QUEUE_AFTER_PAY_CONTENT =
            "dialog_switch_queue_after_pay_content"
        const val ENSURE = "ensure"
        const val FORBIDDEN_DIALOG_REASON_4 = "forbidden_dialog_reason_4"
        const val GAME_GRAPHICS_MODE_TITLE =
            "game_graphics_mode_title"
        const val GIFTED_PARTIAL_OVER_MSG_CLOUD_COIN_FUNC_TYPE_13 =
            "gifted_partial_over_msg_cloud_coin_func_type_13"
        const val GOODS_GAME_MONTHCARD_TIPS_DIALOG_CONTENT =
            "goods_game_monthcard_tips_dialog_content"
        const val GRAPHICS_VIEW_LABEL_LOW_FPS =
            "graphics_view_label_low_fps"
        const val INGAME_PROMPT_LOW_BATTERY_MODE_FPS_HINT =
            "ingame_prompt_low_battery_mode_fps_hint"
        const val LANGUAGE_NAME_ID_ID = "language_name_id_ID"
        const val MESSAGE_WHETHER_TO_EXIT_INSTALLER =
            "message_whether_to_exit_installer"
        const val OPEN_NOTIFICATION_SWITCH =
            "open_notification_switch"
        const val PAYMENT_QUEUE_ALERT_PLAYCARD_QUEUE_NAME =
            "payment_queue_alert_playcard_queue_name"
        const val QUEUE_CHOOSE_DIALOG_NORMAL_QUEUE_DESC =
            "queue_choose_dialog_normal_queue_desc"
        const val QUEUE_STATE_CROWD = "queue_state_crowd"
        const val SETTING_UNDERSTAND_CONTENT_Q2 =
            "setting_understand_content_q2"
        const val STATUS_NO_CONTENT = "status_no_content"
        const val TITLE_PUBLISHER_CUSTOM_DIALOG_TYPE4 =
            "title_mihoyo_custom_dialog_type4"
        const val UNINSTALL_RUNNING_DIALOG_CONTENT =
            "uninstall_running_dialog_content"
        const val WEB_APP_UPDATE_BTN = "web_app_update_btn"
        const val WEB_DOWNLOAD_TO_PAY = "web_download_to_pay"
        const val WEB_SAVE_IMAGE_ERROR_TOAST =
            "web_save_image_error_toast"
        /**
         * The APP_CDKEY_ family has ten keys: CLEAR, DESC, ERROR_EMPTY, PASTE, PLACEHOLDER,
         * SUBMIT, SUBMIT_WITH_CD, SUCCESS_MSG, SUCCESS_TITLE and TITLE. From here on, one of them
         * appears in each later cycle of the list rather than in a block. Reviewing or renaming
         * the family means searching for the app_cdkey_ prefix, not reading one stretch of
         * declarations.
         */
        const val APP_CDKEY_CLEAR = "app_cdkey_clear"
        const val BUTTON_CUSTOM_INSTALL = "button_custom_install"
        const val CLOUD_ZZZ_MOBILE = "cloud_zzz_mobile"
        const val ZENNORIO_TOO_LONG_TIME =
            "zennorio_too_long_time"
        const val CONTENT_GAME_SMOOTH_PRIOR_TIPS =
            "content_game_smooth_prior_tips"
        const val CUSTOMIZE_DIALOG_AT_LEAST_ONE =
            "customize_dialog_at_least_one"
        const val DIALOG_SWITCH_QUEUE_AFTER_PAY_TITLE =
            "dialog_switch_queue_after_pay_title"
        const val ENTER_FULLSCREEN = "enter_fullscreen"
        const val FORBIDDEN_DIALOG_SUBTITLE =
            "forbidden_dialog_subtitle"
        const val GAME_INIT_FAILED = "game_init_failed"
        const val GIFTED_PARTIAL_OVER_MSG_FREETIME =
            "gifted_partial_over_msg_freetime"
        const val GOODS_GAME_MONTHCARD_TIPS_DIALOG_TITLE =
            "goods_game_monthcard_tips_dialog_title"
        const val GRAPHICS_VIEW_LABEL_LOW_QUALITY =
            "graphics_view_label_low_quality"
        const val INPUT_CLOSE = "input_close"
        const val LANGUAGE_NAME_JA_JP = "language_name_ja_JP"
        const val MOBILE_NET_TIP_FULL = "mobile_net_tip_full"
        const val OVER_MSG_CLOUD_COIN_ALL_OVER =
            "over_msg_cloud_coin_all_over"
        const val PAYMENT_QUEUE_LENGTH_TEXT =
            "payment_queue_length_text"
        const val QUEUE_CHOOSE_DIALOG_NORMAL_QUEUE_TITLE =
            "queue_choose_dialog_normal_queue_title"
        const val QUEUE_STATE_EMPTY = "queue_state_empty"
        const val SETTING_UNDERSTAND_CONTENT_Q3 =
            "setting_understand_content_q3"
        const val STATUS_NO_THING_MORE = "status_no_thing_more"
        const val TITLE_PLAY_CARD_DESCRIPTION_DIALOG =
            "title_play_card_description_dialog"
        const val UNISTALL_DOUBLE_CHECK_DIALOG_CONTENT =
            "unistall_double_check_dialog_content"
        const val WEB_APP_UPDATE_MSG = "web_app_update_msg"
        const val WEB_DOWNLOAD_USER_AGREEMENT =
            "web_download_user_agreement"
        const val WEB_SETTING = "web_setting"
        const val APP_CDKEY_DESC = "app_cdkey_desc"
        const val BUTTON_EXIT_APP = "button_exit_app"
        const val ZENNORIO_ABOUT_CHILDREN_PRIVACY_PROTOCOL =
            "zennorio_about_children_privacy_protocol"
        const val ZENNORIO_TRIAL_PLAY_CARD =
            "zennorio_trial_play_card"
        const val CONTENT_PUBLISHER_CUSTOM_DIALOG_BUSINESS_TYPE1 =
            "content_mihoyo_custom_dialog_business_type1"
        const val CUSTOMIZE_DIALOG_CLOSE = "customize_dialog_close"
        const val DISCONNECT_NOTICE = "disconnect_notice"
        const val ERROR_COIN_OWED = "error_coin_owed"
        const val FORBIDDEN_DIALOG_SUBTITLE_OVERSEA =
            "forbidden_dialog_subtitle_oversea"
        const val GAME_LOADING_TIP = "game_loading_tip"
        const val GIFTED_PARTIAL_OVER_MSG_FREETIME_FUNC_TYPE_13 =
            "gifted_partial_over_msg_freetime_func_type_13"
        const val GOODS_GAME_PAGE_BP_PURCHASE_WITH_BONUS =
            "goods_game_page_bp_purchase_with_bonus"
        const val GRAPHICS_VIEW_LABEL_NORMAL_QUALITY =
            "graphics_view_label_normal_quality"
        const val INPUT_HINT = "input_hint"
        const val LANGUAGE_NAME_ZH_CN = "language_name_zh_CN"
        /**
         * Ten MSG_STATUS_CHANGE_ keys carry two numbers each: 0_1, 1_2, 1_3, 2_3, 2_6, 5_0, 5_1,
         * 5_2, 5_3 and 5_6. Only these pairs are declared; a key formed for another pair, such as
         * msg_status_change_0_2, has no constant here. The digits are plain text, so 5_0 matches
         * only that exact spelling, not 5_00 or 50.
         */
        const val MSG_STATUS_CHANGE_0_1 = "msg_status_change_0_1"
        const val OVER_MSG_CLOUD_COIN_DURATION_PARTIAL_OVER =
            "over_msg_cloud_coin_duration_partial_over"
        const val PC_DPI_CHANGED_TIPS = "pc_dpi_changed_tips"
        const val QUEUE_CHOOSE_DIALOG_PRIOR_QUEUE_DESC =
            "queue_choose_dialog_prior_queue_desc"
        const val QUEUE_STATE_FULL = "queue_state_full"
        const val SETTING_ZERO_GIFT_NOTIFICATION_SUBTITLE =
            "setting_zero_gift_notification_subtitle"
        const val STATUS_REFRESHING = "status_refreshing"
        const val TITLE_PLAYCARD_FAST_LAUNCH_PRIVILEGE_NOTICE =
            "title_playcard_fast_launch_privilege_notice"
        const val UNKNOWN_HOST = "unknown_host"
        const val WEB_APP_UPDATE_TITLE = "web_app_update_title"
        const val WEB_DOWNLOAD_WIN = "web_download_win"
        const val WEB_SHARE = "web_share"
        const val APP_CDKEY_ERROR_EMPTY = "app_cdkey_error_empty"
        const val BUTTON_FREE_TIME_DETAIL_TEXT =
            "button_free_time_detail_text"
        const val ZENNORIO_ABOUT_COPYRIGHT =
            "zennorio_about_copyright"
        const val ZENNORIO_TRIAL_PLAY_CARD_IN_TRYING =
            "zennorio_trial_play_card_in_trying"
        const val CONTENT_PUBLISHER_CUSTOM_DIALOG_BUSINESS_TYPE2 =
            "content_mihoyo_custom_dialog_business_type2"
        const val CUSTOMIZE_DIALOG_RESET = "customize_dialog_reset"
        const val DISPATCH_CELLULAR_NETWORK_DIALOG_CONTENT =
            "dispatch_cellular_network_dialog_content"
        const val ERROR_MESSAGE_TOAST = "error_message_toast"
        const val FORBIDDEN_DIALOG_TITLE = "forbidden_dialog_title"
        const val GAME_LOW_COIN = "game_low_coin"
        const val GIFTED_PARTIAL_OVER_MSG_PLAY_CARD =
            "gifted_partial_over_msg_play_card"
        const val GOODS_GAME_PAGE_BUTTON_BUY_NOT_ALLOW =
            "goods_game_page_button_buy_not_allow"
        const val GUIDE_CLOSE_FLOATBALL = "guide_close_floatball"
        const val INSTALL_DLG_BUTTON_CANCEL =
            "install_dlg_button_cancel"
        const val LAST_TIME_MIN = "last_time_min"
        const val MSG_STATUS_CHANGE_1_2 = "msg_status_change_1_2"
        const val OVER_MSG_CLOUD_COIN_PARTIAL_OVER =
            "over_msg_cloud_coin_partial_over"
        const val PC_GAME_WINDOW_RESOLUTION_CHANGED_TIPS =
            "pc_game_window_resolution_changed_tips"
        const val QUEUE_CHOOSE_DIALOG_PRIOR_QUEUE_TITLE =
            "queue_choose_dialog_prior_queue_title"
        const val QUEUE_STATE_LESS = "queue_state_less"
        const val SETTING_ZERO_GIFT_NOTIFICATION_TITLE =
            "setting_zero_gift_notification_title"
        const val STATUS_RETRY_LOAD = "status_retry_load"
        const val TITLE_PLAYCARD_TRIAL_FAST_LAUNCH_PRIVILEGE_NOTICE =
            "title_playcard_trial_fast_launch_privilege_notice"
        const val UNLIMITED_PLAY_TIME_TITLE =
            "unlimited_play_time_title"
        const val WEB_BAD_NETWORK_TOAST = "web_bad_network_toast"
        const val WEB_FAB_GUIDE_EXIT = "web_fab_guide_exit"
        const val WEB_START_GAME_LOADING =
            "web_start_game_loading"
        const val APP_CDKEY_PASTE = "app_cdkey_paste"
        const val BUTTON_INSTALL_PROGRAM_NOW =
            "button_install_program_now"
        const val ZENNORIO_ABOUT_COPYRIGHT_OVERSEA =
            "zennorio_about_copyright_oversea"
        const val ZENNORIO_TRIAL_PLAY_CARD_REMAIN_LABEL =
            "zennorio_trial_play_card_remain_label"
        const val CONTENT_PUBLISHER_CUSTOM_DIALOG_BUSINESS_TYPE3 =
            "content_mihoyo_custom_dialog_business_type3"
        const val CUSTOMIZE_DIALOG_SAVE = "customize_dialog_save"
        const val DISPATCH_CELLULAR_NETWORK_DIALOG_EXIT_GAME =
            "dispatch_cellular_network_dialog_exit_game"
        const val EXIT = "exit"
        const val FORMAT_CLOUD_COIN_DURATION =
            "format_cloud_coin_duration"
        /**
         * GAME_NAME_CN pairs with GAME_NAME_GLOBAL, just as GAME_COIN_CN pairs with
         * GAME_COIN_GLOBAL. Each suffix is part of its key, and no member of StringKeys chooses
         * between the two, so whatever needs one of them must pass the right constant itself.
         */
        const val GAME_NAME_CN = "game_name_cn"
        const val GIFTED_PARTIAL_OVER_MSG_PLAY_CARD_FUNC_TYPE_13 =
            "gifted_partial_over_msg_play_card_func_type_13"
        const val GOODS_GAME_PAGE_BUTTON_LEVEL_NOT_ALLOW =
            "goods_game_page_button_level_not_allow"
        const val GUIDE_FRAME_INTERPOLATION_CONFIRM_BUTTON =
            "guide_frame_interpolation_confirm_button"
        const val INSTALL_DLG_BUTTON_CONFIRM =
            "install_dlg_button_confirm"
        const val LAUNCH_GAME_ERROR = "launch_game_error"
        const val MSG_STATUS_CHANGE_1_3 = "msg_status_change_1_3"
        const val OVER_MSG_CLOUD_COIN_PARTIAL_OVER_FUNC_TYPE_13 =
            "over_msg_cloud_coin_partial_over_func_type_13"
        const val PC_HOVER_BALL_GUIDE_TIPS =
            "pc_hover_ball_guide_tips"
        const val QUEUE_CHOOSE_DIALOG_PRIOR_TIPS =
            "queue_choose_dialog_prior_tips"
        const val QUEUE_SUBTITLE = "queue_subtitle"
        /**
         * These keys begin with settings_, plural, while others such as
         * SETTING_UNDERSTAND_CONTENT_Q1 and SETTING_EXIT_APP begin with setting_, singular. Both
         * prefixes are in use, and neither is an alias of the other. When looking for a settings
         * key, search both spellings; when adding one, copy the prefix of the family it joins.
         */
        const val SETTINGS_CHANGE_INSTALLED_PATH_CONFIRM_BUTTON =
            "settings_change_installed_path_confirm_button"
        const val SUPER_RESOLUTION_BETA_BADGE =
            "super_resolution_beta_badge"
        /**
         * TITLE_SAVE_IMAGE_SUCCESS has _MAC and _PC variants, while this failure key has none.
         * DEFAULT_TITLE_SAVE_IMAGE_FAILED and DEFAULT_TITLE_SAVE_IMAGE_SUCCESS are separate keys
         * with a default_ prefix. That makes five distinct save-image keys in all, and this class
         * only declares them: no suffix is appended at run time here.
         */
        const val TITLE_SAVE_IMAGE_FAILED = "title_save_image_failed"
        const val UPDATE_CANNOT_FOUND_LAUNCHER =
            "update_cannot_found_launcher"
        const val WEB_BLOCK_URL_DIALOG_MSG =
            "web_block_url_dialog_msg"
        const val WEB_FAB_GUIDE_FULLSCREEN =
            "web_fab_guide_fullscreen"
        const val WEB_SWITCH_TO_PORTRAIT_MODE_TIPS =
            "web_switch_to_portrait_mode_tips"
        const val APP_CDKEY_PLACEHOLDER = "app_cdkey_placeholder"
        const val BUTTON_MI_COIN_DETAIL_TEXT =
            "button_mi_coin_detail_text"
        const val ZENNORIO_ABOUT_MAIL = "zennorio_about_mail"
        const val ZENNORIO_WALLET_CARD_OPEN =
            "zennorio_wallet_card_open"
        const val CONTENT_PUBLISHER_CUSTOM_DIALOG_BUSINESS_TYPE3_OVERSEA =
            "content_mihoyo_custom_dialog_business_type3_oversea"
        /**
         * Despite the name, the value is the key text date_display_formatter itself, not a date
         * pattern. DATE_DISPLAY_WITH_LETTER_FORMATTER, declared a cycle later, is a second key of
         * the same kind.
         */
        const val DATE_DISPLAY_FORMATTER =
            "date_display_formatter"
        const val DISPATCH_COMPATIBILITY_CHECK_DIALOG_CONTENT =
            "dispatch_compatibility_check_dialog_content"
        const val EXIT_APP_TIP = "exit_app_tip"
        const val FORMAT_CLOUD_COIN_FULL =
            "format_cloud_coin_full"
        const val GAME_NAME_GLOBAL = "game_name_global"
        const val GIVE_IT_TO_ME_TEXT = "give_it_to_me_text"
        const val GOODS_GAME_PAGE_BUTTON_PURCHASE =
            "goods_game_page_button_purchase"
        const val GUIDE_FRAME_INTERPOLATION_CONTENT =
            "guide_frame_interpolation_content"
        const val INSTALL_HIGHER_VERSION_DIALOG_CONTENT =
            "install_higher_version_dialog_content"
        const val LAUNCHER_CLOUD_SDK_INIT_ERROR =
            "launcher_cloud_sdk_init_error"
        const val MSG_STATUS_CHANGE_2_3 = "msg_status_change_2_3"
        const val OVER_MSG_FREE_TIME_ALL_OVER =
            "over_msg_free_time_all_over"
        const val PC_LOW_DEVICE_COMPATIBLE_MODE_SUBTITLE =
            "pc_low_device_compatible_mode_subtitle"
        const val QUEUE_CHOOSE_DIALOG_QUEUE_LENGTH_IS_ZERO =
            "queue_choose_dialog_queue_length_is_zero"
        const val QUEUE_SUCCESS = "queue_success"
        const val SETTINGS_CHANGE_INSTALLED_PATH_CONFIRM_DIALOG_CANCEL =
            "settings_change_installed_path_confirm_dialog_cancel"
        const val SWITCH_DISPLAY_MODE_CONFIRM_DIALOG_CANCEL =
            "switch_display_mode_confirm_dialog_cancel"
        const val TITLE_SAVE_IMAGE_SUCCESS =
            "title_save_image_success"
        const val UPDATE_START_LAUNCHER_PROGRAM_FAILED =
            "update_start_launcher_program_failed"
        const val WEB_BLOCK_URL_DIALOG_TITLE =
            "web_block_url_dialog_title"
        const val WEB_FAB_GUIDE_VIDEO = "web_fab_guide_video"
        const val WEB_TAOBAO_DISPATCH_ALERT =
            "web_taobao_dispatch_alert"
        const val APP_CDKEY_SUBMIT = "app_cdkey_submit"
        const val BUTTON_MINIMIZED_TO_SYSTEM_TRAY =
            "button_minimized_to_system_tray"
        const val ZENNORIO_ABOUT_PASSPORT_PRIVACY_PROTOCOL =
            "zennorio_about_passport_privacy_protocol"
        const val ZENNORIO_WALLET_CARD_RENEW =
            "zennorio_wallet_card_renew"
        const val CONTENT_PUBLISHER_CUSTOM_DIALOG_BUSINESS_TYPE4 =
            "content_mihoyo_custom_dialog_business_type4"
        const val DATE_DISPLAY_WITH_LETTER_FORMATTER =
            "date_display_with_letter_formatter"
        /**
         * DISPATCH_NODENAME_1 to _25 are all declared, 25 keys, but in text order rather than
         * numeric order: 1, 10 to 19, 2, 20 to 25, then 3 to 9. So _2 comes after _19. Their
         * values keep a capital N inside nodeName while the names are all capitals, so
         * dispatch_nodename_1, the lowercased name, is a different key. No number above 25 has a
         * constant here.
         */
        const val DISPATCH_NODENAME_1 = "dispatch_nodeName_1"
        const val EXIT_FLOAT = "exit_float"
        const val FORMAT_COIN_AMOUNT_DURATION_DES =
            "format_coin_amount_duration_des"
        const val GAME_NET_STATUS_BAD = "game_net_status_bad"
        const val GIVE_UP_COIN_QUEUE_PRIVILEGE =
            "give_up_coin_queue_privilege"
        const val GOODS_GAME_PAGE_BUTTON_TIME_NOT_ALLOW =
            "goods_game_page_button_time_not_allow"
        /**
         * HD holds just hd. With SD, UD and BD it forms a set of two-letter constants whose values
         * are their names in lower case. They share no prefix with any other key, so a prefix
         * search will not find them.
         */
        const val HD = "hd"
        const val INSTALL_PROGRAM_APP_NAME =
            "install_program_app_name"
        const val LAUNCHER_CONTENT_WALLET_INSUFFICIENT =
            "launcher_content_wallet_insufficient"
        const val MSG_STATUS_CHANGE_2_6 = "msg_status_change_2_6"
        const val OVER_MSG_FREE_TIME_PARTIAL_OVER =
            "over_msg_free_time_partial_over"
        const val PC_SDK_USER_CENTER_CONTENT =
            "pc_sdk_user_center_content"
        const val QUEUE_CHOOSE_DIALOG_TITLE =
            "queue_choose_dialog_title"
        const val QUEUE_TIP_FLOATING = "queue_tip_floating"
        const val SETTINGS_CHANGE_INSTALLED_PATH_CONFIRM_DIALOG_CONFIRM =
            "settings_change_installed_path_confirm_dialog_confirm"
        const val SWITCH_DISPLAY_MODE_CONFIRM_DIALOG_CONTENT =
            "switch_display_mode_confirm_dialog_content"
        const val TITLE_SAVE_IMAGE_SUCCESS_MAC =
            "title_save_image_success_mac"
        const val UPDATE_TITLE = "update_title"
        const val WEB_CHOOSE_CLIENT_MSG = "web_choose_client_msg"
        const val WEB_FLOATBALL_LOW_DEVICE_COMPATIBLE_MODE_SUBTITLE =
            "web_floatball_low_device_compatible_mode_subtitle"
        const val WEB_USER_MORE = "web_user_more"
        const val APP_CDKEY_SUBMIT_WITH_CD =
            "app_cdkey_submit_with_cd"
        const val BUTTON_OPEN = "button_open"
        const val ZENNORIO_ABOUT_PRIVACY_PROTOCOL =
            "zennorio_about_privacy_protocol"
        const val ZENNORIO_WALLET_MY_COIN =
            "zennorio_wallet_my_coin"
        const val CONTENT_PUBLISHER_CUSTOM_DIALOG_BUSINESS_TYPE5 =
            "content_mihoyo_custom_dialog_business_type5"
        const val DECODE_FAILED = "decode_failed"
        const val DISPATCH_NODENAME_10 = "dispatch_nodeName_10"
        const val EXIT_FULLSCREEN = "exit_fullscreen"
        const val FORMAT_COIN_AMOUNT_DURATION_FULL =
            "format_coin_amount_duration_full"
        const val GAME_NET_STATUS_LOW_DATA =
            "game_net_status_low_data"
        const val GO_TO_HOME_PAGE = "go_to_home_page"
        const val GOODS_GAME_PAGE_BUTTON_TRIGGER_LIMIT =
            "goods_game_page_button_trigger_limit"
        const val HIGH_RESOLUTION_ISSUE_TIPS_DIALOG_CONFIRM_BUTTON =
            "high_resolution_issue_tips_dialog_confirm_button"
        const val INSTALL_SAME_VERSION_DIALOG_CONTENT =
            "install_same_version_dialog_content"
        const val LAUNCHER_CONTENT_WALLET_INSUFFICIENT_OVERSEA =
            "launcher_content_wallet_insufficient_oversea"
        const val MSG_STATUS_CHANGE_5_0 = "msg_status_change_5_0"
        const val OVER_MSG_FREE_TIME_PARTIAL_OVER_FUNC_TYPE_13 =
            "over_msg_free_time_partial_over_func_type_13"
        const val PC_SELF_UPDATE_FAILED_BUTTON =
            "pc_self_update_failed_button"
        const val QUEUE_CHOOSE_DIALOG_WAITING_TIME_DESC =
            "queue_choose_dialog_waiting_time_desc"
        const val QUEUE_TIP_FLOATING_SUCCESS =
            "queue_tip_floating_success"
        const val SETTINGS_CHANGE_INSTALLED_PATH_CONFIRM_DIALOG_CONTENT =
            "settings_change_installed_path_confirm_dialog_content"
        const val SWITCH_DISPLAY_MODE_CONFIRM_DIALOG_SUBMIT =
            "switch_display_mode_confirm_dialog_submit"
        const val TITLE_SAVE_IMAGE_SUCCESS_PC =
            "title_save_image_success_pc"
        const val UPGRADE_DIALOG_ISNEW = "upgrade_dialog_isnew"
        const val WEB_CHOOSE_CLIENT_TITLE =
            "web_choose_client_title"
        const val WEB_FLOATBALL_LOW_DEVICE_COMPATIBLE_MODE_TITLE =
            "web_floatball_low_device_compatible_mode_title"
        const val WEB_WALLET_STATUS_LOW_COIN =
            "web_wallet_status_low_coin"
        const val APP_CDKEY_SUCCESS_MSG = "app_cdkey_success_msg"
        const val BUTTON_OPEN_SCREENSHOT_FOLDER_TEXT =
            "button_open_screenshot_folder_text"
        const val ZENNORIO_ABOUT_USER_PROTOCOL =
            "zennorio_about_user_protocol"
        const val ZENNORIO_WALLET_PLAY_CARD =
            "zennorio_wallet_play_card"
        const val CONTENT_PUBLISHER_CUSTOM_DIALOG_TYPE1 =
            "content_mihoyo_custom_dialog_type1"
        const val DEFAULT_BAD_NETWORK_ALERT =
            "default_bad_network_alert"
        const val DISPATCH_NODENAME_11 = "dispatch_nodeName_11"
        const val EXIT_NOTICE = "exit_notice"
        const val FORMAT_FLOAT_VIEW_TIME =
            "format_float_view_time"
        const val GAME_NET_STATUS_V2_BAD_NETWORK =
            "game_net_status_v2_bad_network"
        const val GO_TO_SETTING = "go_to_setting"
        const val GOODS_GAME_PAGE_EVENT_DETAIL =
            "goods_game_page_event_detail"
        const val HIGH_RESOLUTION_ISSUE_TIPS_DIALOG_CONTENT =
            "high_resolution_issue_tips_dialog_content"
        const val INSTALLER_WAITING_CLIENT_EXIT_MSG =
            "installer_waiting_client_exit_msg"
        const val LAUNCHER_COST_NOTICE = "launcher_cost_notice"
        const val MSG_STATUS_CHANGE_5_1 = "msg_status_change_5_1"
        const val OVER_MSG_PLAY_CARD_ALL_OVER =
            "over_msg_play_card_all_over"
        const val PC_SELF_UPDATE_FAILED_CONTENT =
            "pc_self_update_failed_content"
        const val QUEUE_DIALOG_COINTRIAL_CAPTION =
            "queue_dialog_cointrial_caption"
        const val REFUND_DEFAULT_REASON = "refund_default_reason"
        const val SETTINGS_CHANGE_INSTALLED_PATH_EDIT_BUTTON =
            "settings_change_installed_path_edit_button"
        const val SWITCH_DISPLAY_MODE_LOADING_CONTENT =
            "switch_display_mode_loading_content"
        const val TITLE_SDK_PATCH_UPDATE_TIPS =
            "title_sdk_patch_update_tips"
        const val UPGRADE_DIALOG_MAYBE_NEXT_TIME =
            "upgrade_dialog_maybe_next_time"
        const val WEB_CHOOSE_CONFIRM = "web_choose_confirm"
        const val WEB_FRESHER_WIZARD = "web_fresher_wizard"
        const val WEB_WALLET_STATUS_LOW_FREE_TIME =
            "web_wallet_status_low_free_time"
        const val APP_CDKEY_SUCCESS_TITLE =
            "app_cdkey_success_title"
        const val BUTTON_PREVIEW_TEXT = "button_preview_text"
        const val ZENNORIO_APP_MAINTENANCE =
            "zennorio_app_maintenance"
        const val ZENNORIO_WALLET_UPGRADE_PLAYCARD =
            "zennorio_wallet_upgrade_playcard"
        const val CONTENT_PUBLISHER_CUSTOM_DIALOG_TYPE1_OVERSEA =
            "content_mihoyo_custom_dialog_type1_oversea"
        const val DEFAULT_BAD_NETWORK_TIP =
            "default_bad_network_tip"
        const val DISPATCH_NODENAME_12 = "dispatch_nodeName_12"
        const val EXIT_TITLE = "exit_title"
        const val FORMAT_FREE_TIME = "format_free_time"
        const val GAME_NET_STATUS_V2_NETWORK_EXCEPTION =
            "game_net_status_v2_network_exception"
        /**
         * GOOD_CLOUD_PAGE_ and GOOD_GAME_PAGE_ keys begin with good_, singular, while
         * GOODS_GAME_PAGE_ and GOODS_PAGE_ keys begin with goods_. Compare
         * good_game_page_crystal_not_purchasable_dialog_title with
         * goods_game_page_pay_error_dialog_title. The prefixes are separate in the key text, so a
         * search for goods_ misses every good_ key.
         */
        const val GOOD_CLOUD_PAGE_NOT_PURCHASABLE_DIALOG_BUTTON =
            "good_cloud_page_not_purchasable_dialog_button"
        const val GOODS_GAME_PAGE_EVENT_DETAIL_DIALOG_CONTENT =
            "goods_game_page_event_detail_dialog_content"
        const val HIGH_RESOLUTION_ISSUE_TIPS_DIALOG_TITLE =
            "high_resolution_issue_tips_dialog_title"
        const val INSTANT_LAUNCH_CHECK_NETWORK_DIALOG_CONTINUE =
            "instant_launch_check_network_dialog_continue"
        const val LAUNCHER_DO_NOT_NOTICE_AGAIN =
            "launcher_do_not_notice_again"
        const val MSG_STATUS_CHANGE_5_2 = "msg_status_change_5_2"
        const val OVER_MSG_PLAY_CARD_PARTIAL_OVER =
            "over_msg_play_card_partial_over"
        const val PC_SELF_UPDATE_FAILED_TITLE =
            "pc_self_update_failed_title"
        const val QUEUE_DIALOG_COINTRIAL_SUB_CAPTION =
            "queue_dialog_cointrial_sub_caption"
        /**
         * REFUND_DEFAULT_REASON and REFUND_REASON_TYPE_12 are the only refund-reason keys here,
         * and 12 is the only numbered type declared. A value such as refund_reason_type_ followed
         * by any other number is not a key this class names.
         */
        const val REFUND_REASON_TYPE_12 = "refund_reason_type_12"
        const val SETTINGS_CHANGE_INSTALLED_PATH_NON_EMPTY_DIALOG_CONTENT =
            "settings_change_installed_path_non_empty_dialog_content"
        const val SYSTEM_TRAY_OPEN_APP = "system_tray_open_app"
        const val TITLE_SELECT_DISPLAY_CONTENT =
            "title_select_display_content"
        /**
         * UPGRADE_DIALOG_TIPS1 and UPGRADE_DIALOG_TIPS3 are declared, and no TIPS2. The digit is
         * joined straight onto tips with no underscore, unlike numbered keys such as
         * REWARD_TITLE_1, so the two families are spelled differently after their stems.
         */
        const val UPGRADE_DIALOG_TIPS1 = "upgrade_dialog_tips1"
        const val WEB_CHOOSE_MOUSE_DESC = "web_choose_mouse_desc"
        const val WEB_GAME_GRAPHICS_MODE_EXTRA_MOBILE_BADGE =
            "web_game_graphics_mode_extra_mobile_badge"
        const val WEBVIEW_LOAD_ERROR_TOAST =
            "webview_load_error_toast"
        const val APP_CDKEY_TITLE = "app_cdkey_title"
        const val BUTTON_PRIVACY_LICENSE_AGREEMENT =
            "button_privacy_license_agreement"
        const val ZENNORIO_BAD_NETWORK_BANDWIDTH_RES =
            "zennorio_bad_network_bandwidth_res"
        const val COIN_NUM_UNIT = "coin_num_unit"
        const val CONTENT_PUBLISHER_CUSTOM_DIALOG_TYPE2 =
            "content_mihoyo_custom_dialog_type2"
        const val DEFAULT_CONTENT_DEFAULT_MAINTENANCE =
            "default_content_default_maintenance"
        const val DISPATCH_NODENAME_13 = "dispatch_nodeName_13"
        const val FAST_CHANNEL_TITLE = "fast_channel_title"
        const val FORMAT_FREE_TIME_FULL =
            "format_free_time_full"
        const val GAME_NET_STATUS_V2_NOT_STABLE =
            "game_net_status_v2_not_stable"
        const val GOOD_CLOUD_PAGE_NOT_PURCHASABLE_DIALOG_CONTENT =
            "good_cloud_page_not_purchasable_dialog_content"
        const val GOODS_GAME_PAGE_EVENT_DETAIL_DIALOG_TITLE =
            "goods_game_page_event_detail_dialog_title"
        const val HIGHLIGHT_DURING_POOR_NETWORK =
            "highlight_during_poor_network"
        const val INSTANT_LAUNCH_CLICK_TIP =
            "instant_launch_click_tip"
        const val LAUNCHER_ENQUEUE_LESS_THAN_MIN =
            "launcher_enqueue_less_than_min"
        const val MSG_STATUS_CHANGE_5_3 = "msg_status_change_5_3"
        const val OVER_MSG_PLAY_CARD_PARTIAL_OVER_FUNC_TYPE_13 =
            "over_msg_play_card_partial_over_func_type_13"
        const val PC_SELF_UPDATE_PROGRESS =
            "pc_self_update_progress"
        const val QUEUE_DIALOG_PAY_GUIDE_CAPTION =
            "queue_dialog_pay_guide_caption"
        const val REQUEST_PERMISSION_NOTIFICATION =
            "request_permission_notification"
        const val SETTINGS_CHANGE_INSTALLED_PATH_NON_EMPTY_DIALOG_OK =
            "settings_change_installed_path_non_empty_dialog_ok"
        const val SYSTEM_TRAY_OPEN_APP_TITLE =
            "system_tray_open_app_title"
        const val TITLE_SELECT_NODE = "title_select_node"
        const val UPGRADE_DIALOG_TIPS3 = "upgrade_dialog_tips3"
        const val WEB_CHOOSE_MOUSE_TITLE = "web_choose_mouse_title"
        const val WEB_GAME_GRAPHICS_MODE_EXTRA_MOBILE_SUBTITLE =
            "web_game_graphics_mode_extra_mobile_subtitle"
        const val WEBVIEW_LONG_TIME_NO_OPERATION_BUTTON =
            "webview_long_time_no_operation_button"
        const val APP_LANGUAGE_SETTINGS =
            "app_language_settings"
        const val BUTTON_READ_AND_AGREE = "button_read_and_agree"
        const val ZENNORIO_BAD_NETWORK_MIN_REQUIREMENT =
            "zennorio_bad_network_min_requirement"
        const val COINS_PRICE_PER_HOUR = "coins_price_per_hour"
        const val CONTENT_PUBLISHER_CUSTOM_DIALOG_TYPE3 =
            "content_mihoyo_custom_dialog_type3"
        const val DEFAULT_CONTENT_SPEED_UP_DIALOG_MINIMIZE_ENQUEUE =
            "default_content_speed_up_dialog_minimize_enqueue"
        const val DISPATCH_NODENAME_14 = "dispatch_nodeName_14"
        const val FEEDBACK_BUTTON_HINT_TEXT =
            "feedback_button_hint_text"
        const val FORMAT_FREE_TIME_FULL_MIN =
            "format_free_time_full_min"
        const val GAME_PAGE_PLAYCARD_EXPIRED =
            "game_page_playcard_expired"
        const val GOOD_CLOUD_PAGE_NOT_PURCHASABLE_DIALOG_TITLE =
            "good_cloud_page_not_purchasable_dialog_title"
        const val GOODS_GAME_PAGE_PAY_ERROR_DIALOG_REQUEST_FAILED_CONTENT =
            "goods_game_page_pay_error_dialog_request_failed_content"
        const val HOME_BACKGROUND_TESTINFO =
            "home_background_testinfo"
        const val IOS_GAMDPAD_PAUSE_TOAST = "ios_gamdpad_pause_toast"
        const val LAUNCHER_ENQUEUE_MORE_THEN_MIN =
            "launcher_enqueue_more_then_min"
        const val MSG_STATUS_CHANGE_5_6 = "msg_status_change_5_6"
        const val PACKAGE_ACCESS_BLOCKED =
            "package_access_blocked"
        const val PC_SHOW_CURSOR_GUIDE_TIPS =
            "pc_show_cursor_guide_tips"
        const val QUEUE_DIALOG_PAY_GUIDE_SUB_CAPTION =
            "queue_dialog_pay_guide_sub_caption"
        const val RESOLUTION_DIALOG_CHANGE_RESELECT_TIPS =
            "resolution_dialog_change_reselect_tips"
        const val SETTINGS_CHANGE_INSTALLED_PATH_NON_WRITEABLE_DIALOG_CONTENT =
            "settings_change_installed_path_non_writeable_dialog_content"
        const val TAOBAO_SYSTEM_BACK_BLOCK =
            "taobao_system_back_block"
        const val TITLE_SIGN_IN_DIALOG_TIP =
            "title_sign_in_dialog_tip"
        const val UPGRADE_DIALOG_UPDATE_IMMEDIATELY =
            "upgrade_dialog_update_immediately"
        const val WEB_CHOOSE_TOUCH_DESC = "web_choose_touch_desc"
        const val WEB_GAME_GRAPHICS_MODE_EXTRA_MOBILE_TITLE =
            "web_game_graphics_mode_extra_mobile_title"
        const val WEBVIEW_LONG_TIME_NO_OPERATION_CONTENT =
            "webview_long_time_no_operation_content"
        const val APP_LANGUAGE_SETTINGS_DIALOG_TITLE =
            "app_language_settings_dialog_title"
        const val BUTTON_RECONNECT = "button_reconnect"
        const val ZENNORIO_BAD_NETWORK_PING_RES =
            "zennorio_bad_network_ping_res"
        const val COINS_QUEUE_CHOOSE_DIALOG_CONTENT =
            "coins_queue_choose_dialog_content"
        const val CONTENT_PUBLISHER_CUSTOM_DIALOG_TYPE4 =
            "content_mihoyo_custom_dialog_type4"
        const val DEFAULT_ENQUEUE_DEVICE_CONFLICT =
            "default_enqueue_device_conflict"
        const val DISPATCH_NODENAME_15 = "dispatch_nodeName_15"
        const val FEEDBACK_GUIDE_TEXT = "feedback_guide_text"
        const val FORMAT_FREE_TIME_MIN = "format_free_time_min"
        const val GAME_PAGE_PLAYCARD_NEVER_ACTIVATED =
            "game_page_playcard_never_activated"
        const val GOOD_GAME_PAGE_AVATAR_SUPPLY_PACK_NOT_PURCHASABLE_DIALOG_CONTENT =
            "good_game_page_avatar_supply_pack_not_purchasable_dialog_content"
        const val GOODS_GAME_PAGE_PAY_ERROR_DIALOG_STATUS_CHANGE_CONTENT =
            "goods_game_page_pay_error_dialog_status_change_content"
        const val HOME_BACKGROUND_TESTINFO_V2 =
            "home_background_testinfo_v2"
        const val IS_ADDED_TO_DESKTOP = "is_added_to_desktop"
        const val LAUNCHER_ENQUEUE_OPERATION_TIMEOUT =
            "launcher_enqueue_operation_timeout"
        const val NET_ERROR_MESSAGE_TOAST =
            "net_error_message_toast"
        const val PAGE_TITLE_ABOUT = "page_title_about"
        const val PERFORMANCE_CHECK_FAILURE_DECODER_ERROR =
            "performance_check_failure_decoder_error"
        const val QUEUE_DIALOG_PAY_GUIDE_SUB_CAPTION_TIMECARD =
            "queue_dialog_pay_guide_sub_caption_timecard"
        const val RESOLUTION_DIALOG_REMARKS_TIPS =
            "resolution_dialog_remarks_tips"
        const val SETTINGS_CHANGE_INSTALLED_PATH_NON_WRITEABLE_DIALOG_OK =
            "settings_change_installed_path_non_writeable_dialog_ok"
        const val THEME_LABEL_COMPATIBLE_DOWNLOAD_BTN_TEXT =
            "theme_label_compatible_download_btn_text"
        const val TITLE_SPEED_UP_DIALOG = "title_speed_up_dialog"
        const val UPGRADE_DOWNLOAD_FINISHED =
            "upgrade_download_finished"
        const val WEB_CHOOSE_TOUCH_TITLE =
            "web_choose_touch_title"
        const val WEB_GAME_GRAPHICS_MODE_MOBILE_BADGE =
            "web_game_graphics_mode_mobile_badge"
        const val WEBVIEW_LONG_TIME_NO_OPERATION_TITLE =
            "webview_long_time_no_operation_title"
        const val APP_LANGUAGE_SETTINGS_REMARK =
            "app_language_settings_remark"
        const val BUTTON_REDO = "button_redo"
        const val ZENNORIO_BAD_NETWORK_RECOMMEND_REQUIREMENT =
            "zennorio_bad_network_recommend_requirement"
        const val COINS_QUEUE_CHOOSE_DIALOG_CONTENT_BACK =
            "coins_queue_choose_dialog_content_back"
        const val CONTENT_PLAY_CARD_DESCRIPTION_DIALOG =
            "content_play_card_description_dialog"
        const val DEFAULT_ENQUEUE_FAILED =
            "default_enqueue_failed"
        const val DISPATCH_NODENAME_16 = "dispatch_nodeName_16"
        const val FEEDBACK_REDDOT_TEXT = "feedback_reddot_text"
        const val FORMAT_FREE_TIME_NAG =
            "format_free_time_nag"
        const val GAME_PAGE_PLAYCARD_REMAIN_DAY_HOUR =
            "game_page_playcard_remain_day_hour"
        const val GOOD_GAME_PAGE_AVATAR_SUPPLY_PACK_NOT_PURCHASABLE_DIALOG_TITLE =
            "good_game_page_avatar_supply_pack_not_purchasable_dialog_title"
        const val GOODS_GAME_PAGE_PAY_ERROR_DIALOG_TITLE =
            "goods_game_page_pay_error_dialog_title"
        const val HOME_FIRSTLAUNCH_FREETIME_GIFT_HINT =
            "home_firstlaunch_freetime_gift_hint"
        const val JUMP_TO_NEW_TAB_PAGE_TIPS =
            "jump_to_new_tab_page_tips"
        /**
         * The LAUNCHER_ENQUEUE_SERVICE_NOTIFICATION_ family has eight keys: CONTENT,
         * CONTENT_DEFAULT, CONTENT_PROGRESS, CONTENT_RANK, CONTENT_WAITINGTIME, SUCCESS_CONTENT,
         * SUCCESS_TITLE and TITLE, spread over later cycles. The waitingtime suffix joins two
         * words, whereas keys such as ENQUEUE_ESTIMATED_TIME keep words apart, so a search for
         * waiting_time will not reach it.
         */
        const val LAUNCHER_ENQUEUE_SERVICE_NOTIFICATION_CONTENT =
            "launcher_enqueue_service_notification_content"
        const val NET_MODE_DETAIL_DESC = "net_mode_detail_desc"
        const val PAGE_TITLE_UNDERSTAND = "page_title_understand"
        const val PERFORMANCE_CHECK_FAILURE_GRAPHIC_CARD_DISABLE =
            "performance_check_failure_graphic_card_disable"
        /**
         * QUEUE_DIALOG_PRIOR_SUB_TITLE and QUEUE_DIALOG_PRIOR_TITLE each come in ten forms: plain;
         * 1 to 5 with the digit joined directly; and _combined, _freepass, _playpass and
         * _timecard. The two sets run in parallel, so a variant added to one is worth checking
         * against the other. The digit forms read queue_dialog_prior_sub_title1, not sub_title_1.
         */
        const val QUEUE_DIALOG_PRIOR_SUB_TITLE =
            "queue_dialog_prior_sub_title"
        const val RESOLUTION_DIALOG_TITLE =
            "resolution_dialog_title"
        const val SETTINGS_CHANGE_INSTALLED_PATH_TIPS =
            "settings_change_installed_path_tips"
        const val THIRD_PAY_CANCEL_NOTICE =
            "third_pay_cancel_notice"
        /**
         * TITLE_START_CONSUME_DIALOG pairs with CONTENT_START_CONSUME_DIALOG. The same TITLE_ and
         * CONTENT_ split gives TITLE_SPEED_UP_DIALOG with CONTENT_SPEED_UP_DIALOG, and
         * TITLE_START_GAME_FAILED with CONTENT_START_GAME_FAILED. CONTENT_START_CONSUME_DIALOG
         * also has an _OVERSEA form and this title has none, so the two halves of a pair do not
         * always carry the same variants.
         */
        const val TITLE_START_CONSUME_DIALOG =
            "title_start_consume_dialog"
        const val UPGRADE_DOWNLOAD_NETWORK_ERROR =
            "upgrade_download_network_error"
        const val WEB_CLICK_START_GAME = "web_click_start_game"
        const val WEB_GAME_GRAPHICS_MODE_MOBILE_SUBTITLE =
            "web_game_graphics_mode_mobile_subtitle"
        const val WECHAT = "wechat"
        const val APP_NOTICE_ORIENT_TIP_IGNORE_BTN =
            "app_notice_orient_tip_ignore_btn"
        const val BUTTON_RUN_PROGRAM_NOW =
            "button_run_program_now"
        const val ZENNORIO_BAD_NETWORK_RETEST =
            "zennorio_bad_network_retest"
        const val COINS_QUEUE_CHOOSE_DIALOG_CONTENT_FRONT =
            "coins_queue_choose_dialog_content_front"
        const val CONTENT_PLAY_CARD_DESCRIPTION_DIALOG_OVERSEA =
            "content_play_card_description_dialog_oversea"
        const val DEFAULT_ENQUEUE_OP_KICK_OFF =
            "default_enqueue_op_kick_off"
        const val DISPATCH_NODENAME_17 = "dispatch_nodeName_17"
        const val FEEDBACK_SHOW_ALBUM_PERMISSION =
            "feedback_show_album_permission"
        const val FORMAT_FREE_TIME_NAG_FULL =
            "format_free_time_nag_full"
        const val GAME_PAGE_PLAYCARD_REMAIN_HOUR =
            "game_page_playcard_remain_hour"
        const val GOOD_GAME_PAGE_CRYSTAL_NOT_PURCHASABLE_DIALOG_CONTENT =
            "good_game_page_crystal_not_purchasable_dialog_content"
        const val GOODS_GAME_PAGE_PAY_FINISHED_TIPS_CRYSTAL =
            "goods_game_page_pay_finished_tips_crystal"
        const val HOME_FREE_TIME_TITLE = "home_free_time_title"
        const val KEY_MESSAGE_PLAY_CARD_ACTIVE =
            "key_message_play_card_active"
        const val LAUNCHER_ENQUEUE_SERVICE_NOTIFICATION_CONTENT_DEFAULT =
            "launcher_enqueue_service_notification_content_default"
        const val NET_MODE_DETAIL_TITLE = "net_mode_detail_title"
        const val PATCH_UPDATE_MSG = "patch_update_msg"
        const val PERFORMANCE_CHECK_FAILURE_HARDWARE_ERROR =
            "performance_check_failure_hardware_error"
        const val QUEUE_DIALOG_PRIOR_SUB_TITLE1 =
            "queue_dialog_prior_sub_title1"
        const val RESOLUTION_FULL_SCREEN_TEXT =
            "resolution_full_screen_text"
        const val SETTINGS_CHANGE_INSTALLED_PATH_TIPS_SPACE_NOT_ENOUGH =
            "settings_change_installed_path_tips_space_not_enough"
        const val THIRD_PRIVACY_SHARED_LIST =
            "third_privacy_shared_list"
        const val TITLE_START_GAME_FAILED =
            "title_start_game_failed"
        const val UPGRADE_DOWNLOAD_PROGRESS =
            "upgrade_download_progress"
        const val WEB_CLICK_START_GAME_ENTER =
            "web_click_start_game_enter"
        const val WEB_GAME_GRAPHICS_MODE_MOBILE_TITLE =
            "web_game_graphics_mode_mobile_title"
        const val WL_RECONNECT_NOTICE = "wl_reconnect_notice"
        const val APP_NOTICE_ORIENT_TIP_MAIN_TITLE =
            "app_notice_orient_tip_main_title"
        const val BUTTON_SETTING_CHECK_UPDATE =
            "button_setting_check_update"
        const val ZENNORIO_BAD_NETWORK_SPEED =
            "zennorio_bad_network_speed"
        const val COINS_QUEUE_CHOOSE_DIALOG_TITLE =
            "coins_queue_choose_dialog_title"
        const val CONTENT_SDK_PATCH_UPDATE_TIPS =
            "content_sdk_patch_update_tips"
        const val DEFAULT_ERROR_COIN_OWNED =
            "default_error_coin_owned"
        const val DISPATCH_NODENAME_18 = "dispatch_nodeName_18"
        /**
         * FLOAT_PANEL_FPS_30 and FLOAT_PANEL_FPS_60 are the only number-specific keys in this
         * group. FLOAT_PANEL_FPS_FORMAT is a third key, with format in place of a number. A value
         * such as float_panel_fps_120 is not declared, so each further number would need its own
         * constant.
         */
        const val FLOAT_PANEL_FPS_30 = "float_panel_fps_30"
        const val FORMAT_HOME_CLOUD_COIN_AMOUNT_DURATION =
            "format_home_cloud_coin_amount_duration"
        const val GAME_PAGE_PLAYCARD_REMAIN_MIN =
            "game_page_playcard_remain_min"
        const val GOOD_GAME_PAGE_CRYSTAL_NOT_PURCHASABLE_DIALOG_TITLE =
            "good_game_page_crystal_not_purchasable_dialog_title"
        const val GOODS_GAME_PAGE_PAY_FINISHED_TIPS_DIALOG_TITLE =
            "goods_game_page_pay_finished_tips_dialog_title"
        const val HOME_FREETIME_DETAIL_BTN =
            "home_freetime_detail_btn"
        const val KEY_MESSAGE_PLAY_CARD_DISABLE =
            "key_message_play_card_disable"
        const val LAUNCHER_ENQUEUE_SERVICE_NOTIFICATION_CONTENT_PROGRESS =
            "launcher_enqueue_service_notification_content_progress"
        const val NET_MODE_SIMPLE_DESC = "net_mode_simple_desc"
        const val PAY_CANCEL = "pay_cancel"
        const val PERFORMANCE_CHECK_FAILURE_HARDWARE_SPEEDUP_DISABLE =
            "performance_check_failure_hardware_speedup_disable"
        const val QUEUE_DIALOG_PRIOR_SUB_TITLE2 =
            "queue_dialog_prior_sub_title2"
        const val RESOLUTION_RECOMMEND_TEXT =
            "resolution_recommend_text"
        const val SHARE_CARD_ADD_TO_DESKTOP =
            "share_card_add_to_desktop"
        const val TIP_CLOSE_REWARD_DIALOG =
            "tip_close_reward_dialog"
        const val TITLE_SWITCH_AUTO_RECOMMEND =
            "title_switch_auto_recommend"
        const val UPGRADE_DOWNLOAD_START_DOWNLOAD =
            "upgrade_download_start_download"
        const val WEB_CLIENT_DOWNLOAD_UNAVAI =
            "web_client_download_unavai"
        const val WEB_GAME_GRAPHICS_MODE_PC_SUBTITLE =
            "web_game_graphics_mode_pc_subtitle"
        const val ZERO_GIFT_NOTIFICATION_GUIDE_TEXT =
            "zero_gift_notification_guide_text"
        const val APP_NOTICE_ORIENT_TIP_SUB_TITLE =
            "app_notice_orient_tip_sub_title"
        const val BUTTON_SOFTWARE_LICENSE_AGREEMENT =
            "button_software_license_agreement"
        const val ZENNORIO_BAD_NETWORK_SWITCH_AREA =
            "zennorio_bad_network_switch_area"
        const val COMM_DIALOG_TITLE_TIP = "comm_dialog_title_tip"
        const val CONTENT_SIGN_IN_DIALOG_TIP =
            "content_sign_in_dialog_tip"
        /**
         * DEFAULT_FAST_CHANNEL has no FAST_CHANNEL counterpart; its nearest relative,
         * FAST_CHANNEL_TITLE, adds _title. So a default_ prefix does not always mark a second copy
         * of an existing key, and dropping the prefix here gives a text this class does not
         * declare.
         */
        const val DEFAULT_FAST_CHANNEL = "default_fast_channel"
        const val DISPATCH_NODENAME_19 = "dispatch_nodeName_19"
        const val FLOAT_PANEL_FPS_60 = "float_panel_fps_60"
        const val FORMAT_PLAY_CARD_IS_ACTIVE =
            "format_play_card_is_active"
        const val GAME_PAYMENT_IS_BLOCKED =
            "game_payment_is_blocked"
        const val GOOD_GAME_PAGE_CRYSTAL_TRIGGER_LIMIT_DIALOG_CONTENT =
            "good_game_page_crystal_trigger_limit_dialog_content"
        const val GOODS_GAME_PAGE_PAY_FINISHED_TIPS_LARGE_BP =
            "goods_game_page_pay_finished_tips_large_bp"
        const val HOME_PAGE_PLAYCARD_REMAIN_DAY_HOUR =
            "home_page_playcard_remain_day_hour"
        const val KEY_TIP_MI_COINS_OFF = "key_tip_mi_coins_off"
        const val LAUNCHER_ENQUEUE_SERVICE_NOTIFICATION_CONTENT_RANK =
            "launcher_enqueue_service_notification_content_rank"
        const val NET_MODE_SIMPLE_TITLE = "net_mode_simple_title"
        const val PAY_CANCEL_MESSAGE = "pay_cancel_message"
        const val PERFORMANCE_CHECK_FAILURE_NETWORK =
            "performance_check_failure_network"
        const val QUEUE_DIALOG_PRIOR_SUB_TITLE3 =
            "queue_dialog_prior_sub_title3"
        const val RESOLUTION_SETTINGS_REMARKS_TIPS =
            "resolution_settings_remarks_tips"
        const val SHARE_CARD_ADD_TO_DESKTOP_M =
            "share_card_add_to_desktop_m"
        const val TIP_COIN_EXCHANGE_RATE =
            "tip_coin_exchange_rate"
        const val TIP_DETECT_RESOLUTION_CHANGE =
            "tip_detect_resolution_change"
        const val TITLE_TRIAL_PLAY_CARD_DESCRIPTION_DIALOG =
            "title_trial_play_card_description_dialog"
        const val UPGRADE_DOWNLOAD_START_INSTALL =
            "upgrade_download_start_install"
        const val WEB_COLLECT_ADD_BTN = "web_collect_add_btn"
        const val WEB_GAME_GRAPHICS_MODE_PC_TITLE =
            "web_game_graphics_mode_pc_title"
        const val ZZZ_OFFICIAL_WEBSITE = "zzz_official_website"
        const val APP_SHARE_SUBTITLE = "app_share_subtitle"
        const val BUTTON_UNINSTALL_FINISHED =
            "button_uninstall_finished"
        const val ZENNORIO_BAD_NETWORK_SWITCH_AREA_HINT =
            "zennorio_bad_network_switch_area_hint"
        const val COMMON_BACK = "common_back"
        const val CONTENT_SPEED_UP_DIALOG =
            "content_speed_up_dialog"
        const val DEFAULT_FIRST_DAY_FREE =
            "default_first_day_free"
        const val DISPATCH_NODENAME_2 = "dispatch_nodeName_2"
        const val FLOAT_PANEL_FPS_FORMAT =
            "float_panel_fps_format"
        const val FORMAT_REWARD_DIALOG_FREE_TIME_FULL =
            "format_reward_dialog_free_time_full"
        const val GAME_PREVIEW_WINDOW_TITLE =
            "game_preview_window_title"
        const val GOOD_GAME_PAGE_CRYSTAL_TRIGGER_LIMIT_DIALOG_TITLE =
            "good_game_page_crystal_trigger_limit_dialog_title"
        const val GOODS_GAME_PAGE_PAY_FINISHED_TIPS_MONTH_CARD =
            "goods_game_page_pay_finished_tips_month_card"
        const val HOME_PAGE_PLAYCARD_REMAIN_HOUR =
            "home_page_playcard_remain_hour"
        const val KEY_TIP_PLAY_CARD_OFF_SHELF =
            "key_tip_play_card_off_shelf"
        const val LAUNCHER_ENQUEUE_SERVICE_NOTIFICATION_CONTENT_WAITINGTIME =
            "launcher_enqueue_service_notification_content_waitingtime"
        const val NET_WORK_ERROR = "net_work_error"
        const val PAY_CARD_PRICE_PER_DAY =
            "pay_card_price_per_day"
        const val PERFORMANCE_CHECK_FAILURE_NETWORK_INTERFACE_ERROR =
            "performance_check_failure_network_interface_error"
        const val QUEUE_DIALOG_PRIOR_SUB_TITLE4 =
            "queue_dialog_prior_sub_title4"
        const val RESOLUTION_WINDOW_TEXT =
            "resolution_window_text"
        const val SHARE_CARD_CLIPBOARD_TEXT_TO_COPY =
            "share_card_clipboard_text_to_copy"
        /**
         * TITLE_UNDERSTAND_YYS_Q1 to Q3, CONTENT_UNDERSTAND_YYS_A1 to A3 and
         * CONTENT_UNDERSTAND_YYS_A2_OVERSEA are separate keys, and the class does not link Q1 to
         * A1. The SETTING_UNDERSTAND_CONTENT_ keys form another set, with Q1 to Q3, A2 and
         * A2_OVERSEA. There, questions and answers both sit under CONTENT, unlike the TITLE and
         * CONTENT split used here.
         */
        const val TITLE_UNDERSTAND_YYS_Q1 =
            "title_understand_yys_q1"
        const val USE_COIN_PLAY_GAME_TIP =
            "use_coin_play_game_tip"
        const val WEB_COLLECT_ADD_TO_FAVORITES_TITLE_M =
            "web_collect_add_to_favorites_title_m"
        const val WEB_GO_DOWNLOAD = "web_go_download"
        const val APP_SHARE_TITLE = "app_share_title"
        const val BUTTON_UNINSTALL_PROGRAM_NOW =
            "button_uninstall_program_now"
        const val ZENNORIO_BAD_NETWORK_TEST_VALUE =
            "zennorio_bad_network_test_value"
        const val COMMON_CHARGE = "common_charge"
        const val CONTENT_SPEED_UP_DIALOG_MINIMIZE_ENQUEUE =
            "content_speed_up_dialog_minimize_enqueue"
        const val DEFAULT_GET_PRIVILEGE =
            "default_get_privilege"
        const val DISPATCH_NODENAME_20 = "dispatch_nodeName_20"
        const val FLOAT_PANEL_HIDE_NET_STATE =
            "float_panel_hide_net_state"
        const val FORMAT_REWARD_DIALOG_PLAY_CARD_FULL =
            "format_reward_dialog_play_card_full"
        const val GAME_RECEIVE_GAME_LOGOUT =
            "game_receive_game_logout"
        const val GOOD_GAME_PAGE_DISCOUNT_PACK_NOT_PURCHASABLE_DIALOG_CONTENT =
            "good_game_page_discount_pack_not_purchasable_dialog_content"
        const val GOODS_GAME_PAGE_PAY_FINISHED_TIPS_SMALL_BP =
            "goods_game_page_pay_finished_tips_small_bp"
        const val HOME_PAGE_PLAYCARD_REMAIN_MIN =
            "home_page_playcard_remain_min"
        const val LABEL_ABOUT_SETTINGS = "label_about_settings"
        const val LAUNCHER_ENQUEUE_SERVICE_NOTIFICATION_SUCCESS_CONTENT =
            "launcher_enqueue_service_notification_success_content"
        /**
         * NET_WORK_ERROR2 appends 2 with no underscore, as WEB_DOWNLOAD_DESC2 does, while
         * REWARD_TITLE_1 and DISPATCH_NODENAME_1 put an underscore before the digit. Both styles
         * are in use, so adding or searching for a numbered key means checking which style its
         * family follows.
         */
        const val NET_WORK_ERROR2 = "net_work_error2"
        const val PAY_CARD_PRICE_PER_DAY_NEW =
            "pay_card_price_per_day_new"
        const val PERFORMANCE_CHECK_FAILURE_RESOURCE_DISMISS =
            "performance_check_failure_resource_dismiss"
        const val QUEUE_DIALOG_PRIOR_SUB_TITLE5 =
            "queue_dialog_prior_sub_title5"
        const val RESTART = "restart"
        const val SHARE_CARD_COPY_LINK = "share_card_copy_link"
        const val TIP_ENABLE_VIDEO_ENHANCE_FAILURE =
            "tip_enable_video_enhance_failure"
        const val TITLE_UNDERSTAND_YYS_Q2 =
            "title_understand_yys_q2"
        const val USER_ACCOUNT_CENTER =
               "user_account_center"
        const val USE_COIN_QUEUE_PRIVILEGE =
            "use_coin_queue_privilege"
        const val WEB_COLLECT_ADD_TO_HOME=
            "web_collect_add_to_home"
        const val WEB_HEVC_ERROR_TIPS_BTN =
            "web_hevc_error_tips_btn"
        /**
         * AREA_BLOCKED_WHEN_QUEUEING spells queueing with an e before ing, while
         * BLOCKED_WHEN_QUEUING near the end spells it queuing. Both keys exist, and each spelling
         * names only its own entry. Searching for blocked_when_queu finds the pair.
         */
        const val AREA_BLOCKED_WHEN_QUEUEING = "area_blocked_when_queueing"
        const val BUTTON_UPDATE_CANCEL = "button_update_cancel"
        const val ZENNORIO_CONSUME_EMPTY = "zennorio_consume_empty"
        const val COMMON_COMFIRM = "common_comfirm"
        const val CONTENT_START_CONSUME_DIALOG = "content_start_consume_dialog"
        /**
         * DEFAULT_ICON_VIP_OPEN_SPEED_UP and DEFAULT_ICON_VIP_SPEED_UP pair with
         * ICON_VIP_OPEN_SPEED_UP and ICON_VIP_SPEED_UP later in the list. Declaring only one side
         * of such a pair compiles without complaint, and nothing here checks that both exist. When
         * adding an icon key, decide for each of the two forms whether it is needed.
         */
        const val DEFAULT_ICON_VIP_OPEN_SPEED_UP = "default_icon_vip_open_speed_up"
        const val DISPATCH_NODENAME_21 = "dispatch_nodeName_21"
        const val FLOAT_PANEL_NET_STATE = "float_panel_net_state"
        const val FRAME_INTERPOLATION_DESCRIPTION_CONTENT = "frame_interpolation_description_content"
        const val GAME_SERVER_BUSY = "game_server_busy"
        const val GOOD_GAME_PAGE_DISCOUNT_PACK_NOT_PURCHASABLE_DIALOG_TITLE = "good_game_page_discount_pack_not_purchasable_dialog_title"
        const val GOODS_GAME_PAGE_PAY_FINISHED_TIPS_UPGRADE_BP = "goods_game_page_pay_finished_tips_upgrade_bp"
        const val HOME_PAGE_V2_PLAYCARD_REMAIN_DAY_HOUR = "home_page_v2_playcard_remain_day_hour"
        const val LABEL_ACCOUNT_SETTING_TEXT = "label_account_setting_text"
        const val LAUNCHER_ENQUEUE_SERVICE_NOTIFICATION_SUCCESS_TITLE = "launcher_enqueue_service_notification_success_title"
        const val NETWORK_DISCONNECT = "network_disconnect"
        const val PAY_CARD_TIME_OVER_LIMIT = "pay_card_time_over_limit"
        const val PERFORMANCE_CHECK_PASS = "performance_check_pass"
        const val QUEUE_DIALOG_PRIOR_SUB_TITLE_COMBINED = "queue_dialog_prior_sub_title_combined"
        const val RETRY = "retry"
        const val SHARE_CARD_COPY_LINK_SUCCESS = "share_card_copy_link_success"
        const val TIP_FRESHER_WIZARD = "tip_fresher_wizard"
        const val TITLE_UNDERSTAND_YYS_Q3 = "title_understand_yys_q3"
        const val USER_CENTER_INTERCEPT_TIPS = "user_center_intercept_tips"
        /**
         * Several WEB_COLLECT_ keys end in a tag, _m, _mac or _win, as in
         * WEB_COLLECT_COLLECT_PAGE_M, _MAC and _WIN. Each tagged value is a key of its own. There
         * is no untagged web_collect_collect_page, so no form here can stand in for another.
         */
        const val WEB_COLLECT_COLLECT_PAGE_M = "web_collect_collect_page_m"
        const val WEB_COLLECT_ADD_TO_HOME_M = "web_collect_add_to_home_m"
        const val WEB_HEVC_ERROR_TIPS_MSG = "web_hevc_error_tips_msg"
        const val AREA_CURRENT = "area_current"
        const val CANCEL = "cancel"
        const val ZENNORIO_CONSUME_LIST = "zennorio_consume_list"
        const val COMMON_CONFIRM_SELECT = "common_confirm_select"
        const val CONTENT_START_CONSUME_DIALOG_OVERSEA = "content_start_consume_dialog_oversea"
        const val DEFAULT_ICON_VIP_SPEED_UP = "default_icon_vip_speed_up"
        const val DISPATCH_NODENAME_22 = "dispatch_nodeName_22"
        const val FLOAT_PANEL_SELECT_BITRATE = "float_panel_select_bitrate"
        const val FRAME_INTERPOLATION_DESCRIPTION_TITLE = "frame_interpolation_description_title"
        const val GAME_SERVER_ERROR = "game_server_error"
        const val GOOD_GAME_PAGE_GACHA_PACK_NOT_PURCHASABLE_DIALOG_CONTENT = "good_game_page_gacha_pack_not_purchasable_dialog_content"
        const val GOODS_GAME_SMALL_BP_TIPS_DIALOG_CONTENT = "goods_game_small_bp_tips_dialog_content"
        const val HOME_PAGE_V2_PLAYCARD_REMAIN_HOUR = "home_page_v2_playcard_remain_hour"
        const val LABEL_ACCOUNT_SETTINGS = "label_account_settings"
        const val LAUNCHER_ENQUEUE_SERVICE_NOTIFICATION_TITLE = "launcher_enqueue_service_notification_title"
        /**
         * The digits 429 are part of the key text, like the 63005 in the GAME_ERROR_DIALOG_ keys
         * and the 1025 to 1027 in the CG_ERROR_CODE_ keys. This class maps no number to a key, so
         * a code value reaches an entry only through the constant that spells it. Numbers such as
         * 430 or 500 have no network_error_ key here.
         */
        const val NETWORK_ERROR_429 = "network_error_429"
        const val PAY_CARD_TIME_OVER_LIMIT_TOAST = "pay_card_time_over_limit_toast"
        const val PERFORMANCE_ISSUE_TIPS_DIALOG_CONFIRM_BUTTON = "performance_issue_tips_dialog_confirm_button"
        const val QUEUE_DIALOG_PRIOR_SUB_TITLE_FREEPASS = "queue_dialog_prior_sub_title_freepass"
        const val RETRY_CONNECT = "retry_connect"
        const val SHARE_CARD_QR_CODE_PROMPT = "share_card_qr_code_prompt"
        const val TIP_LAUNCH_GAME_LOADING_OVER_TIME = "tip_launch_game_loading_over_time"
        const val TITLE_UNINSTALLER_PROGRAM = "title_uninstaller_program"
        const val USER_AID = "user_aid"
        const val WEB_COLLECT_ADD_TO_HOME_TITLE_M = "web_collect_add_to_home_title_m"
        const val WEB_HOME = "web_home"
        const val AREA_GET_AREA_LIST_FAIL = "area_get_area_list_fail"
        const val CANCEL_COMPATIBLE_MODE_DIALOG = "cancel_compatible_mode_dialog"
        const val ZENNORIO_CONSUME_OP_TIME = "zennorio_consume_op_time"
        const val COMMON_DELAY = "common_delay"
        const val CONTENT_START_GAME_FAILED = "content_start_game_failed"
        const val DEFAULT_PRIVILEGE_GOT = "default_privilege_got"
        const val DISPATCH_NODENAME_23 = "dispatch_nodeName_23"
        const val FLOAT_PANEL_SELECT_FPS = "float_panel_select_fps"
        const val FUNCTION_BETA = "function_beta"
        const val GAME_START_EXCEPTION = "game_start_exception"
        const val GOOD_GAME_PAGE_GACHA_PACK_NOT_PURCHASABLE_DIALOG_TITLE = "good_game_page_gacha_pack_not_purchasable_dialog_title"
        const val GOODS_GAME_SMALL_BP_TIPS_DIALOG_TITLE = "goods_game_small_bp_tips_dialog_title"
        const val HOME_PAGE_V2_PLAYCARD_REMAIN_MIN = "home_page_v2_playcard_remain_min"
        const val LABEL_APP_SETTINGS = "label_app_settings"
        const val LAUNCHER_ENQUEUE_WAITING_MIN = "launcher_enqueue_waiting_min"
        const val NO_ACTION_EXIT = "no_action_exit"
        const val PAY_CHANNEL_RECOMMEND = "pay_channel_recommend"
        const val PERFORMANCE_ISSUE_TIPS_DIALOG_CONTENT = "performance_issue_tips_dialog_content"
        const val QUEUE_DIALOG_PRIOR_SUB_TITLE_PLAYPASS = "queue_dialog_prior_sub_title_playpass"
        const val REWARD_TITLE_1 = "reward_title_1"
        const val SHARE_CARD_QR_CODE_PROMPT_M = "share_card_qr_code_prompt_m"
        const val TIP_RENDER_PERFORMENCE_INSUFFICIENT = "tip_render_performence_insufficient"
        const val TITLE_UPDATE = "title_update"
        const val USER_INFO_LOGIN = "user_info_login"
        const val WEB_COLLECT_COLLECT_PAGE_MAC = "web_collect_collect_page_mac"
        const val WEB_HOME_REMAIN_DURATION = "web_home_remain_duration"
        const val AREA_NAME_EUROPE = "area_name_europe"
        const val CANNOT_OPEN_FLOATING_ENQUEUE_DIALOG_WHEN_SCREEN_PORTRAIT = "cannot_open_floating_enqueue_dialog_when_screen_portrait"
        const val ZENNORIO_CONSUME_START_TIME = "zennorio_consume_start_time"
        const val COMMON_EXIT_GAME = "common_exit_game"
        const val CONTENT_SWITCH_AUTO_RECOMMEND = "content_switch_auto_recommend"
        const val DEFAULT_SPEED_UP_BTN = "default_speed_up_btn"
        const val DISPATCH_NODENAME_24 = "dispatch_nodeName_24"
        const val FLOAT_PANEL_SELECT_GRAPHICS_MODE = "float_panel_select_graphics_mode"
        const val GAME_BIZ_HK4E_CN = "game_biz_hk4e_cn"
        const val GAME_START_FAILED = "game_start_failed"
        const val GOOD_GAME_PAGE_LEVEL_NOT_ALLOW_TIPS_DIALOG_CONTENT = "good_game_page_level_not_allow_tips_dialog_content"
        const val GOODS_GAME_UGC_LARGE_BP_TIPS_DIALOG_CONTENT = "goods_game_ugc_large_bp_tips_dialog_content"
        const val HOME_REMAINING_FREETIME = "home_remaining_freetime"
        const val LABEL_CLICK_REDO_UPDATE_LAUNCHER_AGAIN = "label_click_redo_update_launcher_again"
        const val LAUNCHER_ERROR_MESSAGE_FETCH_NODE_FAILED = "launcher_error_message_fetch_node_failed"
        const val NO_WECHAT_NOTICE = "no_wechat_notice"
        const val PAY_CONTINUE = "pay_continue"
        const val PERFORMANCE_ISSUE_TIPS_DIALOG_TITLE = "performance_issue_tips_dialog_title"
        const val QUEUE_DIALOG_PRIOR_SUB_TITLE_TIMECARD = "queue_dialog_prior_sub_title_timecard"
        const val REWARD_TITLE_10 = "reward_title_10"
        const val SHARE_CARD_STAR = "share_card_star"
        const val TIP_RENDER_PERFORMENCE_INSUFFICIENT_WELINK = "tip_render_performence_insufficient_welink"
        const val TITLE_UPDATE_FAILED = "title_update_failed"
        const val WEB_HOME_REMAIN_HOUR = "web_home_remain_hour"
        const val I_KNOW = "IKnow"
        const val AREA_NAME_JAPAN = "area_name_japan"
        /**
         * CG_ERROR_CODE_1025_MSG, _1026_MSG and _1027_MSG are three keys for three consecutive
         * numbers. START_GAME_CG_ERROR_CODE_1025_MSG, near the end, repeats 1025 under a
         * start_game_ prefix and is a separate key. The same number therefore leads to two
         * different entries, depending on which constant is passed.
         */
        const val CG_ERROR_CODE_1025_MSG = "cg_error_code_1025_msg"
        const val ZENNORIO_COST_NOTICE = "zennorio_cost_notice"
        const val COMMON_FREE_TIME = "common_free_time"
        const val CONTENT_TRIAL_PLAY_CARD_DESCRIPTION_DIALOG = "content_trial_play_card_description_dialog"
        const val DEFAULT_SPEED_UP_CANCEL_ACTION = "default_speed_up_cancel_action"
        const val DISPATCH_NODENAME_25 = "dispatch_nodeName_25"
        const val FLOAT_PANEL_SHOW_NET_STATE = "float_panel_show_net_state"
        const val GAME_BIZ_HK4E_GLOBAL = "game_biz_hk4e_global"
        const val GAME_TAG_BONUS_CRYSTAL_TEXT = "game_tag_bonus_crystal_text"
        const val GOOD_GAME_PAGE_LEVEL_NOT_ALLOW_TIPS_DIALOG_TITLE = "good_game_page_level_not_allow_tips_dialog_title"
        const val GOODS_GAME_UGC_LARGE_BP_TIPS_DIALOG_TITLE = "goods_game_ugc_large_bp_tips_dialog_title"
        const val HOME_WALLET_COIN_DURATION = "home_wallet_coin_duration"
        const val LABEL_CLOSE_APP_SETTING = "label_close_app_setting"
        const val LAUNCHER_LOGIN_VERIFY_ERROR = "launcher_login_verify_error"
        const val NODE_INFO_NAME = "node_info_name"
        const val PAY_CONTINUE_PAY = "pay_continue_pay"
        /**
         * Four values begin with permission. and two with info_plist., and these six are the only
         * values in the class that contain a dot. Every one of their names shows an underscore in
         * its place. A name-to-value conversion that only changes case would produce
         * permission_network_usage_desc, a different key from this one.
         */
        const val PERMISSION_NETWORK_USAGE_DESC = "permission.network_usage_desc"
        const val QUEUE_DIALOG_PRIOR_TITLE = "queue_dialog_prior_title"
        const val REWARD_TITLE_11 = "reward_title_11"
        const val SHARE_CARD_TITLE = "share_card_title"
        const val TIP_VIDEO_ENHANCE_ENABLE = "tip_video_enhance_enable"
        const val TITLE_USING_COIN = "title_using_coin"
        const val USER_INFO_PAGE_PASS_ID = "user_info_page_pass_id"
        const val WEB_COLLECT_COLLECT_PAGE_WIN = "web_collect_collect_page_win"
        const val WEB_HOME_REMAIN_MIN = "web_home_remain_min"
        const val INCORRECT_ACCOUNT = "IncorrectAccount"
        const val AREA_NAME_KOREA = "area_name_korea"
        const val CG_ERROR_CODE_1026_MSG = "cg_error_code_1026_msg"
        const val ZENNORIO_COST_NOTICE_CARD_AVAILABLE = "zennorio_cost_notice_card_available"
        const val COMMON_GOTO_CHARGE = "common_goto_charge"
        const val CONTENT_UNDERSTAND_YYS_A1 = "content_understand_yys_a1"
        const val DEFAULT_SPEED_UP_CONFIRM_ACTION = "default_speed_up_confirm_action"
        const val DISPATCH_NODENAME_3 = "dispatch_nodeName_3"
        const val FLOAT_PANEL_VOLUME = "float_panel_volume"
        const val GAME_CHANGE_BITRATE = "game_change_bitrate"
        const val GAME_TAG_BONUS_UGC_CRYSTAL_TEXT = "game_tag_bonus_ugc_crystal_text"
        const val GOOD_GAME_PAGE_MONTHCARD_NOT_PURCHASABLE_DIALOG_CONTENT = "good_game_page_monthcard_not_purchasable_dialog_content"
        const val GOODS_GAME_UGC_SMALL_BP_TIPS_DIALOG_CONTENT = "goods_game_ugc_small_bp_tips_dialog_content"
        const val HOME_WALLET_COIN_DURATION_DES = "home_wallet_coin_duration_des"
        const val LABEL_COIN_ENQUEUE_SPEED_UP = "label_coin_enqueue_speed_up"
        const val LAUNCHER_START_GAME = "launcher_start_game"
        const val NODE_INFO_QUEUE_STATE = "node_info_queue_state"
        const val PAY_CREATE_ORDER_FAILURE = "pay_create_order_failure"
        const val PERMISSION_SYSTEM_CAMERA_DESC = "permission.system_camera_desc"
        const val QUEUE_DIALOG_PRIOR_TITLE1 = "queue_dialog_prior_title1"
        const val REWARD_TITLE_12 = "reward_title_12"
        const val SHORTCUT_UNINSTALL = "shortcut_uninstall"
        /**
         * TIPS_UNINSTALL_BG_TIPS1 and UNINSTALL_BG_TIPS_TIPS1, near the top, contain the same
         * words in a different order and are separate keys. TIPS_UNINSTALL_FINISHED_BG_TIPS1 and
         * TIPS_UNINSTALLING_BG_TIPS1 extend the tips_ form. Words alone do not pick out the key:
         * the order of the words in the value decides which entry is meant.
         */
        const val TIPS_UNINSTALL_BG_TIPS1 = "tips_uninstall_bg_tips1"
        const val TITLE_USING_FREETIME = "title_using_freetime"
        const val USER_INFO_UNLOGIN_TIPS = "user_info_unlogin_tips"
        const val WEB_COLLECT_COPY_BTN = "web_collect_copy_btn"
        const val WEB_HOME_SUBTITLE = "web_home_subtitle"
        /**
         * LQA_NODENAME_1 to _8 follow the opposite case pattern from the DISPATCH_NODENAME_ keys:
         * the value starts with upper-case LQA and writes nodename in lower case. Moving between
         * the two families' forms therefore changes two places, not one. For node 3, the keys are
         * dispatch_nodeName_3 and LQA_nodename_3.
         */
        const val LQA_NODENAME_1 = "LQA_nodename_1"
        const val AREA_NAME_LQA = "area_name_lqa"
        const val CG_ERROR_CODE_1027_MSG = "cg_error_code_1027_msg"
        const val ZENNORIO_COST_NOTICE_MYB = "zennorio_cost_notice_myb"
        const val COMMON_I_KNOW = "common_i_know"
        const val CONTENT_UNDERSTAND_YYS_A2 = "content_understand_yys_a2"
        const val DEFAULT_SPEED_UP_DIALOG_CONTENT = "default_speed_up_dialog_content"
        const val DISPATCH_NODENAME_4 = "dispatch_nodeName_4"
        const val FLOAT_VIEW_DOWNLOAD_GAME_TEXT = "float_view_download_game_text"
        const val GAME_CHECK_NETWORK = "game_check_network"
        const val GAME_TAG_DAILY_GIFT_FREETIME_TEXT = "game_tag_daily_gift_freetime_text"
        const val GOOD_GAME_PAGE_MONTHCARD_NOT_PURCHASABLE_DIALOG_TITLE = "good_game_page_monthcard_not_purchasable_dialog_title"
        const val GOODS_GAME_UGC_SMALL_BP_TIPS_DIALOG_TITLE = "goods_game_ugc_small_bp_tips_dialog_title"
        const val HOME_WALLET_REMAIN_DAY = "home_wallet_remain_day"
        const val LABEL_COMPATIBLE_MODE_SWITCH = "label_compatible_mode_switch"
        const val LAUNCHER_TIP_SELECT_BAD_NODE = "launcher_tip_select_bad_node"
        const val NODE_UNAVAILABLE = "node_unavailable"
        const val PAY_DO_NOT_NOTICE_TODAY = "pay_do_not_notice_today"
        const val PERMISSION_SYSTEM_PHOTO_DESC = "permission.system_photo_desc"
        const val QUEUE_DIALOG_PRIOR_TITLE2 = "queue_dialog_prior_title2"
        const val REWARD_TITLE_2 = "reward_title_2"
        const val SHOW_CURSOR_GUIDE_TIPS = "show_cursor_guide_tips"
        const val TIPS_UNINSTALL_BG_TIPS2 = "tips_uninstall_bg_tips2"
        const val TITLE_USING_PLAYCARD = "title_using_playcard"
        const val USER_LOGOUT = "user_logout"
        const val WEB_COLLECT_COPY_URL = "web_collect_copy_url"
        const val WEB_HOME_TITLE = "web_home_title"
        const val LQA_NODENAME_2 = "LQA_nodename_2"
        /**
         * AREA_NAME_LQA holds area_name_lqa in lower case, but this value ends in upper-case LQA,
         * while AREA_NAME_NORTH_AMERICA is lower case throughout. After the shared prefix
         * area_name_, one key continues with lqa and another with north_LQA. A caller that forced
         * one case before building these keys would reach at most one of the two.
         */
        const val AREA_NAME_NORTH_LQA = "area_name_north_LQA"
        /**
         * The five CG_GPU_DEVICE_STATUS_MSG_ values end in a capitalised word with no underscores
         * between its parts: Disabled, DriverNotInstalled, NotWorking, Unknown and
         * WorkingProperly. The names flatten these to forms such as DRIVERNOTINSTALLED, which
         * hides the word breaks. The ending must match those capitals exactly;
         * cg_gpu_device_status_msg_disabled differs from this key in one letter and is not
         * declared.
         */
        const val CG_GPU_DEVICE_STATUS_MSG_DISABLED = "cg_gpu_device_status_msg_Disabled"
        const val ZENNORIO_DISPATCH_TIME_DIFFERENT = "zennorio_dispatch_time_different"
        const val COMMON_NEXT_STEP = "common_next_step"
        const val CONTENT_UNDERSTAND_YYS_A2_OVERSEA = "content_understand_yys_a2_oversea"
        const val DEFAULT_SPEED_UP_DIALOG_TITLE = "default_speed_up_dialog_title"
        const val DISPATCH_NODENAME_5 = "dispatch_nodeName_5"
        const val FLOATBALL_FRAME_INTERPOLATION_SUBTITLE = "floatball_frame_interpolation_subtitle"
        const val GAME_COIN_CN = "game_coin_cn"
        const val GAME_TAG_DOUBLE_CRYSTAL_TEXT = "game_tag_double_crystal_text"
        const val GOOD_GAME_PAGE_MONTHCARD_NOT_PURCHASABLE_LEVEL_NOT_ALLOWED_DIALOG_CONTENT = "good_game_page_monthcard_not_purchasable_level_not_allowed_dialog_content"
        const val GOODS_GAME_UGC_UPGRADE_BP_TIPS_DIALOG_CONTENT = "goods_game_ugc_upgrade_bp_tips_dialog_content"
        const val HOME_WALLET_REMAIN_HOUR = "home_wallet_remain_hour"
        const val LABEL_CURRENCY_DETAIL_TEXT = "label_currency_detail_text"
        const val LAUNCHER_TITLE_NETWORK_TIP = "launcher_title_network_tip"
        const val NOTICE_BAD_HEVC = "notice_bad_hevc"
        const val PAY_ENSURE_CLOSE = "pay_ensure_close"
        const val PERMISSION_SYSTEM_TRACKING_DESC = "permission.system_tracking_desc"
        const val QUEUE_DIALOG_PRIOR_TITLE3 = "queue_dialog_prior_title3"
        const val REWARD_TITLE_3 = "reward_title_3"
        const val SPAN_CURRENT_RANK_IN_QUEUE = "span_current_rank_in_queue"
        const val TIPS_UNINSTALL_FINISHED_BG_TIPS1 = "tips_uninstall_finished_bg_tips1"
        const val TITLE_VIDEO_ENHANCE_INTRO = "title_video_enhance_intro"
        const val USER_UNLOGIN = "user_unlogin"
        const val WEB_IOS_INPUT_PLACEHOLDER = "web_ios_input_placeholder"
        const val LQA_NODENAME_3 = "LQA_nodename_3"
        const val AREA_NAME_NORTH_AMERICA = "area_name_north_america"
        const val CG_GPU_DEVICE_STATUS_MSG_DRIVERNOTINSTALLED = "cg_gpu_device_status_msg_DriverNotInstalled"
        const val ZENNORIO_ENTER_GAME = "zennorio_enter_game"
        const val COMMON_SETTINGS = "common_settings"
        const val CONTENT_UNDERSTAND_YYS_A3 = "content_understand_yys_a3"
        /**
         * DEFAULT_TIP_FRESHER_WIZARD and TIP_FRESHER_WIZARD differ only by the default_ prefix, as
         * do DEFAULT_TIP_LAUNCH_GAME_LOADING_OVER_TIME and TIP_LAUNCH_GAME_LOADING_OVER_TIME.
         * DEFAULT_TIP_PLAY_CARD_OFF_SHELF does not follow that rule: its closest relative is
         * KEY_TIP_PLAY_CARD_OFF_SHELF. Adding default_ before key_tip_play_card_off_shelf gives
         * default_key_tip_play_card_off_shelf, which is not declared.
         */
        const val DEFAULT_TIP_FRESHER_WIZARD = "default_tip_fresher_wizard"
        const val DISPATCH_NODENAME_6 = "dispatch_nodeName_6"
        const val FLOATBALL_FRAME_INTERPOLATION_TITLE = "floatball_frame_interpolation_title"
        const val GAME_COIN_GLOBAL = "game_coin_global"
        const val GAME_TAG_LIMITED_TEXT = "game_tag_limited_text"
        const val GOOD_GAME_PAGE_MONTHCARD_NOT_PURCHASABLE_OVER_LIMIT_DIALOG_CONTENT = "good_game_page_monthcard_not_purchasable_over_limit_dialog_content"
        const val GOODS_GAME_UGC_UPGRADE_BP_TIPS_DIALOG_TITLE = "goods_game_ugc_upgrade_bp_tips_dialog_title"
        const val HOME_WALLET_REMAIN_MIN = "home_wallet_remain_min"
        const val LABEL_FIRST_DAY_FREE = "label_first_day_free"
        const val LAUNCHER_TITLE_WALLET_INSUFFICIENT = "launcher_title_wallet_insufficient"
        const val NOTICE_BAD_NETWORK = "notice_bad_network"
        const val PAY_ENSURE_ORDER = "pay_ensure_order"
        /**
         * PERMISSION_DENIED_CAMERA and PERMISSION_DENIED_READ_STORAGE continue after permission
         * with an underscore, unlike the dotted permission. keys declared just before them. Both
         * kinds start with the same word, so a search for permission followed by a dot finds only
         * the dotted four, while one followed by an underscore finds this group and
         * PERMISSION_PASTE.
         */
        const val PERMISSION_DENIED_CAMERA = "permission_denied_camera"
        const val QUEUE_DIALOG_PRIOR_TITLE4 = "queue_dialog_prior_title4"
        /**
         * REWARD_TITLE_ is declared for 1, 2, 3, 7, 10, 11 and 12, which makes seven keys. They
         * are listed in text order, so _10 to _12 come right after _1. Numbers 4 to 6, 8 and 9
         * have no constant here, so any loop over consecutive numbers would reach texts this class
         * does not declare.
         */
        const val REWARD_TITLE_7 = "reward_title_7"
        const val SPAN_DISPLAY_BOTH = "span_display_both"
        const val TIPS_UNINSTALL_FINISHED_BG_TIPS2 = "tips_uninstall_finished_bg_tips2"
        const val TITLE_VIDEO_ENHANCE_INTRO_WELINK = "title_video_enhance_intro_welink"
        const val USER_WALLET_BALANCE = "user_wallet_balance"
        const val WEB_COLLECT_COPY_URL_M = "web_collect_copy_url_m"
        const val WEB_LAUNCHER_CONTENT_WALLET_INSUFFICIENT = "web_launcher_content_wallet_insufficient"
        const val LQA_NODENAME_4 = "LQA_nodename_4"
        const val AREA_NAME_SOUTHEAST_ASIA = "area_name_southeast_asia"
        const val CG_GPU_DEVICE_STATUS_MSG_NOTWORKING = "cg_gpu_device_status_msg_NotWorking"
        const val ZENNORIO_ENTER_GAME_SPECIFY = "zennorio_enter_game_specify"
        const val COMP_CHECK_FAIL_MSG = "comp_check_fail_msg"
        const val CONTENT_VIDEO_ENHANCE_INTRO = "content_video_enhance_intro"
        const val DEFAULT_TIP_LAUNCH_GAME_LOADING_OVER_TIME = "default_tip_launch_game_loading_over_time"
        const val DISPATCH_NODENAME_7 = "dispatch_nodeName_7"
        const val FLOATBALL_LOW_DEVICE_COMPATIBLE_MODE_SUBTITLE = "floatball_low_device_compatible_mode_subtitle"
        const val GAME_COIN_HK4E_CN = "game_coin_hk4e_cn"
        const val GAME_TAG_LIMITED_TOTAL_TEXT = "game_tag_limited_total_text"
        const val GOOD_GAME_PAGE_UGC_BP_LEVEL_NOT_ALLOW_TIPS_DIALOG_CONTENT = "good_game_page_ugc_bp_level_not_allow_tips_dialog_content"
        const val GOODS_GAME_UPGRADE_BP_TIPS_DIALOG_CONTENT = "goods_game_upgrade_bp_tips_dialog_content"
        const val HOMEPAGE_DOWNLOAD = "homepage_download"
        const val LABEL_FLUENCY_PRIORITY = "label_fluency_priority"
        const val LOADING = "loading"
        const val NOTICE_BAD_NETWORK_LOW_DATA_MODE_OFF = "notice_bad_network_low_data_mode_off"
        const val PAY_FAILED = "pay_failed"
        const val PERMISSION_DENIED_READ_STORAGE = "permission_denied_read_storage"
        const val QUEUE_DIALOG_PRIOR_TITLE5 = "queue_dialog_prior_title5"
        const val RICH_TAP_MIGRATION_GUIDE_TITLE = "rich_tap_migration_guide_title"
        /**
         * SPAN_DISPLAY_BOTH, SPAN_DISPLAY_ONLY_ESTIMATED_TIME and SPAN_DISPLAY_ONLY_QUEUE_LENGTH
         * are three separate keys, declared in successive cycles. The class offers no way to
         * select among them, so any choice between the three is made by whoever passes the
         * constant.
         */
        const val SPAN_DISPLAY_ONLY_ESTIMATED_TIME = "span_display_only_estimated_time"
        const val TIPS_UNINSTALLING_BG_TIPS1 = "tips_uninstalling_bg_tips1"
        const val TITLE_VIDEO_QUALITY_MODE_TIPS = "title_video_quality_mode_tips"
        const val VIBRATION_ENABLE_GUIDE = "vibration_enable_guide"
        const val WEB_COLLECT_DIALOG_ADD_NOW = "web_collect_dialog_add_now"
        const val WEB_LOW_DEVICE_COMPATIBLE_MODE_TOAST = "web_low_device_compatible_mode_toast"
        const val LQA_NODENAME_5 = "LQA_nodename_5"
        const val AREA_SELECT_HINT = "area_select_hint"
        const val CG_GPU_DEVICE_STATUS_MSG_UNKNOWN = "cg_gpu_device_status_msg_Unknown"
        const val ZENNORIO_HELP_AND_FEEDBACK = "zennorio_help_and_feedback"
        const val COMPATIBLE_MODE_DESCRIPTION_DIALOG_BUTTON_OFF = "compatible_mode_description_dialog_button_off"
        const val CONTENT_VIDEO_ENHANCE_INTRO_WELINK = "content_video_enhance_intro_welink"
        const val DEFAULT_TIP_PLAY_CARD_OFF_SHELF = "default_tip_play_card_off_shelf"
        const val DISPATCH_NODENAME_8 = "dispatch_nodeName_8"
        const val FLOATBALL_LOW_DEVICE_COMPATIBLE_MODE_TITLE = "floatball_low_device_compatible_mode_title"
        const val GAME_COIN_HK4E_GLOBAL = "game_coin_hk4e_global"
        const val GAME_TAG_ONCE_GIFT_CRYSTAL_TEXT = "game_tag_once_gift_crystal_text"
        const val GOOD_GAME_PAGE_UGC_BP_LEVEL_NOT_ALLOW_TIPS_DIALOG_TITLE = "good_game_page_ugc_bp_level_not_allow_tips_dialog_title"
        const val GOODS_GAME_UPGRADE_BP_TIPS_DIALOG_TITLE = "goods_game_upgrade_bp_tips_dialog_title"
        const val HOMEPAGE_FEEDBACK = "homepage_feedback"
        const val LABEL_FREE_SPACE = "label_free_space"
        const val LOGOUT_CONFIRM = "logout_confirm"
        const val NOTICE_BAD_NETWORK_LOW_DATA_MODE_ON = "notice_bad_network_low_data_mode_on"
        const val PAY_FAILED_DESC = "pay_failed_desc"
        const val PERMISSION_PASTE = "permission_paste"
        const val QUEUE_DIALOG_PRIOR_TITLE_COMBINED = "queue_dialog_prior_title_combined"
        const val ROUTER_FUNCTION_NOT_SUPPORTED = "router_function_not_supported"
        const val SPAN_DISPLAY_ONLY_QUEUE_LENGTH = "span_display_only_queue_length"
        const val TIPS_UNINSTALLING_BG_TIPS2 = "tips_uninstalling_bg_tips2"
        const val TITLE_WALLET_COIN_DESCRIPTION_DIALOG = "title_wallet_coin_description_dialog"
        const val VIBRATION_GUIDE_LABEL = "vibration_guide_label"
        const val WEB_COLLECT_DIALOG_CANCEL = "web_collect_dialog_cancel"
        const val WEB_LOW_FREE_TIME_DOWNLOAD = "web_low_free_time_download"
        const val LQA_NODENAME_6 = "LQA_nodename_6"
        const val AREA_SELECT_RECOMMENDED = "area_select_recommended"
        const val CG_GPU_DEVICE_STATUS_MSG_WORKINGPROPERLY = "cg_gpu_device_status_msg_WorkingProperly"
        const val ZENNORIO_LANGUAGE_GET_STRING_ERROR = "zennorio_language_get_string_error"
        const val COMPATIBLE_MODE_DESCRIPTION_DIALOG_BUTTON_ON = "compatible_mode_description_dialog_button_on"
        const val CONTENT_VIDEO_QUALITY_MODE_TIPS = "content_video_quality_mode_tips"
        const val DEFAULT_TITLE_DEFAULT_MAINTENANCE = "default_title_default_maintenance"
        const val DISPATCH_NODENAME_9 = "dispatch_nodeName_9"
        const val FLOATBALL_PLAYCARD_AVAILABLE = "floatball_playcard_available"
        const val GAME_COIN_HKRPG_CN = "game_coin_hkrpg_cn"
        const val GAME_TAG_ONCE_GIFT_FREETIME_TEXT = "game_tag_once_gift_freetime_text"
        const val GOOD_GAME_PAGE_UGC_CRYSTAL_NOT_PURCHASABLE_DIALOG_CONTENT = "good_game_page_ugc_crystal_not_purchasable_dialog_content"
        const val GOODS_PAGE_GOODS_ITEM_REMAIN_DAY_HOUR = "goods_page_goods_item_remain_day_hour"
        const val HOMEPAGE_LOGOUT = "homepage_logout"
        const val LABEL_GAME_KEEP_ALIVE_DURATION = "label_game_keep_alive_duration"
        const val LONG_TIME_NO_OPERATION = "long_time_no_operation"
        const val NOTICE_LOW_DATA_MODE_BUTTON_TITLE = "notice_low_data_mode_button_title"
        const val PAY_GAME_ITEM_WILL_DELAY_RECEIVED = "pay_game_item_will_delay_received"
        const val PERSONAL_INFORMATION_COLLECTION_LIST = "personal_information_collection_list"
        const val QUEUE_DIALOG_PRIOR_TITLE_FREEPASS = "queue_dialog_prior_title_freepass"
        const val SD = "sd"
        const val SPAN_PLEASE_ENTER_GAME_IN_TIME = "span_please_enter_game_in_time"
        const val TITLE_BAD_NETWORK = "title_bad_network"
        const val TITLE_WALLET_FREE_TIME_DESCRIPTION_DIALOG = "title_wallet_free_time_description_dialog"
        const val VIBRATION_GUIDE_TOOLTIP = "vibration_guide_tooltip"
        const val WEB_COLLECT_DIALOG_DESC = "web_collect_dialog_desc"
        const val WEB_LOW_TIME_COST_COIN = "web_low_time_cost_coin"
        const val LQA_NODENAME_7 = "LQA_nodename_7"
        const val AREA_SELECT_SETTING = "area_select_setting"
        const val PRINEVIA_ALERT_CONTENT_SERVER_CONNECT_TIMEOUT = "prinevia_alert_content_server_connect_timeout"
        const val ZENNORIO_MOBILE_NETWORK_TIP = "zennorio_mobile_network_tip"
        const val COMPATIBLE_MODE_DESCRIPTION_DIALOG_CONTENT = "compatible_mode_description_dialog_content"
        const val CONTENT_WALLET_COIN_DESCRIPTION_DIALOG = "content_wallet_coin_description_dialog"
        const val DEFAULT_TITLE_ENQUEUE_DIALOG_PAY_QUEUE = "default_title_enqueue_dialog_pay_queue"
        const val DISPLAY_MODE_OPTION_FULLSCREEN = "display_mode_option_fullscreen"
        /**
         * The FLOATINGBALL_PICTUREQUALITY_ values use camel case, floatingBall and pictureQuality,
         * and end in an upper-case code: HD, LD, SD, SLD or UHD. The short constants HD, SD, UD
         * and BD hold lower-case hd, sd, ud and bd instead. So hd and
         * floatingBall_pictureQuality_HD are unrelated keys, and neither can be built from the
         * other by appending text or changing case once.
         */
        const val FLOATINGBALL_PICTUREQUALITY_HD = "floatingBall_pictureQuality_HD"
        const val GAME_COMMON_ERROR_MESSAGE = "game_common_error_message"
        const val GAME_TAG_ONCE_GIFT_PLAYCARD_TEXT = "game_tag_once_gift_playcard_text"
        const val GOOD_GAME_PAGE_UGC_CRYSTAL_NOT_PURCHASABLE_DIALOG_TITLE = "good_game_page_ugc_crystal_not_purchasable_dialog_title"
        const val GOODS_PAGE_GOODS_ITEM_REMAIN_HOUR = "goods_page_goods_item_remain_hour"
        const val HOMEPAGE_NOTICE = "homepage_notice"
        const val LABEL_GAME_SETTINGS = "label_game_settings"
        const val LOW_DEVICE_COMPATIBLE_MODE_TOAST = "low_device_compatible_mode_toast"
        const val NOTICE_WORSE_NETWORK = "notice_worse_network"
        const val PAY_ITEM_NAME_CLOUD_COIN = "pay_item_name_cloud_coin"
        const val PLAY_CENTER_AUTO_RECONNECT = "play_center_auto_reconnect"
        const val QUEUE_DIALOG_PRIOR_TITLE_PLAYPASS = "queue_dialog_prior_title_playpass"
        const val SDK_USER_CENTER_CONTENT = "sdk_user_center_content"
        const val STAR_CARD_CONFIRM_BUTTON_TEXT = "star_card_confirm_button_text"
        const val TITLE_CHANGED_SCREENSHOT_SAVE_DIR = "title_changed_screenshot_save_dir"
        /**
         * This TITLE_ custom dialog family runs from TYPE1 to TYPE5, and its matching CONTENT_
         * keys do too. Both keep the second word of the name and value the same, unlike the
         * PUBLISHER family, whose title keys of this shape stop at TYPE4. The two families are
         * independent: a type number declared in one does not mean the same number exists in the
         * other.
         */
        const val TITLE_WELINK_CUSTOM_DIALOG_TYPE1 = "title_welink_custom_dialog_type1"
        const val VIBRATION_INTENSITY_STRONG = "vibration_intensity_strong"
        const val WEB_COMPATIBLE_MODE_ERROR_SWITCH_TOAST = "web_compatible_mode_error_switch_toast"
        const val WEB_LOW_TIME_DOWNLOAD = "web_low_time_download"
        const val LQA_NODENAME_8 = "LQA_nodename_8"
        const val AREA_SELECT_TITLE = "area_select_title"
        const val PRINEVIA_ALERT_CONTENT_SERVER_RELEASED = "prinevia_alert_content_server_released"
        const val ZENNORIO_NET_EXCEPTION_CHOOSE_CANCEL = "zennorio_net_exception_choose_cancel"
        const val COMPATIBLE_MODE_DESCRIPTION_DIALOG_TITLE = "compatible_mode_description_dialog_title"
        const val CONTENT_WALLET_COIN_DESCRIPTION_DIALOG_OVERSEA = "content_wallet_coin_description_dialog_oversea"
        const val DEFAULT_TITLE_ENQUEUE_DIALOG_QUEUE = "default_title_enqueue_dialog_queue"
        const val DISPLAY_MODE_OPTION_IS_EMPTY = "display_mode_option_is_empty"
        const val FLOATINGBALL_PICTUREQUALITY_LD = "floatingBall_pictureQuality_LD"
        const val GAME_CONNECT_ERROR_RESTART = "game_connect_error_restart"
        const val GAME_TAG_SUM_GIFT_CRYSTAL_TEXT = "game_tag_sum_gift_crystal_text"
        const val GOODS_CLOUD_GAME_PAGE_SUBTITLE = "goods_cloud_game_page_subtitle"
        const val GOODS_PAGE_GOODS_ITEM_REMAIN_MIN = "goods_page_goods_item_remain_min"
        const val HOMEPAGE_SETTINGS = "homepage_settings"
        const val LABEL_INSTALL_FINISHED = "label_install_finished"
        const val MAC_GAMDPAD_PAUSE_TOAST = "mac_gamdpad_pause_toast"
        const val NOTIFICATION_DIALOG_BUY_AVATAR_SUPPLY_PACK_TIPS = "notification_dialog_buy_avatar_supply_pack_tips"
        const val PAY_ITEM_NAME_PLAY_CARD = "pay_item_name_play_card"
        const val PLAY_CENTER_GAME_LOADING_NOTICE = "play_center_game_loading_notice"
        const val QUEUE_DIALOG_PRIOR_TITLE_TIMECARD = "queue_dialog_prior_title_timecard"
        const val SELECT_HIGH_DELAY_NODE = "select_high_delay_node"
        const val STAR_CARD_PROMPT_TEXT = "star_card_prompt_text"
        const val TITLE_COMPATIBLE_MODE_DIALOG = "title_compatible_mode_dialog"
        const val TITLE_WELINK_CUSTOM_DIALOG_TYPE2 = "title_welink_custom_dialog_type2"
        const val VIBRATION_INTENSITY_WEAK = "vibration_intensity_weak"
        const val WEB_COPY_CONFIRM = "web_copy_confirm"
        const val WEB_M_DOWNLOAD_CLIENT = "web_m_download_client"
        /**
         * NOTICE holds Notice with a capital N, and SYSTEMERR further down holds SystemErr; each
         * is a single token in mixed case. Lower-case keys that end in notice, such as
         * NOTIFICATION_NOTICE and HOMEPAGE_NOTICE, are separate entries, and a bare lower-case
         * notice is not declared here.
         */
        const val NOTICE = "Notice"
        const val AREA_SETTING_ABOUT_CONTENT = "area_setting_about_content"
        const val PRINEVIA_ALERT_CONTENT_TOKEN_INVALID = "prinevia_alert_content_token_invalid"
        const val ZENNORIO_NET_EXCEPTION_CHOOSE_OK = "zennorio_net_exception_choose_ok"
        const val COMPATIBLE_MODE_SETTING_LABEL = "compatible_mode_setting_label"
        const val CONTENT_WALLET_FREE_TIME_DESCRIPTION_DIALOG = "content_wallet_free_time_description_dialog"
        const val DEFAULT_TITLE_SAVE_IMAGE_FAILED = "default_title_save_image_failed"
        const val DISPLAY_MODE_OPTION_MIDDLE_WINDOW = "display_mode_option_middle_window"
        const val FLOATINGBALL_PICTUREQUALITY_SD = "floatingBall_pictureQuality_SD"
        /**
         * Three keys share 63005: GAME_ERROR_DIALOG_63005_BUTTON, _CONTENT and _TITLE. They are
         * declared in that alphabetical order over three successive cycles of the list, not as one
         * block. They are also the only GAME_ERROR_DIALOG_ keys in the class.
         */
        const val GAME_ERROR_DIALOG_63005_BUTTON = "game_error_dialog_63005_button"
        const val GAME_TIME_RUN_OUT_DIALOG_COIN_PRIVILEGE_TIPS = "game_time_run_out_dialog_coin_privilege_tips"
        const val GOODS_CLOUD_GAME_PAGE_TITLE = "goods_cloud_game_page_title"
        const val GOODS_PAGE_MI_COIN_SPEED_UP_PRIVILEGE_TOOLTIP = "goods_page_mi_coin_speed_up_privilege_tooltip"
        const val HOMEPAGE_USER_CENTER = "homepage_user_center"
        const val LABEL_INSTALLING = "label_installing"
        const val MAC_SCREEN_CHANGE_DIALOG_CANCEL_BTN = "mac_screen_change_dialog_cancel_btn"
        const val NOTIFICATION_DIALOG_BUY_CRYSTAL_TIPS = "notification_dialog_buy_crystal_tips"
        const val PAY_ITEM_PLAYCARD_UNIT = "pay_item_playcard_unit"
        const val PLAY_CENTER_NOTICE_BAND = "play_center_notice_band"
        const val QUEUE_DIALOG_REGULAR_SUB_TITLE = "queue_dialog_regular_sub_title"
        const val SELECT_NODE_LAST_TIME = "select_node_last_time"
        const val STAR_CARD_PROMPT_TEXT_M = "star_card_prompt_text_m"
        const val TITLE_DEFAULT_MAINTENANCE = "title_default_maintenance"
        const val TITLE_WELINK_CUSTOM_DIALOG_TYPE3 = "title_welink_custom_dialog_type3"
        const val VIBRATION_NEW_FEATURE_GUIDE_TITLE = "vibration_new_feature_guide_title"
        const val WEB_COPY_FAIL = "web_copy_fail"
        const val WEB_MOB_SAVE_IMAGE_TIPS = "web_mob_save_image_tips"
        const val SYSTEMERR = "SystemErr"
        const val AREA_SETTING_ABOUT_TITLE = "area_setting_about_title"
        const val CHANGE_LANGUAGE_DIALOG_CONTENT = "change_language_dialog_content"
        const val ZENNORIO_NET_EXCEPTION_CHOOSE_OK_BEGIN_GAME = "zennorio_net_exception_choose_ok_begin_game"
        const val COMSUME_LIST_COIN_AMOUNT = "comsume_list_coin_amount"
        const val CONTENT_WALLET_FREE_TIME_DESCRIPTION_DIALOG_OVERSEA = "content_wallet_free_time_description_dialog_oversea"
        const val DEFAULT_TITLE_SAVE_IMAGE_SUCCESS = "default_title_save_image_success"
        const val DISPLAY_MODE_OPTION_SMALL_WINDOW = "display_mode_option_small_window"
        const val FLOATINGBALL_PICTUREQUALITY_SLD = "floatingBall_pictureQuality_SLD"
        const val GAME_ERROR_DIALOG_63005_CONTENT = "game_error_dialog_63005_content"
        const val GAME_TITLE_WIFI_DISCONNECTED = "game_title_wifi_disconnected"
        const val GOODS_DIALOG_GAME_ITEM_TAB_TITLE = "goods_dialog_game_item_tab_title"
        const val GOODS_PAGE_MYB_ITEM_TO_MINUTES = "goods_page_myb_item_to_minutes"
        /**
         * The HOVER_BOARD_ keys write hover_board as two words, and so does
         * LABEL_SHORTCUT_OPEN_HOVER_BOARD, while HOVERBOARD_TIMECARD_SUFFIX writes hoverboard as
         * one. Both spellings must be searched to find every key of this kind, and each spelling
         * names only its own entries.
         */
        const val HOVER_BOARD_DISPLAY_MODE_SHORTCUT = "hover_board_display_mode_shortcut"
        const val LABEL_LAUNCH_SETTING_TEXT = "label_launch_setting_text"
        const val MAC_SCREEN_CHANGE_DIALOG_RESTART_BTN = "mac_screen_change_dialog_restart_btn"
        const val NOTIFICATION_DIALOG_BUY_DISCOUNT_PACK_TIPS = "notification_dialog_buy_discount_pack_tips"
        const val PAY_MYB_TO_MINUTES = "pay_myb_to_minutes"
        const val PLAY_CENTER_NOTICE_DECODE_TIME = "play_center_notice_decode_time"
        /**
         * Both QUEUE_DIALOG_REGULAR_SUB_TITLE_ and QUEUE_DIALOG_REGULAR_TITLE_ carry _1011 and
         * _1012 suffixes, each beside a plain form without a number. That gives three subtitle
         * keys and three title keys, and no other number is declared for either.
         */
        const val QUEUE_DIALOG_REGULAR_SUB_TITLE_1011 = "queue_dialog_regular_sub_title_1011"
        const val SELECT_NODE_RECOMMEND = "select_node_recommend"
        const val STAR_CARD_TITLE = "star_card_title"
        const val TITLE_ENQUEUE_DIALOG_NORMAL_QUEUE = "title_enqueue_dialog_normal_queue"
        const val TITLE_WELINK_CUSTOM_DIALOG_TYPE4 = "title_welink_custom_dialog_type4"
        const val VIBRATION_SETTING_DESCRIPTION = "vibration_setting_description"
        const val WEB_COPY_SUCCESS = "web_copy_success"
        const val WEB_MOBILE_FRESHER_WIZARD = "web_mobile_fresher_wizard"
        const val ABOUT_APP_VERSION = "about_app_version"
        const val AUTO_SELECT_RECOMMEND_NODE = "auto_select_recommend_node"
        const val CHANGE_ML_TIP_FULL = "change_ml_tip_full"
        const val ZENNORIO_NET_EXCEPTION_WIFI_CONTENT = "zennorio_net_exception_wifi_content"
        const val COMSUME_LIST_FREETIME_AMOUNT = "comsume_list_freetime_amount"
        const val CONTENT_WELINK_CUSTOM_DIALOG_TYPE1 = "content_welink_custom_dialog_type1"
        const val DEFAULT_TITLE_USING_CLOUD_COIN = "default_title_using_cloud_coin"
        const val DISPLAY_MODE_OPTION_WINDOW = "display_mode_option_window"
        const val FLOATINGBALL_PICTUREQUALITY_UHD = "floatingBall_pictureQuality_UHD"
        const val GAME_ERROR_DIALOG_63005_TITLE = "game_error_dialog_63005_title"
        const val GAME_VIBRATION_INTENSITY_SUBLABEL = "game_vibration_intensity_sublabel"
        const val GOODS_DIALOG_NORMAL_ITEM_TAB_TITLE = "goods_dialog_normal_item_tab_title"
        const val GOODS_PAGE_PLAYCARD_EXPIRED = "goods_page_playcard_expired"
        const val HOVER_BOARD_DISPLAY_MODE_TITLE = "hover_board_display_mode_title"
        const val LABEL_NEED_SPACE = "label_need_space"
        const val MAC_SCREEN_CHANGE_DIALOG_RESTART_HINT_LABEL = "mac_screen_change_dialog_restart_hint_label"
        const val NOTIFICATION_DIALOG_BUY_GACHA_PACK_TIPS = "notification_dialog_buy_gacha_pack_tips"
        const val PAY_NO_AVAILABLE_PAY_WAY = "pay_no_available_pay_way"
        const val PLAY_CENTER_NOTICE_DELAY = "play_center_notice_delay"
        const val QUEUE_DIALOG_REGULAR_SUB_TITLE_1012 = "queue_dialog_regular_sub_title_1012"
        const val SERVER_ERROR = "server_error"
        const val STAR_CARD_TITLE_M = "star_card_title_m"
        const val TITLE_ENQUEUE_DIALOG_PAY_QUEUE = "title_enqueue_dialog_pay_queue"
        const val TITLE_WELINK_CUSTOM_DIALOG_TYPE5 = "title_welink_custom_dialog_type5"
        const val VIBRATION_SETTING_DISCLAIMER = "vibration_setting_disclaimer"
        const val WEB_DISABLE_PAYMENT_MSG = "web_disable_payment_msg"
        const val WEB_MORE_APP_SETTING_TITLE = "web_more_app_setting_title"
        const val ABOUT_EMAIL_ADDRESS = "about_email_address"
        const val AVAILABLE_TIME_TEXT = "available_time_text"
        const val CHECK_RESOLUTION_LOADING_MSG = "check_resolution_loading_msg"
        const val ZENNORIO_NETWORK_TYPE_MOBILE = "zennorio_network_type_mobile"
        /**
         * CONFIRM_COMPATIBLE_MODE_DIALOG and CANCEL_COMPATIBLE_MODE_DIALOG put the action word
         * first, while TITLE_COMPATIBLE_MODE_DIALOG and DESC_COMPATIBLE_MODE_DIALOG put their role
         * word first. The COMPATIBLE_MODE_DESCRIPTION_DIALOG_ keys, in turn, start with
         * compatible_mode. Finding every key of this group means searching for compatible_mode
         * anywhere in the value, not only at its start.
         */
        const val CONFIRM_COMPATIBLE_MODE_DIALOG = "confirm_compatible_mode_dialog"
        const val CONTENT_WELINK_CUSTOM_DIALOG_TYPE2 = "content_welink_custom_dialog_type2"
        const val DEFAULT_TITLE_USING_FREETIME = "default_title_using_freetime"
        const val DOWNLOAD_CLICK_NOW = "download_click_now"
        /**
         * FLOATVIEW_ keys join float and view, while FLOAT_VIEW_DOWNLOAD_GAME_TEXT and
         * INGAME_FLOAT_VIEW_PURCHASE_HISTORY_DESC keep them apart. Keys with ball in them likewise
         * appear as FLOATBALL_, floatingBall_ and, inside CONTROLLER_OPEN_FLOAT_BALL_GUIDE,
         * float_ball. Each spelling is fixed in its own key, so no single search finds them all.
         */
        const val FLOATVIEW_PLAYCARD_EXPIRED = "floatview_playcard_expired"
        const val GAME_ERROR_SERVER_DISCONNECT = "game_error_server_disconnect"
        const val GAME_VIBRATION_MODE_TITLE = "game_vibration_mode_title"
        const val GOODS_DIALOG_TITLE = "goods_dialog_title"
        const val GOODS_PAGE_PLAYCARD_FAST_CHANNEL_PRIVILEGE_TOOLTIP = "goods_page_playcard_fast_channel_privilege_tooltip"
        const val HOVER_BOARD_GUIDE_EXIT_GAME_TIPS = "hover_board_guide_exit_game_tips"
        const val LABEL_PRODUCT_LIMITED_TIME_DISCOUNT = "label_product_limited_time_discount"
        const val MAC_SCREEN_CHANGE_DIALOG_TITLE = "mac_screen_change_dialog_title"
        const val NOTIFICATION_DIALOG_BUY_LARGE_BP_TIPS = "notification_dialog_buy_large_bp_tips"
        const val PAY_NOW = "pay_now"
        const val PLAY_CENTER_NOTICE_FPS = "play_center_notice_fps"
        const val QUEUE_DIALOG_REGULAR_TITLE = "queue_dialog_regular_title"
        const val SETTING_ABOUT_APP_TITLE = "setting_about_app_title"
        const val STAR_GUIDE_IMG_M_BAIDU = "star_guide_img_m_baidu"
        const val TITLE_ENQUEUE_USING_COIN = "title_enqueue_using_coin"
        const val TOAST_AUTO_ENTER_COIN_QUEUE = "toast_auto_enter_coin_queue"
        const val VIBRATION_SETTING_OFF = "vibration_setting_off"
        const val WEB_DISABLE_PAYMENT_TITLE = "web_disable_payment_title"
        const val WEB_NET_MODE_DETAIL_DESC = "web_net_mode_detail_desc"
        const val ACCOUNT_LOGIN_REPEATED = "account_login_repeated"
        const val BACK_FIRST_PAGE = "back_first_page"
        const val CHECKBOX_BANDWIDTH = "checkbox_bandwidth"
        const val ZENNORIO_OVER_COIN_LIMIT = "zennorio_over_coin_limit"
        const val CONSUME_LIST_BUTTON_CLOUD_COIN_DURATION_HISTORY = "consume_list_button_cloud_coin_duration_history"
        const val CONTENT_WELINK_CUSTOM_DIALOG_TYPE3 = "content_welink_custom_dialog_type3"
        const val DEFAULT_TITLE_USING_PLAYCARD = "default_title_using_playcard"
        const val DOWNLOAD_MAC_BUTTON = "download_mac_button"
        const val FLOATVIEW_PLAYCARD_REMAIN_DAY = "floatview_playcard_remain_day"
        const val GAME_FLOATVIEW_BANNER_PAY_BTN = "game_floatview_banner_pay_btn"
        const val GAME_WALLET_STATUS_FREE_TIME_TO_CLOUD_COIN = "game_wallet_status_free_time_to_cloud_coin"
        const val GOODS_GAME_AVATAR_SUPPLY_PACK_TIPS_DIALOG_CONTENT = "goods_game_avatar_supply_pack_tips_dialog_content"
        const val GOODS_PAGE_PLAYCARD_ITEM_UNIT = "goods_page_playcard_item_unit"
        const val HOVER_BOARD_GUIDE_VIDEO_SETTING_TIPS = "hover_board_guide_video_setting_tips"
        const val LABEL_QUALITY_PRIORITY = "label_quality_priority"
        const val MAC_SHOW_CURSOR_GUIDE_TIPS = "mac_show_cursor_guide_tips"
        const val NOTIFICATION_DIALOG_BUY_MONTH_CARD_TIPS = "notification_dialog_buy_month_card_tips"
        const val PAY_OVER_NOTICE_AMOUNT = "pay_over_notice_amount"
        const val PLAY_CENTER_NOTICE_PACK_LOSS_RATE = "play_center_notice_pack_loss_rate"
        const val QUEUE_DIALOG_REGULAR_TITLE_1011 = "queue_dialog_regular_title_1011"
        const val SETTING_APP_NAME = "setting_app_name"
        const val STAR_GUIDE_IMG_M_CHROME = "star_guide_img_m_chrome"
        const val TITLE_GAME_ERROR = "title_game_error"
        const val TOAST_INPUT_ERROR = "toast_input_error"
        const val VIBRATION_SETTING_USAGE_GUIDE = "vibration_setting_usage_guide"
        const val WEB_DOWNLOAD = "web_download"
        const val WEB_NO_TIME_DOWNLOAD = "web_no_time_download"
        const val ACTION_CONFIRM_EXIT = "action_confirm_exit"
        const val BACKGROUND_SILENCE_MODE = "background_silence_mode"
        const val CHECKBOX_FPS = "checkbox_fps"
        const val ZENNORIO_PASSPORT_ID = "zennorio_passport_id"
        const val CONSUME_LIST_BUTTON_CLOUD_COIN_HISTORY = "consume_list_button_cloud_coin_history"
        const val CONTENT_WELINK_CUSTOM_DIALOG_TYPE4 = "content_welink_custom_dialog_type4"
        const val DEFAULT_UNLIMITED_PLAY_TIME = "default_unlimited_play_time"
        const val DRAG_TO_MOVE_STATUS_BAR = "drag_to_move_status_bar"
        const val FLOATVIEW_PLAYCARD_REMAIN_DAY_AND_HOUR = "floatview_playcard_remain_day_and_hour"
        const val GAME_FLOATVIEW_CONSUMING_LABEL = "game_floatview_consuming_label"
        const val GAME_WALLET_STATUS_PLAY_CARD_TO_CLOUD_COIN = "game_wallet_status_play_card_to_cloud_coin"
        const val GOODS_GAME_AVATAR_SUPPLY_PACK_TIPS_DIALOG_TITLE = "goods_game_avatar_supply_pack_tips_dialog_title"
        const val GOODS_PAGE_PLAYCARD_PRIVILEGE_FIRST_DAY_FREE_TOOLTIP = "goods_page_playcard_privilege_first_day_free_tooltip"
        const val HOVERBOARD_TIMECARD_SUFFIX = "hoverboard_timecard_suffix"
        const val LABEL_SCREENSHOT_SAVE_DIRECTORY = "label_screenshot_save_directory"
        const val MAIN_PAGE_LOADING = "main_page_loading"
        const val NOTIFICATION_DIALOG_BUY_SMALL_BP_TIPS = "notification_dialog_buy_small_bp_tips"
        const val PAY_PURCHASE_LIMIT = "pay_purchase_limit"
        const val PLAY_CENTER_NOTICE_SERVER_FPS = "play_center_notice_server_fps"
        const val QUEUE_DIALOG_REGULAR_TITLE_1012 = "queue_dialog_regular_title_1012"
        const val SETTING_AREA_CHANGED_BUTTON = "setting_area_changed_button"
        const val STAR_GUIDE_IMG_M_HUAWEI = "star_guide_img_m_huawei"
        const val TITLE_GAME_KEEP_ALIVE_SETTING = "title_game_keep_alive_setting"
        const val TOAST_PLEASE_SELECT_GOODS = "toast_please_select_goods"
        const val VIBRATION_SIDEBAR_SETTING_TITLE = "vibration_sidebar_setting_title"
        const val WEB_DOWNLOAD_ANDROID = "web_download_android"
        const val WEB_OPEN_ERROR_MESSAGE = "web_open_error_message"
        const val ACTION_SPEED_UP_CANCEL = "action_speed_up_cancel"
        const val BD = "bd"
        const val CHECKBOX_LATENCY = "checkbox_latency"
        const val ZENNORIO_PASSPORT_SECURITY = "zennorio_passport_security"
        const val CONSUME_LIST_BUTTON_FREE_TIME_COST = "consume_list_button_free_time_cost"
        const val CONTENT_WELINK_CUSTOM_DIALOG_TYPE5 = "content_welink_custom_dialog_type5"
        const val DEFAULT_WORSE_NETWORK_TIP = "default_worse_network_tip"
        /**
         * ENQUEUE_CONTENT_ESTIMATED_TIME_DEFAULT and its _IS_INVALID sibling put content before
         * estimated_time, while ENQUEUE_ESTIMATED_TIME and ENQUEUE_ESTIMATED_TIME_MIN do not. The
         * four are distinct keys, and that word order must be kept when referring to any of them
         * by value.
         */
        const val ENQUEUE_CONTENT_ESTIMATED_TIME_DEFAULT = "enqueue_content_estimated_time_default"
        const val FLOATVIEW_PLAYCARD_REMAIN_HOUR = "floatview_playcard_remain_hour"
        const val GAME_FREETIME_LOW_COIN = "game_freetime_low_coin"
        const val GAME_WALLET_STATUS_PLAY_CARD_TO_FREE_TIME = "game_wallet_status_play_card_to_free_time"
        const val GOODS_GAME_DISCOUNT_BIG_BP_TIPS_DIALOG_CONTENT = "goods_game_discount_big_bp_tips_dialog_content"
        const val GOODS_PAGE_PLAYCARD_REMAIN_DAY = "goods_page_playcard_remain_day"
        /**
         * This value splits time_out into two words, as PAY_TIME_OUT and PAY_TIME_OUT_DESC do.
         * CONTENT_ENQUEUE_TIMEOUT and LAUNCHER_ENQUEUE_OPERATION_TIMEOUT write timeout as one word
         * instead. Searching for either spelling alone finds only part of these keys.
         */
        const val HTTP_TIME_OUT = "http_time_out"
        const val LABEL_SELECT_INSTALL_PATH = "label_select_install_path"
        const val MAIN_PAGE_LOGIN_TIP = "main_page_login_tip"
        const val NOTIFICATION_DIALOG_BUY_UGC_CRYSTAL_TIPS = "notification_dialog_buy_ugc_crystal_tips"
        const val PAY_SELECT_WAY = "pay_select_way"
        const val PLAY_CENTER_RECONNECT_NOTICE = "play_center_reconnect_notice"
        const val QUEUE_DIALOG_SPEED_UP_BUTTON = "queue_dialog_speed_up_button"
        const val SETTING_COSTRECORD_LIST_COIN_AMOUNT = "setting_costrecord_list_coin_amount"
        const val STAR_GUIDE_IMG_M_SAFARI = "star_guide_img_m_safari"
        const val TITLE_GAME_SMOOTH_PRIOR_TIPS = "title_game_smooth_prior_tips"
        const val TOAST_QUEUE_NOW_IS_SWITCHING = "toast_queue_now_is_switching"
        const val VIBRATION_SWITCH_INTENSITY = "vibration_switch_intensity"
        const val WEB_DOWNLOAD_CLIENT_TITLE = "web_download_client_title"
        const val WEB_PASTE_FAILED_TIPS = "web_paste_failed_tips"
        const val ACTION_SPEED_UP_CONFIRM = "action_speed_up_confirm"
        const val BETA_TIP = "beta_tip"
        const val CHECKBOX_LOSS = "checkbox_loss"
        const val ZENNORIO_PING_SERVER = "zennorio_ping_server"
        const val CONSUME_LIST_BUTTON_FREE_TIME_HISTORY = "consume_list_button_free_time_history"
        const val CONTINUE_GAME = "continue_game"
        const val DESC_BADNETWORK_ALERT = "desc_badnetwork_alert"
        const val ENQUEUE_CONTENT_ESTIMATED_TIME_IS_INVALID = "enqueue_content_estimated_time_is_invalid"
        const val FLOATVIEW_PLAYCARD_REMAIN_MIN = "floatview_playcard_remain_min"
        const val GAME_GRAPHICS_MODE_ALERT_CONTENT = "game_graphics_mode_alert_content"
        const val GAMEPAD_BLUETOOTH_CONFLICT_TIPS_CONTENT = "gamepad_bluetooth_conflict_tips_content"
        const val GOODS_GAME_DISCOUNT_BIG_BP_TIPS_DIALOG_TITLE = "goods_game_discount_big_bp_tips_dialog_title"
        const val GOODS_PAGE_PLAYCARD_REMAIN_DAY_HOUR = "goods_page_playcard_remain_day_hour"
        const val HUABEI = "huabei"
        const val LABEL_SELECT_QUALITY_MODE = "label_select_quality_mode"
        const val MAINTAIN_ALERT_DATE_CONTENT_PREFIX = "maintain_alert_date_content_prefix"
        const val NOTIFICATION_DIALOG_BUY_UGC_LARGE_BP_TIPS = "notification_dialog_buy_ugc_large_bp_tips"
        const val PAY_SUCCESS = "pay_success"
        const val PLAY_CENTER_THINK_AGAIN = "play_center_think_again"
        const val QUEUE_DIALOG_SWITCH_FROM_FREEPASS_TYPE_CAPTION = "queue_dialog_switch_from_freepass_type_caption"
        const val SETTING_COSTRECORD_TAB_NAME = "setting_costrecord_tab_name"
        const val STAR_GUIDE_IMG_M_WECHAT = "star_guide_img_m_wechat"
        const val TITLE_INSTALLER_PROGRAM = "title_installer_program"
        const val TOAST_SWITCH_QUEUE_FAILED = "toast_switch_queue_failed"
        const val VIP_OPEN_PURCHASE = "vip_open_purchase"
        const val WEB_DOWNLOAD_CLOUD_CLIENT_TITLE = "web_download_cloud_client_title"
        const val WEB_PC_SAVE_IMAGE_TIPS = "web_pc_save_image_tips"
        const val ADD_TO_DESKTOP_FAILED = "add_to_desktop_failed"
        const val BLOCKED_WHEN_QUEUING = "blocked_when_queuing"
        const val CHECKBOX_NETWORK_TYPE = "checkbox_network_type"
        const val ZENNORIO_QUEUE_EXIT_TIP = "zennorio_queue_exit_tip"
        const val CONSUME_LIST_BUTTON_FREE_TIME_INCOME = "consume_list_button_free_time_income"
        const val CONTROLLER_OPEN_FLOAT_BALL_GUIDE = "controller_open_float_ball_guide"
        const val DESC_COMPATIBLE_MODE_DIALOG = "desc_compatible_mode_dialog"
        const val ENQUEUE_CURRENT_POSITION = "enqueue_current_position"
        const val FLOATVIEW_PLAYCARD_UNSUBSCRIBED = "floatview_playcard_unsubscribed"
        const val GAME_GRAPHICS_MODE_ALERT_TITLE = "game_graphics_mode_alert_title"
        const val GAMEPAD_BLUETOOTH_CONFLICT_TIPS_TITLE = "gamepad_bluetooth_conflict_tips_title"
        const val GOODS_GAME_DISCOUNT_PACK_TIPS_DIALOG_CONTENT = "goods_game_discount_pack_tips_dialog_content"
        const val GOODS_PAGE_PLAYCARD_REMAIN_HOUR = "goods_page_playcard_remain_hour"
        const val ICON_MI_COINS_SPEED_UP = "icon_mi_coins_speed_up"
        const val LABEL_SETTING_RESOLUTION_MODE = "label_setting_resolution_mode"
        const val MAINTENANCE_DIALOG_CONFIRM_TEXT = "maintenance_dialog_confirm_text"
        const val NOTIFICATION_DIALOG_BUY_UGC_SMALL_BP_TIPS = "notification_dialog_buy_ugc_small_bp_tips"
        const val PAY_SUCCESS_DESC = "pay_success_desc"
        /**
         * PLAYCARD holds playcard as one word, as TITLE_USING_PLAYCARD and PAY_ITEM_PLAYCARD_UNIT
         * also write it. Many other keys write play_card with an underscore, such as
         * PAY_ITEM_NAME_PLAY_CARD. Neither form is derived from the other, so both must be
         * searched.
         */
        const val PLAYCARD = "playcard"
        const val QUEUE_DIALOG_SWITCH_FROM_FREEPASS_TYPE_SUB_CAPTION = "queue_dialog_switch_from_freepass_type_sub_caption"
        const val SETTING_CURRENT_SELECTED_AREA = "setting_current_selected_area"
        const val START_FAILED = "start_failed"
        const val TITLE_LAUNCH_GAME_UNAVAILABLE = "title_launch_game_unavailable"
        const val TOAST_SWITCH_QUEUE_SWITCH_UNAVAILABLE = "toast_switch_queue_switch_unavailable"
        const val WALLET_COINS_TITLE = "wallet_coins_title"
        const val WEB_DOWNLOAD_DESC = "web_download_desc"
        const val WEB_PERMISSION_ACK_DIALOG_BTN = "web_permission_ack_dialog_btn"
        const val ADD_TO_HOME_GUIDE_IMG_M_BAIDU = "add_to_home_guide_img_m_baidu"
        const val BROWSER_COMPATIBILITY_NOTE = "browser_compatibility_note"
        const val CLOSE_APP_TIPS_CONTENT = "close_app_tips_content"
        const val ZENNORIO_QUEUE_MAINTENANCE = "zennorio_queue_maintenance"
        const val CONSUME_LIST_BUTTON_MYB_COST = "consume_list_button_myb_cost"
        const val CONTROLLER_OPEN_FLOAT_BALL_GUIDE_LOGITECH = "controller_open_float_ball_guide_logitech"
        const val DESC_COMPATIBLE_MODE_ERROR_DOWNLOAD_DIALOG = "desc_compatible_mode_error_download_dialog"
        const val ENQUEUE_DIALOG_SPEEDUP_TIPS = "enqueue_dialog_speedup_tips"
        const val FLUENCY_PRIORITY_MODE_DIALOG_CANCEL = "fluency_priority_mode_dialog_cancel"
        const val GAME_GRAPHICS_MODE_EXTRA_MOBILE_BADGE = "game_graphics_mode_extra_mobile_badge"
        const val GAMEPAD_BLUETOOTH_CONFLICT_TOAST = "gamepad_bluetooth_conflict_toast"
        const val GOODS_GAME_DISCOUNT_PACK_TIPS_DIALOG_TITLE = "goods_game_discount_pack_tips_dialog_title"
        const val GOODS_PAGE_PLAYCARD_REMAIN_MIN = "goods_page_playcard_remain_min"
        const val ICON_VIP_OPEN_SPEED_UP = "icon_vip_open_speed_up"
        const val LABEL_SHORTCUT_OPEN_HOVER_BOARD = "label_shortcut_open_hover_board"
        const val MESSAGE_CLIENT_IS_RUNNING_CONTINUE_INSTALL_WILL_CLOSE_CLIENT = "message_client_is_running_continue_install_will_close_client"
        const val NOTIFICATION_DIALOG_BUY_UGC_UPGRADE_BP_TIPS = "notification_dialog_buy_ugc_upgrade_bp_tips"
        const val PAY_TIME_OUT = "pay_time_out"
        const val PLAYCARD_INGAME_REDISPATCH_LOADING_TITLE = "playcard_ingame_redispatch_loading_title"
        const val QUEUE_DIALOG_SWITCH_QUEUE_BUTTON = "queue_dialog_switch_queue_button"
        const val SETTING_EXIT_APP = "setting_exit_app"
        const val START_GAME_CG_ERROR_CODE_1025_MSG = "start_game_cg_error_code_1025_msg"
        const val TITLE_LOGIN_STATE_FAILED = "title_login_state_failed"
        const val TOP_NOTICE_PLAYCARD = "top_notice_playcard"
        const val WALLET_PLAYCARD_ACTIVATED_TIPS_ABOUT_EXPRIE = "wallet_playcard_activated_tips_about_exprie"
        const val WEB_DOWNLOAD_DESC2 = "web_download_desc2"
        const val WEB_PERMISSION_ACK_DIALOG_CONTENT_IMG = "web_permission_ack_dialog_content_img"
        const val ADD_TO_HOME_GUIDE_IMG_M_CHROME = "add_to_home_guide_img_m_chrome"
        const val BTN__ENABLE_VIDEO_ENHANCE_FAILURE = "btn__enable_video_enhance_failure"
        const val CLOSE_APP_TIPS_TITLE = "close_app_tips_title"
        const val ZENNORIO_QUEUE_QUIT = "zennorio_queue_quit"
        const val CONSUME_RECORD_GAME_TIME = "consume_record_game_time"
        const val COPY_LINK_BTN = "copy_link_btn"
        const val DESC_COMPATIBLE_MODE_ERROR_SWITCH_DIALOG = "desc_compatible_mode_error_switch_dialog"
        const val ENQUEUE_DONOT_WANT_QUEUE = "enqueue_donot_want_queue"
        const val FLUENCY_PRIORITY_MODE_DIALOG_CONFIRM = "fluency_priority_mode_dialog_confirm"
        const val GAME_GRAPHICS_MODE_EXTRA_MOBILE_TITLE = "game_graphics_mode_extra_mobile_title"
        const val GAMEPAD_TIPS_CLOSE_BUTTON = "gamepad_tips_close_button"
        const val GOODS_GAME_DISCOUNT_SMALL_BP_TIPS_DIALOG_CONTENT = "goods_game_discount_small_bp_tips_dialog_content"
        const val GOODS_PAGE_PLAYCARD_UNLIMITED_PLAY_TIME_PRIVILEGE_TOOLTIP = "goods_page_playcard_unlimited_play_time_privilege_tooltip"
        const val ICON_VIP_SPEED_UP = "icon_vip_speed_up"
        const val LABEL_START_AUTO_LAUNCH = "label_start_auto_launch"
        const val MESSAGE_CLIENT_IS_RUNNING_CONTINUE_UNINSTALL_WILL_CLOSE_CLIENT = "message_client_is_running_continue_uninstall_will_close_client"
        const val NOTIFICATION_DIALOG_BUY_UPGRADE_BP_TIPS = "notification_dialog_buy_upgrade_bp_tips"
        const val PAY_TIME_OUT_DESC = "pay_time_out_desc"
        const val POP_UP_NOTIFICATION_CONTENT = "pop_up_notification_content"
        const val QUEUE_DIALOG_SWITCH_TO_COINS_TYPE_CAPTION = "queue_dialog_switch_to_coins_type_caption"
        const val SETTING_FEEDBACK_GUIDE_TEXT = "setting_feedback_guide_text"
        /**
         * The three start-game loading tip values end in key1, key2 and key3: the word key is part
         * of the text, and the digit follows it with no underscore. They are declared in that
         * order over successive cycles, and no fourth one is declared.
         */
        const val START_GAME_LOADING_TIPS_KEY1 = "start_game_loading_tips_key1"
        const val TITLE_LOGIN_TO_BAN = "title_login_to_ban"
        const val TRIAL_PLAYCARD_UPGRADE_BTN = "trial_playcard_upgrade_btn"
        const val WALLET_PLAYCARD_ACTIVATED_TIPS_NORMAL = "wallet_playcard_activated_tips_normal"
        const val WEB_DOWNLOAD_DEVELOPER = "web_download_developer"
        const val WEB_PERMISSION_ACK_DIALOG_CONTENT_TEXT = "web_permission_ack_dialog_content_text"
        const val ADD_TO_HOME_GUIDE_IMG_M_HUAWEI = "add_to_home_guide_img_m_huawei"
        const val BTN_ENABLE_LATER = "btn_enable_later"
        const val CLOSE_GAME = "close_game"
        const val ZENNORIO_QUEUE_TIP = "zennorio_queue_tip"
        const val CONTENT_BAD_NETWORK_DIALOG = "content_bad_network_dialog"
        const val COPY_LINK_SUCCESS = "copy_link_success"
        const val DESC_COMPATIBLE_MODE_SWITCH = "desc_compatible_mode_switch"
        const val ENQUEUE_ESTIMATED_OVER_TIME_TEXT = "enqueue_estimated_over_time_text"
        const val FLUENCY_PRIORITY_MODE_DIALOG_TIP_CONTENT = "fluency_priority_mode_dialog_tip_content"
        const val GAME_GRAPHICS_MODE_MOBILE_BADGE = "game_graphics_mode_mobile_badge"
        const val GAMEPAD_TIPS_TITLE = "gamepad_tips_title"
        const val GOODS_GAME_DISCOUNT_SMALL_BP_TIPS_DIALOG_TITLE = "goods_game_discount_small_bp_tips_dialog_title"
        const val GOODS_PAGE_PLAYCARD_UNSUBSCRIBED = "goods_page_playcard_unsubscribed"
        const val IMAGE_RENDERING_FAILED = "image_rendering_failed"
        const val LABEL_UNINSTALLING = "label_uninstalling"
        const val MESSAGE_INSTALL_PATH_INVALID = "message_install_path_invalid"
        const val NOTIFICATION_DISPLAY_REFRESH_RATE_NOT_PERFECT = "notification_display_refresh_rate_not_perfect"
        const val PAY_UA_NOTICE_CLICK = "pay_ua_notice_click"
        const val POP_UP_TRIAL_PLAY_CARD_NOTIFICATION_CONTENT = "pop_up_trial_play_card_notification_content"
        const val QUEUE_DIALOG_SWITCH_TO_COINS_TYPE_SUB_CAPTION = "queue_dialog_switch_to_coins_type_sub_caption"
        const val SETTING_GAME_NAME = "setting_game_name"
        const val START_GAME_LOADING_TIPS_KEY2 = "start_game_loading_tips_key2"
        const val TITLE_PUBLISHER_CUSTOM_DIALOG_BUSINESS_TYPE1 = "title_mihoyo_custom_dialog_business_type1"
        /**
         * The value keeps lackSpaceTip in camel case after a lower-case txt_ prefix, while the
         * name writes LACKSPACETIP as one block. Lowercasing the name gives txt_lackspacetip,
         * which differs from this key in two capitals, so the value has to be copied, not derived.
         */
        const val TXT_LACKSPACETIP = "txt_lackSpaceTip"
        const val WALLET_PLAYCARD_NOT_ACTIVATED_TIPS = "wallet_playcard_not_activated_tips"
        const val WEB_DOWNLOAD_IOS = "web_download_ios"
        const val WEB_PERMISSION_ACK_DIALOG_TITLE = "web_permission_ack_dialog_title"
        const val ADD_TO_HOME_GUIDE_IMG_M_SAFARI = "add_to_home_guide_img_m_safari"
        const val BTN_ENABLE_NOW = "btn_enable_now"
        const val CLOSE_GAME_WINDOW_CONTENT = "close_game_window_content"
        const val ZENNORIO_QUEUE_TITLE_TIP = "zennorio_queue_title_tip"
        const val CONTENT_CHANGED_SCREENSHOT_SAVE_DIR = "content_changed_screenshot_save_dir"
        const val COPY_LINK_TEXT = "copy_link_text"
        const val DEVICE_PERFORMANCE_LOW_NOTICE_TOAST = "device_performance_low_notice_toast"
        const val ENQUEUE_ESTIMATED_RANK = "enqueue_estimated_rank"
        const val FLUENCY_PRIORITY_MODE_DIALOG_TIP_TITLE = "fluency_priority_mode_dialog_tip_title"
        const val GAME_GRAPHICS_MODE_MOBILE_LABEL = "game_graphics_mode_mobile_label"
        const val GET_MYB_NOTICE = "get_myb_notice"
        const val GOODS_GAME_GACHA_PACK_TIPS_DIALOG_CONTENT = "goods_game_gacha_pack_tips_dialog_content"
        const val GOODS_PLAYCARD_GENERAL_DAY_HOUR = "goods_playcard_general_day_hour"
        /**
         * info_plist.bundle_display_name and INFO_PLIST_BUNDLE_NAME below share the dotted
         * info_plist. prefix, and the part after the dot is ordinary snake case. The dot is part
         * of each key, so a search for info_plist_ with an underscore finds neither value.
         */
        const val INFO_PLIST_BUNDLE_DISPLAY_NAME = "info_plist.bundle_display_name"
        const val LABEL_UPDATE_FAILED = "label_update_failed"
        const val MESSAGE_INSTALLED_NEW_VERSION_WHETHER_TO_INSTALL_OLD_VERSION = "message_installed_new_version_whether_to_install_old_version"
        const val NOTIFICATION_NOTICE = "notification_notice"
        const val PAY_UA_NOTICE_TITLE = "pay_ua_notice_title"
        const val PREVENT_EPILEPSY_CONTENT = "prevent_epilepsy_content"
        const val QUEUE_DIALOG_SWITCH_TO_PLAYCARD_TYPE_CAPTION = "queue_dialog_switch_to_playcard_type_caption"
        const val SETTING_INSTALL_APP_TITLE = "setting_install_app_title"
        const val START_GAME_LOADING_TIPS_KEY3 = "start_game_loading_tips_key3"
        const val TITLE_PUBLISHER_CUSTOM_DIALOG_BUSINESS_TYPE2 = "title_mihoyo_custom_dialog_business_type2"
        const val UD = "ud"
        const val WALLET_PLAYCARD_NOT_ACTIVATED_TITLE = "wallet_playcard_not_activated_title"
        const val WEB_DOWNLOAD_NATIVE_CLIENT_TITLE = "web_download_native_client_title"
        const val WEB_PERMISSION_CONFIRM_DIALOG_CONFIRM_BTN = "web_permission_confirm_dialog_confirm_btn"
        const val ADD_TO_HOME_PROMPT_TEXT_M = "add_to_home_prompt_text_m"
        const val BTN_SPEED_UP = "btn_speed_up"
        const val CLOSE_GAME_WINDOW_EXIT_BUTTON = "close_game_window_exit_button"
        const val ZENNORIO_RECONNECT_SUCCESS = "zennorio_reconnect_success"
        const val CONTENT_DEFAULT_MAINTENANCE = "content_default_maintenance"
        const val COPY_TO_CLIPBOARD_EMPTY = "copy_to_clipboard_empty"
        const val DIALOG_GAME_NEED_PATCH_CANCEL = "dialog_game_need_patch_cancel"
        const val ENQUEUE_ESTIMATED_TIME = "enqueue_estimated_time"
        const val FLUENT = "fluent"
        const val GAME_GRAPHICS_MODE_MOBILE_SUBTITLE = "game_graphics_mode_mobile_subtitle"
        const val GET_PRODUCT_FAILED = "get_product_failed"
        const val GOODS_GAME_GACHA_PACK_TIPS_DIALOG_TITLE = "goods_game_gacha_pack_tips_dialog_title"
        const val GOODS_PLAYCARD_GENERAL_HOUR = "goods_playcard_general_hour"
        const val INFO_PLIST_BUNDLE_NAME = "info_plist.bundle_name"
        const val LABEL_UPDATING = "label_updating"
        const val MESSAGE_INSTALLED_SAME_VERSION_WHETHER_TO_INSTALL = "message_installed_same_version_whether_to_install"
        const val NOTIFICATION_SOURCE_NAME_1 = "notification_source_name_1"
        const val PAYING = "paying"
        const val PREVENT_EPILEPSY_TITLE = "prevent_epilepsy_title"
        const val QUEUE_DIALOG_SWITCH_TO_PLAYCARD_TYPE_SUB_CAPTION = "queue_dialog_switch_to_playcard_type_sub_caption"
        const val SETTING_INSTALL_PATH_SELECT_DIALOG_TITLE = "setting_install_path_select_dialog_title"
        const val STATUS_BAD_NETWORK = "status_bad_network"
        const val TITLE_PUBLISHER_CUSTOM_DIALOG_BUSINESS_TYPE3 = "title_mihoyo_custom_dialog_business_type3"
        /**
         * The three UGC_STAGE_BAD_PERF_ALERT_ keys end in moderate, severe and slight, and are
         * declared in that alphabetical order. Only these three exist, and their order in the
         * class says nothing about any ranking between them.
         */
        const val UGC_STAGE_BAD_PERF_ALERT_MODERATE = "ugc_stage_bad_perf_alert_moderate"
        const val WALLET_PLAYCARD_REMAIN = "wallet_playcard_remain"
        const val WEB_DOWNLOAD_OTHER = "web_download_other"
        const val WEB_PERMISSION_CONFIRM_DIALOG_CONTENT = "web_permission_confirm_dialog_content"
        const val ADULT_MSG = "adult_msg"
        const val BUTTON_AUTO_RUN = "button_auto_run"
        const val CLOSE_GAME_WINDOW_RESUME_GAME_BUTTON = "close_game_window_resume_game_button"
        const val ZENNORIO_SETTINGS_COIN_QUEUE = "zennorio_settings_coin_queue"
        const val CONTENT_ENABLE_VIDEO_ENHANCE_FAILURE = "content_enable_video_enhance_failure"
        const val COPY_TO_CLIPBOARD_FINISHED = "copy_to_clipboard_finished"
        const val DIALOG_GAME_NEED_PATCH_CONFIRM = "dialog_game_need_patch_confirm"
        const val ENQUEUE_ESTIMATED_TIME_MIN = "enqueue_estimated_time_min"
        const val FORBIDDEN_DIALOG_MESSAGE = "forbidden_dialog_message"
        const val GAME_GRAPHICS_MODE_MOBILE_SWITCH_BTN = "game_graphics_mode_mobile_switch_btn"
        const val GIFTED_MSG_CLOUD_COIN_TITLE_FUNC_TYPE_13 = "gifted_msg_cloud_coin_title_func_type_13"
        const val GOODS_GAME_GAME_GOODS_DETAIL = "goods_game_game_goods_detail"
        const val GOODS_PLAYCARD_GENERAL_MIN = "goods_playcard_general_min"
        const val INGAME_CELLULAR_TOAST_CONTENT = "ingame_cellular_toast_content"
        const val LABEL_VERSION_NUMBER = "label_version_number"
        const val MESSAGE_INSTALLER_IS_RUNNING = "message_installer_is_running"
        const val NOTIFICATION_SOURCE_NAME_4 = "notification_source_name_4"
        const val PAYING_CONTENT = "paying_content"
        const val PRIVILEGE_HAS_GOT = "privilege_has_got"
        const val QUEUE_DIALOG_SWITCHING = "queue_dialog_switching"
        const val SETTING_LANGUAGE_DIALOG_CONTENT = "setting_language_dialog_content"
        const val STATUS_EMPTY_FREE_TIME_HISTORY = "status_empty_free_time_history"
        const val TITLE_PUBLISHER_CUSTOM_DIALOG_BUSINESS_TYPE4 = "title_mihoyo_custom_dialog_business_type4"
        const val UGC_STAGE_BAD_PERF_ALERT_SEVERE = "ugc_stage_bad_perf_alert_severe"
        const val WALLET_STATUS_TOAST_TIP_COINS_PRIVILEGE = "wallet_status_toast_tip_coins_privilege"
        const val WEB_DOWNLOAD_PC = "web_download_pc"
        const val WEB_PERMISSION_CONFIRM_DIALOG_CONTENT_IMG = "web_permission_confirm_dialog_content_img"
        /**
         * AGE_REMINDER_DESC is declared near the end, while AGE_REMINDER_TITLE is the first
         * constant in the class. Because the list cycles through leading letters, a title and its
         * description can sit at opposite ends of it; check both places when changing either one.
         */
        const val AGE_REMINDER_DESC = "age_reminder_desc"
        const val BUTTON_CANCEL_CHANGED_SCREENSHOT_SAVE_DIR = "button_cancel_changed_screenshot_save_dir"
        const val CLOUD_COIN_DURATION = "cloud_coin_duration"
        const val ZENNORIO_SETTINGS_COIN_QUEUE_DES = "zennorio_settings_coin_queue_des"
        const val CONTENT_ENQUEUE_DEVICE_CONFLICT = "content_enqueue_device_conflict"
        const val CREDIT_NOT_ENOUGH_DOWNLOAD_NATIVE_GAME_BTN = "credit_not_enough_download_native_game_btn"
        const val DIALOG_GAME_NEED_PATCH_MESSAGE = "dialog_game_need_patch_message"
        const val ENQUEUE_MAYBE_DOWNLOAD = "enqueue_maybe_download"
        const val FORBIDDEN_DIALOG_REASON = "forbidden_dialog_reason"
        const val GAME_GRAPHICS_MODE_MOBILE_TITLE = "game_graphics_mode_mobile_title"
        const val GIFTED_MSG_FREE_TIME_TITLE_FUNC_TYPE_13 = "gifted_msg_free_time_title_func_type_13"
        const val GOODS_GAME_GIFTED_LABEL = "goods_game_gifted_label"
        const val GRAPHICS_MODE_SETTING_DESCRIPTION = "graphics_mode_setting_description"
        const val INGAME_CELLULAR_TOAST_LOW_DATA_MODE_OFF_CONTENT = "ingame_cellular_toast_low_data_mode_off_content"
        const val LABEL_VIDEO_ENHANCE = "label_video_enhance"
        const val MESSAGE_READ_AND_CHECK_SOFTWARE_LICENSE_AGREEMENT = "message_read_and_check_software_license_agreement"
        const val NOTIFICATION_TRANSFER_TRIAL_PLAYCARD_WHEN_HAVE_PLAYCARD_TEXT = "notification_transfer_trial_playcard_when_have_playcard_text"
        const val PAYMENT_CANCELLED = "payment_cancelled"
        const val PRIVILEGE_WILL_GET = "privilege_will_get"
        const val QUEUE_DIALOG_WAITING_POSITION_DESCRIPTION_TOOLTIP = "queue_dialog_waiting_position_description_tooltip"
        const val SETTING_UNDERSTAND_APP_TITLE = "setting_understand_app_title"
        const val STATUS_HAVE_NOT_GOT_FREE_TIME = "status_have_not_got_free_time"
        const val TITLE_PUBLISHER_CUSTOM_DIALOG_BUSINESS_TYPE5 = "title_mihoyo_custom_dialog_business_type5"
        const val UGC_STAGE_BAD_PERF_ALERT_SLIGHT = "ugc_stage_bad_perf_alert_slight"
        const val WEAK_NETWORK_ENTRANCE_GAME_DIALOG_CONFIRM_BUTTON = "weak_network_entrance_game_dialog_confirm_button"
        const val WEB_DOWNLOAD_PERMISSION = "web_download_permission"
        /**
         * This last key belongs to the WEB_PERMISSION_CONFIRM_DIALOG_ group, whose members TITLE,
         * CONFIRM_BTN, CONTENT, CONTENT_IMG and QUIT_BTN are spread from near the top to here. The
         * WEB_PERMISSION_ACK_DIALOG_ group has BTN, CONTENT_IMG, CONTENT_TEXT and TITLE instead.
         * The two groups do not share one suffix set; for example, CONTENT in one corresponds to
         * CONTENT_TEXT in the other.
         */
        const val WEB_PERMISSION_CONFIRM_DIALOG_QUIT_BTN = "web_permission_confirm_dialog_quit_btn"
    }
}
