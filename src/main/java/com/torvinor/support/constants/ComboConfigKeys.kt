/*
 * Holds the string keys used to read entries from the combo configuration. Each constant is a
 * compile-time string, so callers inline the literal and the object holds no state. The keys cover
 * config roots, consent, login, email binding, payment, webview input and reporting switches.
 */
package com.torvinor.support.constants

/**
 * Internal, so these keys are visible only inside this module.
 */
internal object ComboConfigKeys {

    // 同步配置使用的key
    const val VALS = "vals"

    // sdk配置key
    const val COMBO_CLIENT_CONFIG = "combo_client_config"

    /**
     * The constant name splits WATER_MARK, but the key string is "watermark" with no underscore,
     * so a lookup must use the string exactly.
     */
    const val WATER_MARK_ENABLE_WEB_NOTICE = "watermark_enable_web_notice"

    // 设置是否开启隐私保护Banner
    const val CONSENT_BANNER_ENABLE = "consent_banner_enable"

    // 是否启用注册返回自动登录
    const val ENABLE_REGISTER_AUTOLOGIN = "enable_register_autologin"

    // 是否开启google credential登录
    const val ENABLE_GOOGLE_CREDENTIAL_LOGIN = "enable_google_credential_login"

    // 是否开google取消支付回调
    const val ENABLE_GOOGLE_CANCEL_CALLBACK = "enable_google_cancel_callback"

    // 指定需要设置false隐私保护的国家码
    const val SET_CONSENT_FALSE_COUNTRY = "set_consent_false_country"


    // 邮箱绑定提醒的key
    const val EMAIL_BIND_REMIND = "email_bind_remind"

    /**
     * Key string for the kibana_db_is_update entry; the constant name and the string match word
     * for word.
     */
    const val KIBANA_DB_IS_UPDATE = "kibana_db_is_update"

    // 邮箱绑定是否无法跳过的key, see more on EMAIL_BIND_REMIND
    const val DISABLE_EMAIL_BIND_SKIP = "disable_email_bind_skip"

    // 注册邮箱绑定提示频率key
    const val EMAIL_BIND_REMIND_INTERVAL = "email_bind_remind_interval"

    const val RESUME_UNITY_FOCUS = "resume_unity_focus"

    /**
     * Key string for the mys_auth_support_version entry.
     */
    const val MYS_AUTH_SUPPORT_VERSION = "mys_auth_support_version"

    // 是否启用UserCenterV2的总开关
    @Deprecated("since 2.43")
    const val ENABLE_USER_CENTER_V2 = "enable_user_center_v2"

    // 是否启用绑定Google Pay aid与uid的总开关
    const val ENABLE_BIND_GOOGLE_PAY_AID_UID= "enable_bind_google_pay_aid_uid"

    // 是否启用Twitter OAuth V2
    const val ENABLE_TWITTER_V2 = "enable_twitter_v2"

    // http连接的keep alive时间
    const val HTTP_KEEP_ALIVE_TIME = "http_keep_alive_time"

    /**
     * Key string for the launch_user_agreement_timeout entry.
     */
    const val LAUNCH_USER_AGREEMENT_TIMEOUT = "launch_user_agreement_timeout"

    // list goods 相关接口工作流程
    const val LIST_GOODS_WORK_MODE = "list_goods_work_mode"

    // 获取google商品信息的重试次数
    const val GET_GOOGLE_PRODUCT_INFO_RETRY_COUNT = "google_product_info_retry_count"

    /**
     * Key string for pay_platform_h5_loading_limit; it shares the pay_platform_ prefix with
     * PAY_PLATFORM_BLOCK_H5_CASHIER.
     */
    const val PAY_PLATFORM_H5_LOADING_LIMIT = "pay_platform_h5_loading_limit"

    const val PAY_PLATFORM_BLOCK_H5_CASHIER = "pay_platform_block_h5_cashier"

    /**
     * The webview and notice joypad switches use separate keys, so each can be set on its own.
     */
    const val ENABLE_WEBVIEW_JOYPAD = "enable_webview_joypad"

    const val ENABLE_NOTICE_JOYPAD = "enable_notice_joypad"
    
    const val LOGIN_FLOW_NOTIFICATION = "login_flow_notification"

    const val REPORT_BLACK_LIST = "report_black_list"

    const val SET_CONSENT_BY_AGE_COUNTRY = "set_consent_by_age_country"

    /**
     * The constant name splits WEB_VIEW, but the key string is "webview", so a lookup must use the
     * string exactly.
     */
    const val WEB_VIEW_TRACK_DIVISOR = "webview_track_divisor"

    // sdk是否支持通过 country 字段设置 consent
    const val ENABLE_CONSENT_BY_COUNTRY = "enable_consent_by_country"

    // 是否禁用log上静默push的信息上报
    const val DISABLE_SILENT_NOTIFY_REPORT = "disable_silent_notify_report"
}
