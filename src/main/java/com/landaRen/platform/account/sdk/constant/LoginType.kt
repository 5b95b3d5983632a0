/*
 * Public enum that maps each login method to a type code; these codes are separate from
 * ActionType's, e.g. QR_LOGIN is 7 here but 8 there.
 */
package com.landaren.platform.account.sdk.constant

enum class LoginType(val type: Int) {
    UN_KNOWN(0),
    SMS_LOGIN(1),
    PWD_LOGIN(2),
    GUEST_LOGIN(3),
    TAP_LOGIN(4),
    MYS_AUTH(5),
    ONEKEY_LOGIN(6),
    QR_LOGIN(7),
    DOUYIN_LOGIN(8),

}
