/*
 * Collects the string names of configuration entries as compile-time constants inside an
 * interface's companion, so callers write ConfigKeys.NAME without implementing anything. Most keys
 * are fixed strings. The super-resolution key is the exception: getSuperResolutionArea picks it at
 * call time from the isWelinkApp flag on CloudConfig.instance. Its two candidate strings are
 * private, so that method is the only way to reach them. Because const val values are inlined into
 * the code that uses them, a changed string reaches other modules only after they are recompiled.
 */
package app.keys

import com.landaren.zennorio.commonlib.config.CloudConfig

/**
 * 配置项的 key
 */
interface ConfigKeys {
    /**
     * Named companion, so members are reachable as ConfigKeys.X or ConfigKeys.ConfigKeyHolder.X;
     * it carries no state beyond these constants and the one method.
     */
    companion object ConfigKeyHolder {

        /**
         * Reads the flag on every call rather than caching it, so the key follows whatever
         * CloudConfig.instance reports at that moment: true yields the welink key, false the plain
         * one.
         */
        fun getSuperResolutionArea(): String {
            return if (CloudConfig.instance.isWelinkApp) {
                WELINK_SUPER_RESOLUTION_AREA
            } else {
                SUPER_RESOLUTION_AREA
            }
        }

        /**
         * Separate entry from FPS_LENGTH_POINT_QUEUE below; the two strings differ, so they never
         * share a value.
         */
        const val LENGTH_POINT_QUEUE = "length_point_queue"

        // fps点队列深度
        const val FPS_LENGTH_POINT_QUEUE = "fps_length_point_queue"

        // 显示网络气泡的概率
        const val RATIO_SHOW_BAD_NETWORK_TIP = "ratio_show_bad_network_tip"

        //显示帧率气泡的概率
        const val RATIO_SHOW_BAD_FPS_TIP = "ratio_show_bad_fps_tip"

        //无限时长开关
        const val ENABLE_UNLIMITED_PLAY_TIME_ICON = "enable_unlimited_play_time_icon"

        // fps判断是否是坏点阈值
        const val FPS_BAD_POINT_THRESHOLD = "fps_bad_point_threshold"

        //快速通道开关
        const val ENABLE_FAST_CHANNEL_ICON = "enable_fast_channel_icon"

        /**
         * Only the string value identifies the entry, so renaming a constant alone keeps reading
         * the same key, while editing a string switches to a different entry.
         */
        const val SHARE_TEXT_MAX_LENGTH = "share_text_max_length"

        // 是否启用气泡
        const val ENABLE_BAD_NETWORK_TIP = "enable_bad_network_tip"

        //分享超时的时间
        const val SHARE_TIME_OUT = "share_time_out"

        //welink 热修复平台切换
        const val SWITCH_WELINK_HOTFIX_PLATFORM = "switch_welink_hotfix_platform"

        const val GAMEPAD_SUPPORT_DEVICE_MODEL = "gamepad_support_device_model"

        //首日免费开关
        const val ENABLE_FIRST_DAY_FREE = "enable_first_day_free"

        //使用lottie的平台
        const val USE_LOTTIE_PLATFORMS = "use_lottie_platforms"

        const val START_GAME_LOADING_TIPS = "start_game_loading_tips"

        const val CREDIT_ALERT_DISPLAY_DURATION = "credit_alert_display_duration"

        const val RATIO_ANDROID_PHONE_OR_PAD = "ratio_android_phone_or_pad"

        /**
         * Distinct from DURATION_LAUNCH_GAME_LOADING_THRESHOLD further down; both strings are
         * kept, and each names its own entry.
         */
        const val DURATION_LAUNCH_GAME_LOADING_THRESHOLD_V2 =
            "duration_launch_game_loading_threshold_v2"

        //新手教程开关
        const val SWITCH_FRESHER_WIZARD = "switch_fresher_wizard"

        const val HOME_BG_BLURRY = "home_bg_blurry"

        //新手教程倒计时时间
        const val DURATION_FRESHER_WIZARD = "duration_fresher_wizard"

        const val ENQUEUE_ESTIMATED_TIME_MAP = "enqueue_estimated_time_map"

        //是否长时间闪烁
        const val ENABLE_LONG_TIME_LIGHT = "enable_long_time_light"

        const val GET_DISPATCH_TICKET_INFO_RETRY_TIMES = "get_dispatch_ticket_info_retry_times"

        //ping超过该时间失效
        const val PING_RESULT_VALID_DURATION = "ping_result_valid_duration"

        const val ENABLE_QUEUE_SUCCESS_SHOCK_TIP = "enable_queue_success_shock_tip"

        const val LOW_RAM_DEVICE_THRESHOLD = "low_ram_device_threshold"

        const val DURATION_LAUNCH_GAME_LOADING_THRESHOLD =
            "duration_launch_game_loading_threshold"

        /**
         * Related in name to CLOUDPASS_RETRY_TO_DISPATCH_VALID_DURATION below, but each string
         * names a separate entry.
         */
        const val CLOUDPASS_RETRY_TO_DISPATCH_ERROR_CODES =
            "cloudpass_retry_to_dispatch_error_codes"

        //排队预计时间上限
        const val ENQUEUE_ESTIMATED_TIME_BOUND_TOP = "enqueue_estimated_time_bound_top"

        //开始游戏失败后重试的错误码
        const val START_GAME_FAILED_RETRY_ERROR_CODES =
            "start_game_failed_retry_error_codes"

        //重新请求dispatch的持续时间
        const val CLOUDPASS_RETRY_TO_DISPATCH_VALID_DURATION =
            "cloudpass_retry_to_dispatch_valid_duration"

        /**
         * Pairs with ENQUEUE_ESTIMATED_TIME_BOUND_TOP above; these keys only name the two entries,
         * and nothing here checks that one bound lies below the other.
         */
        const val ENQUEUE_ESTIMATED_TIME_BOUND_BOTTOM = "enqueue_estimated_time_bound_bottom"

        //游戏等待首帧loading超时的检测间隔
        const val GAME_WAITING_FIRST_FRAME_LOADING_TIMEOUT_INTERVAL =
            "game_waiting_first_frame_loading_timeout_interval"

        /**
         * Separate key from the ENQUEUE_ESTIMATED_TIME_* entries around it, despite the shared
         * enqueue_ prefix.
         */
        const val ENQUEUE_RETEST_CONFIG = "enqueue_retest_config"

        const val ENQUEUE_ESTIMATED_TIME_FALLBACK_DURATION =
            "enqueue_estimated_time_fallback_duration"

        //排队时禁止退出登录
        const val FORBID_ENQUEUE_LOGOUT = "forbid_enqueue_logout"

        //是否启用用户协议合规管控
        const val ENABLED_USER_AGREEMENT_COMPLIANCE =
            "enabled_user_agreement_compliance"

        /**
         * 是否显示排队预计位置
         */
        const val ENQUEUE_ESTIMATED_POSITION_TIPS_VISIBLE =
            "enqueue_estimated_position_tips_visible"

        //每小时网络气泡提示次数上限
        const val BAD_NETWORK_TIP_LIMIT_PER_HOUR = "bad_network_tip_limit_per_hour"

        //每局游戏内网络气泡提示次数上限
        const val BAD_NETWORK_TIP_LIMIT_PER_GAME = "bad_network_tip_limit_per_game"

        const val UNSTABLE_ZIP_CODE_ASN_CONFIG = "unstable_zip_code_asn_config"

        const val CLOUD_PATCH_UPDATE_ALERT = "cloud_patch_update_alert"


        /**
         * Separate key from CLOUD_PATCH_UPDATE_ALERT above, differing only by the mi_ prefix in
         * its string.
         */
        const val MI_CLOUD_PATCH_UPDATE_ALERT = "mi_cloud_patch_update_alert"

        // 获取剪贴板文本的超时时间
        const val GET_CLIPBOARD_DATA_TIMEOUT = "get_clipboard_data_timeout"

        // http 请求是否开启重试
        const val ENABLE_HTTP_RETRY = "enable_http_retry"

        /**
         * Separate key from START_GAME_LOADING_TIPS; the two exist side by side, and neither
         * string is derived from the other.
         */
        const val START_GAME_LOADING_TIPS_MULTI_LANGUAGE =
            "start_game_loading_tips_multi_language"

        const val LANGUAGE_LIST = "language_list"

        // 语言类型配置
        const val LANGUAGE_SYSTEM_CODE = "language_system_code"

        // h5日志是否立即上报
        const val ENABLE_H5LOG_REPORT_IMMEDIATELY = "enable_h5log_report_immediately"

        const val ENABLE_SDK_OPEN_NOTICE = "enable_sdk_open_notice"

        // 小米币加速特权开关
        const val ENABLE_MI_COIN_SPEED_UP_PRIVILEGE =
            "enable_mi_coin_speed_up_privilege"

        // 云币每分钟消耗的云币个数
        const val CREDIT_CONSUME_AMOUNT_PER_MINUTE =
            "credit_consume_amount_per_minute"

        const val BAD_FPS_PERCENTAGE = "bad_fps_percentage"

        // 超分配置key（非welink应用）
        private const val SUPER_RESOLUTION_AREA = "super_resolution_area"

        // 超分配置key（welink应用）
        private const val WELINK_SUPER_RESOLUTION_AREA = "welink_super_resolution_area"

        const val FEEDBACK_URL = "feedback_url"

        /**
         * Separate key from FEEDBACK_URL, differing only by the _exam suffix.
         */
        const val FEEDBACK_URL_EXAM = "feedback_url_exam"

        const val FPS_LIST = "fps_list"

        /**
         * Separate entry from KEEP_ALIVE_DURATION and GAME_EVENT_KEEP_ALIVE_CONFIG; all three
         * strings differ.
         */
        const val KEEP_ALIVE_CONFIG = "keep_alive_config"

        // 保活时长
        const val KEEP_ALIVE_DURATION = "keep_alive_duration"

        /*
         * 下载原生游戏的配置
         * */
        const val DOWNLOAD_NATIVE_GAME_CONFIG =
            "download_native_game_config"

        const val ANDROID_DISPATCH_VERSIONS =
            "android_dispatch_versions"

        const val LIST_PRICE_TIERV2_ENABLE = "list_price_tierv2_enable"

        /*
         * 热修复开关
         * */
        const val HOTFIX_OPEN = "hotfix_open"

        /*
         * 传感器开关
         * */
        const val OPEN_SENSOR = "open_sensor"

        /*
         * 是否显示内测提示
         * */
        const val SHOW_BETA_TIP = "show_beta_tip"

        /*
         *  咨询备案接口URL
         * */
        const val SEARCH_CLOUD_GAME_RECORD_NUMBER_URL =
            "search_cloud_game_record_number_url"

        /**
         * Separate key from OPEN_SENSOR above, told apart by the mi_cloud_ prefix.
         */
        const val MI_CLOUD_OPEN_SENSOR = "mi_cloud_open_sensor"

        /*
         * 未成年支付提示语
         * */
        const val TEENAGER_PAY_TIP = "teenager_pay_tip"


        //是否显示游戏时长
        const val ENABLE_FLOAT_VIEW_GAMING_TIME = "enable_float_view_gaming_time"

        // crashsdk 采样比例
        const val CRASHSDK_PERCENTAGE_RATIO =
            "crashsdk_percentage_ratio"

        //支付后弹框的道具类型
        const val POPUP_DIALOG_AFTER_PAY_ITEM_TYPE =
            "popup_dialog_after_pay_item_type"

        // 下载补丁超时时间
        const val DOWNLOAD_CG_PATCH_OVERTIME = "download_cg_patch_overtime"

        //传感器
        const val ANDROID_SENSOR_LEVELS = "android_sensor_levels"

        // 安全模式配置
        const val SAFE_MODE_CONFIG = "safe_mode_config"

        const val NET_STATE_CONFIG = "net_state_config"

        // 无操作提示的时间
        const val TIME_OF_NO_OPERATION_TIP = "time_of_no_operation_tip"

        // 提示帧率气泡的配置
        const val ENABLE_BAD_FPS_TIP = "enable_bad_fps_tip"

        //loading界面保存图片的游戏配置
        const val SAVE_IMAGE_LOADING = "save_image_loading"

        // 保存图片超时时间
        const val SAVE_IMAGE_LOADING_TIMEOUT =
            "save_image_loading_timeout"

        // home首页背景虚化颜色
        const val HOME_BG_BLURRY_COLOR = "home_bg_blurry_color"

        const val GOODS_PAGE_CLOUD_COIN_PER_HOUR_PRICE_VISIBLE = "goods_page_cloud_coin_per_hour_price_visible"

        const val CG_REPORT_CODE_SET = "cg_report_code_set"

        const val GAME_EVENT_KEEP_ALIVE_CONFIG = "game_event_keep_alive_config"

    }
}
