/*
 * Action ids for a second set of flows; the first group uses 1001 to 1011, and the rest use 102
 * and 1101 to 1115.
 */
package com.landaren.platform.account.sdk.constant

internal enum class PorteActionType(val actionId: Int) {
    MYS_SMS_LOGIN(1001),
    MYS_PWD_LOGIN(1002),
    MYS_ONEKEY_LOGIN(1003),
    /**
     * MYS_ONEKEY_LOGIN_GET_PHONE takes 1005 and RISK_VERIFY takes 1004, so the ids do not follow
     * the order of declaration.
     */
    MYS_ONEKEY_LOGIN_GET_PHONE(1005),
    RISK_VERIFY(1004),
    MYS_QR_LOGIN(1006),
    AUTH_LOGIN(1007),
    MYS_ACCOUNT_LIST(1008),
    MYS_ACCOUNT_LOCK(1011),

    /**
     * LOGIN stands apart at 102, while every other id here has four digits, and no value repeats.
     */
    LOGIN(102),//登录
    LOGOUT(1103),//登出
    REACTIVATE(1102),//反激活
    FIND_PWD(1101),//找回密码
    ONEKEY_LOGIN(1104),//一键登录

    TAP_LOGIN(1105),//TAPTAP登录
    PORTE_QR_LOGIN(1106),//二维码登录
    PORTE_REALNAME(1110),//实名认证
    PORTE_AUTH_LOGIN(1111),//授权登录
    PORTE_REAL_PERSON(1112),//人脸验证
    ACCOUNT_CENTER(1113),//末通过人脸验证账号列表
    DOUYIN_PHONE_LOGIN(1115)//抖音登录一键登录
}
