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

    // Account error codes the server answers with, named as their callers use them.
    @get:JvmName("isTaptapNoRegValue")
    val isTaptapNoReg: Boolean
        get() = isTaptapNoReg()

    fun isTaptapNoReg(): Boolean = code == TAPTAP_NO_REG

    @get:JvmName("isPhoneNoRegValue")
    val isPhoneNoReg: Boolean
        get() = isPhoneNoReg()

    fun isPhoneNoReg(): Boolean = code == PHONE_NO_REG

    val isEmailNoReg: Boolean
        get() = code == EMAIL_NO_REG

    val isEmailReg: Boolean
        get() = code == EMAIL_REG

    fun isBindRepeated(): Boolean = code == BIND_REPEATED

    val isGuestFull: Boolean
        get() = code == GUEST_FULL

    val isGuestDisable: Boolean
        get() = code == GUEST_DISABLE

    companion object {
        const val TAPTAP_NO_REG = -3201
        const val PHONE_NO_REG = -3202
        const val EMAIL_NO_REG = -3203
        const val EMAIL_REG = -3204
        const val BIND_REPEATED = -3205
        const val GUEST_FULL = -3206
        const val GUEST_DISABLE = -3207
    }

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
