/*
 * Error codes the SDK reports, plus helpers that group them; most client-side codes sit near
 * -20000 while TOKEN_STAT_DISABLE_ERROR is -100, and each helper compares exact values.
 */
package com.landaren.platform.account.sdk.constant

internal object ErrorCode {

    const val UKNOWN_ERROR = -20000

    const val SDK_NOT_INIT_ERROR = -20001

    const val NO_ACCOUNT_ERROR = -20002

    const val SDK_PARAM_PARSE_ERROR = -20003

    const val LOGIN_RESPONSE_RET_ERROR = -20010

    /**
     * Declarations are not in numeric order: unknown host is -20015, timeout -20016, connect
     * -20017 and net error -20018.
     */
    const val CLIENT_TIMEOUT_ERROR = -20016

    const val CLIENT_UNKNOWN_HOST_ERROR = -20015

    const val LOGIN_CLIENT_NET_ERROR = -20018

    const val CLIENT_CONNECT_ERROR = -20017

    const val MYS_SWITCH_ACCOUNT_ERROR = -20080

    const val TOKEN_STAT_DISABLE_ERROR = -100

    const val TOKEN_STAT_RESET_PASSWORD_ERROR = -20022

    const val TOKEN_STAT_REALNAME_ERROR = -20023

    const val TOKEN_STAT_REBIND_REALNAME_ERROR = -20024

    /**
     * The LOGIN_CANCEL codes run from -20031 to -20039 in declaration order.
     */
    const val LOGIN_CANCEL_ALEADY_LOGGED = -20031

    const val LOGIN_CANCEL_GEE_VERIFY = -20032

    const val LOGIN_CANCEL_REACTIVATE = -20033

    const val LOGIN_CANCEL_RISK_VERIFY = -20034

    const val LOGIN_CANCEL_QR_CONFIRM = -20035

    const val LOGIN_CANCEL_QR_INVALID = -20036

    const val LOGIN_CANCEL_RESET_PASSWORD = -20037

    const val LOGIN_CANCEL_REALNAME = -20038

    const val LOGIN_CANCEL_REBIND_REALNAME = -20039

    const val USER_CLOSE_WEB_ERROR = -20041

    const val GEETEST_FAILED_ERROR = -20052

    const val ONEKEY_LOGIN_LOGGED_ERROR = -20061

    const val ONEKEY_LOGIN_INIT_ERROR = -20062

    const val ONEKEY_LOGIN_GET_PHONE_ERROR = -20063

    const val ONEKEY_LOGIN_GET_TOKEN_ERROR = -20064

    const val ONEKEY_LOGIN_OPERATE_DOWNGRADE = -20065

    const val AUTH_LOGIN_MYS_NOT_SUPPORT = -20071

    const val AUTH_LOGIN_OPEN_MYS_FAILED = -20072

    const val ACCOUNT_UNLOCK_CANCEL = -20082

    const val ACCOUNT_UNLOCK_FINISH = -20083


    /**
     * HTTP statuses 400 to 599 count as network errors, as do the client codes for a net error,
     * unknown host, timeout, failed connection and a bad login response.
     */
    fun isNetWorkError(code:Int) : Boolean{
        return code in (400..599) || setOf(LOGIN_CLIENT_NET_ERROR,CLIENT_UNKNOWN_HOST_ERROR,CLIENT_TIMEOUT_ERROR,CLIENT_CONNECT_ERROR,LOGIN_RESPONSE_RET_ERROR).contains(code)
    }

    /**
     * True for TOKEN_STAT_DISABLE_ERROR or the literal -3260, which has no named constant here;
     * the reset-password code -20022 is not counted.
     */
    fun isTokenInvalid(code: Int): Boolean {
        return code == TOKEN_STAT_DISABLE_ERROR || code == -3260
    }

    /**
     * Each of these matches one code only: needRealName(-20023) is true, while
     * needRebindRealName(-20023) is false.
     */
    fun needRealName(code: Int): Boolean {
        return code == TOKEN_STAT_REALNAME_ERROR
    }

    fun needRebindRealName(code: Int): Boolean {
        return code == TOKEN_STAT_REBIND_REALNAME_ERROR
    }
}
