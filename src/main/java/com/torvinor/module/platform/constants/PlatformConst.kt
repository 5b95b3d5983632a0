/*
 * Groups integer result codes and string keys in nested objects: exit and logout outcome codes,
 * HTTP codes, function names, and the map keys for payment, role and product data. It has no state
 * and no methods, and each member is a compile-time constant, so its value is copied into every
 * use site and code that uses it must be rebuilt after a change.
 */
package com.torvinor.module.platform.constants

/**
 * Any reference to this object or its members raises a deprecation warning, but the constants keep
 * working unchanged.
 */
@Deprecated("分散整理到不同的模块当中去, 预计1.33版本以前处理完成")
object PlatformConst {

    /**
     * Exit codes span 200 to 202 and do not overlap the 100 to 104 logout codes, so the two sets
     * stay distinct even when compared together.
     */
    object ExitInfo {
        /**
         * 未配置相关资源，无法退出
         */
        const val EXIT_TYPE_NO_IMPLEMENT = 200
        /**
         * 没有退出弹窗
         */
        const val EXIT_TYPE_NOT_DIALOG = 201
        /**
         * 拉起退出弹窗
         */
        const val EXIT_TYPE_OPEN_DIALOG = 202
    }

    /**
     * LOGIN_AI is negative while both pay codes are positive, so these codes cannot be told apart
     * by sign alone.
     */
    object HttpCode {
        /**
         * 登录AI
         */
        const val LOGIN_AI = -108
        /**
         * 支付AI
         */
        const val PAY_AI = 122
        /**
         * 支付AI挑战
         */
        const val PAY_RISK = 135
    }

    /**
     * Values do not follow declaration order: LOGOUT_TYPE_NO_IMPLEMENT is 102 but is declared
     * after 103, so nothing should rely on field order here.
     */
    object LogoutInfo {
        /**
         * 未登录不提供登出操作
         */
        const val LOGOUT_NOT_LOGIN = 100
        /**
         * 未登录打开登录界面
         */
        const val LOGOUT_OPEN_LOGIN = 101
        /**
         * 一定退出，但是没有登出弹窗
         */
        const val LOGOUT_TYPE_NOT_DIALOG = 103
        /**
         * 未配置相关资源，无法退出
         */
        const val LOGOUT_TYPE_NO_IMPLEMENT = 102
        /**
         * 拉起退出弹窗
         */
        const val LOGOUT_TYPE_OPEN_DIALOG = 104
    }

    /**
     * Most names are MODULE_NAME plus a suffix, joined at compile time; for example, LOGIN becomes
     * "login_login" and SET_ENV becomes "login_set_env".
     */
    object FuncName {
        /**
         * The trailing underscore is part of the prefix, and changing it renames every prefixed
         * name below at once.
         */
        const val MODULE_NAME = "login_"
        const val INIT = "${MODULE_NAME}init"
        const val LOGIN = "${MODULE_NAME}login"
        const val LOGOUT = "${MODULE_NAME}logout"
        const val NOTIFY_LOGIN = "${MODULE_NAME}notify_login"
        const val NOTIFY_LOGOUT = "${MODULE_NAME}notify_logout"
        const val SWITCH_ROLE = "${MODULE_NAME}switch_role"
        const val REALNAME = "${MODULE_NAME}realName"
        const val BIND = "${MODULE_NAME}bind"
        const val PAY = "${MODULE_NAME}pay"
        const val SCAN_CODE = "${MODULE_NAME}scan_code"
        const val ENTER_GAME = "${MODULE_NAME}enter_game"
        const val LEVEL_UP = "${MODULE_NAME}level_up"
        const val EXIT_GAME = "${MODULE_NAME}exit_game"
        const val EXIT = "${MODULE_NAME}exit"
        const val SET_ENV = "${MODULE_NAME}set_env"
        const val GET_ACCOUNT_NAME = "${MODULE_NAME}get_account_name"
        const val GET_ASTERISK_NAME = "${MODULE_NAME}get_asterisk_name"
        const val CREATE_ROLE = "${MODULE_NAME}create_role"
        const val GET_PRICE_TIER = "${MODULE_NAME}get_price_tier"
        const val GET_PRODUCT_LIST = "${MODULE_NAME}get_product_list"
        const val SHOW_PROMOTIONAL_MESSAGE = "${MODULE_NAME}show_promotional_message"
        const val WILL_ENTER_GAME = "${MODULE_NAME}will_enter_game"
        const val LOGOUT_WITHOUT_CONFIRM = "${MODULE_NAME}logout_without_confirm"
        const val GUARDIAN = "${MODULE_NAME}guardian"
        const val IS_ACCOUNT_REAL_NAME = "${MODULE_NAME}is_account_real_name"
        const val IS_ACCOUNT_BIND_MOBILE = "${MODULE_NAME}is_account_bind_mobile"
        const val HAS_SCAN_FUNC = "${MODULE_NAME}has_scan_func"
        const val OPEN_USER_CENTER = "${MODULE_NAME}open_user_center"
        const val HAS_USER_CENTER = "${MODULE_NAME}has_user_center"
        const val SET_LANGUAGE = "${MODULE_NAME}set_language"
        const val SET_DEVICE_ID = "${MODULE_NAME}set_device_id"
        const val SET_SERVER_ID = "${MODULE_NAME}set_server_id"
        const val OPEN_CUSTOMER_SERVICE = "${MODULE_NAME}open_customer_service"
        const val HAS_CUSTOMER_SERVICE = "${MODULE_NAME}has_customer_service"
        const val OPEN_FORUM = "${MODULE_NAME}open_forum"
        const val HAS_FORUM = "${MODULE_NAME}has_forum"

