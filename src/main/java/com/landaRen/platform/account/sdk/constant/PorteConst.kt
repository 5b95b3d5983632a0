/*
 * Shared constants: client types, bind and verification action names, legal page URLs, token state
 * names, the log alias, the SDK version string and login action names.
 */
package com.landaren.platform.account.sdk.constant

internal object PorteConst {

    // 抖音云
    const val CLIENT_DOUYIN_CLOUD_IOS = 27
    /**
     * PorteBoxConfigManager.fetch compares PorteInfo.clientType with the strings "28" and "27",
     * which match these two values, and sends CLIENT_ANDROID's value "2" in their place.
     */
    const val CLIENT_DOUYIN_CLOUD_ANDROID = 28
    const val CLIENT_ANDROID = 2
    const val CLIENT_MIHOYO_CLOUD = 8

    const val BIND_EMAIL = "bind_email"
    const val BIND_MOBILE = "bind_mobile"
    const val REBIND_MOBILE_ACTION = "rebind_mobile"
    const val REBIND_MOBILE_END_ACTION = "rebind_mobile_end"
    const val REAL_PERSON_ACTION = "common_realperson"
    const val BBS_LANDLORD = "bbs_landlord"
    const val BBS_WITHDRAWAL = "bbs_withdrawal"

    // 法律声明地址
    internal const val USER_PROTOCOL_URL =
        "https://user.account.example/?hideTitle=true#/agreement?hideBack=true"
    internal const val PRIVACY_PROTOCOL_URL =
        "https://user.account.example/?hideTitle=true#/privacyAgreement?hideBack=true"

    internal const val DOWNGRADE_SP = "porte_downgrade_sp"

    /**
     * Each token state string is the same as its constant's name.
     */
    const val TOKEN_STAT_VERIFING = "TOKEN_STAT_VERIFING"
    const val TOKEN_STAT_DELETING = "TOKEN_STAT_DELETING"
    const val TOKEN_STAT_INVALID = "TOKEN_STAT_INVALID"
    const val TOKEN_STAT_DONE = "TOKEN_STAT_DONE"

    const val H5LOG_ALIAS = "porte_login"

    const val SDK_VERISON = "2.46.0"

    const val LOGIN_BY_PASSWORD_ACTION  = "login_by_password"
    const val LOGIN_BY_CAPTCHA_ACTION  = "login_by_captcha"
    const val REGIST_ACTION  = "regist"
    const val REACTIVE_ACTION  = "reactivate_account"
    const val ADD_REALNAME_ACTION  = "add_realname"
    const val UPDATE_REALNAME_ACTION  = "update_realname"

    const val GAME_MINOR  = "game_minor"
}
