/*
 * Internal enum that gives each login or logout action an int actionId; the ids run from 1 to 8
 * and no two are the same.
 */
package com.landaren.platform.account.sdk.constant

internal enum class ActionType(val actionId: Int) {
    SMS_LOGIN(1),
    PWD_LOGIN(2),
    ONEKEY_LOGIN_CMCC(3),
    ONEKEY_LOGIN_CTCC(4),
    ONEKEY_LOGIN_CUCC(5),
    LOGOUT(6),
    AUTH_LOGIN(7),
    QR_LOGIN(8)
}
