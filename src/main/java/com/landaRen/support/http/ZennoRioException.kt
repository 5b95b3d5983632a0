package com.landaRen.support.http

import com.torvinor.module.platform.constants.PlatformConst

class ZennoRioException(val code: Int, val describe: String) : RuntimeException(describe) {

    /** AI verification asked for: -108 at login, 122 at pay (PlatformConst.HttpCode). */
    val isAi: Boolean
        get() = code == PlatformConst.HttpCode.LOGIN_AI || code == PlatformConst.HttpCode.PAY_AI

    /** Pay risk challenge (PlatformConst.HttpCode.PAY_RISK). */
    val isPayRisk: Boolean
        get() = code == PlatformConst.HttpCode.PAY_RISK

    /** 141: the goods platform answered with an error. */
    val isGoodsPlatformError: Boolean
        get() = code == 141

    /** -100: the login token is no longer valid. */
    val isTokenInvalid: Boolean
        get() = code == -100

    @get:JvmName("isTokenInvalidWhenPayValue")
    val isTokenInvalidWhenPay: Boolean
        get() = isTokenInvalidWhenPay()

    /**
     * 获取购买服务处支付是否token错误
     */
    fun isTokenInvalidWhenPay(): Boolean {
        // Both codes 115 and 150 count as token errors during payment.
        return code == 115 || code == 150
    }
}