        /**
         * These four notify names have no MODULE_NAME prefix, unlike every name above them.
         */
        const val NOTIFY_BIND_ACCOUNT = "notify_bind_account"
        const val NOTIFY_BIND_MOBILE_ACCOUNT = "notify_bind_mobile_account"
        const val NOTIFY_REAL_NAME_ACCOUNT = "notify_real_name_account"
        const val NOTIFY_GUEST_BIND_UID = "notify_guest_bind_uid"
    }

    /**
     * All keys are snake_case; PRODUCT_ID and PRICE_TIER use the same strings as the matching keys
     * in ProductInfo.
     */
    object PayInfo {
        const val AMOUNT: String = "amount"
        const val BIZ_META: String = "biz_meta"
        const val CURRENCY: String = "currency"
        const val EXPEND: String = "expend"
        const val GOODS_PLAT: String = "goods_plat"
        const val NOTIFY_URL: String = "notify_url"
        const val ORDER_ID: String = "order_id"
        const val PRICE_TIER: String = "price_tier"
        const val PRODUCT_DESC: String = "product_desc"
        const val PRODUCT_ID: String = "product_id"
        const val PRODUCT_NAME: String = "product_name"
    }

    /**
     * Mixes string keys with three negative int codes, -117 to -119, for anti-indulgence,
     * real-name and guardian interception when entering a game.
     */
    object RoleInfo {
        /**
         * These snake_case keys differ from the camelCase keys that GameData.toMap writes, for
         * example server_id against serverId.
         */
        const val SERVER_ID: String = "server_id"
        const val SERVER_NAME: String = "server_name"
        const val ROLE_ID: String = "role_id"
        const val ROLE_NAME: String = "role_name"
        const val ROLE_LEVEL: String = "role_level"

        /**
         * 进入游戏时被防沉迷拦截
         */
        const val WILL_ENTER_GAME_NEED_ANTI_INDULGENCE = -117
        /**
         * 进入游戏时被实名头干涉
         */
        const val WILL_ENTER_GAME_NEED_REAL_NAME = -118
        /**
         * 进入游戏，被监护人拦截
         */
        const val WILL_ENTER_GAME_NEED_GUARDIAN = -119
    }

    /**
     * Most keys are camelCase, but the last four are snake_case, so both naming styles appear in
     * the same product data.
     */
    object ProductInfo {
        const val PRODUCTIDENTIFIER: String = "productIdentifier"
        const val PRICETIER: String = "priceTier"
        /**
         * This is the same "currency" string as PayInfo.CURRENCY.
         */
        const val CURRENCY: String = "currency"
        const val CURRENCYSYMBOL: String = "currencySymbol"
        const val LOCALIZEDDESCRIPTION: String = "localizedDescription"
        const val LOCALIZEDTITLE: String = "localizedTitle"
        const val PRICE: String = "price"
        const val SYMBOL: String = "symbol"
        const val CURRENCYCODE: String = "currencyCode"
        const val COUNTRY: String = "country"
        const val COUNTRYCODE: String = "countryCode"
        const val SHOW_PRICE: String = "showPrice"
        const val DATA: String = "data"
        const val TIERS: String = "tiers"
        const val TIER_ID: String = "tier_id"
        const val PRODUCT_ID: String = "product_id"
        const val PRICE_TIER: String = "price_tier"
        const val T_PRICE: String = "t_price"
    }
}
