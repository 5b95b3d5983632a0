/*
 * Wraps a server reply as a Gson-mapped envelope of return code, message and payload, and turns
 * the return code into the yes/no outcomes that callers branch on. Each internal flag compares
 * retCode with one constant from the companion, so a null retCode makes every flag false. The
 * companion also turns a thrown network failure into one int, either an HTTP status or an
 * ErrorCode value, so client failures and server codes can be handled as numbers.
 */
package com.landaren.platform.account.sdk.network

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.sdk.constant.ErrorCode

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import retrofit2.HttpException

/**
 * 接口返回结果
 */
data class CommonResponse<T>(
    @SerializedName(value = "retcode")
    val retCode: Int?,
    @SerializedName(value = "message")
    val message: String?,
    @SerializedName(value = "data")
    val data: T?
) {
    /**
     * 请求是否成功
     */
    internal val isSuccess: Boolean
        get() = retCode?.let { it == RET_SUCCESS } ?: false

    /**
     * True for either the token-invalid code (-100) or the check-ban code (-3260), so both are
     * handled as an invalid login; a null retCode matches neither and gives false.
     */
    internal val isTokenInvalid: Boolean
        get() = retCode == RET_TOKEN_INVALID || retCode == RET_CHECK_BAN

    /**
     * 二维码链接过期
     */
    internal val isQRUrlExpired: Boolean
        get() = retCode?.let { it == RET_QR_URL_EXPIRED } ?: false

    /**
     * 是否封禁
     */
    internal val isBan: Boolean
        get() = retCode?.let { it == RET_BAN } ?: false

    /**
     * 保护模式下封禁
     */
    internal val isProtectiveBan: Boolean
        get() = retCode?.let { it == RET_PROTECT_BAN } ?: false

    /**
     * 是否需要人机验证
     */
    internal val isNeedAigis: Boolean
        get() = retCode?.let { it == RET_NEED_AIGIS } ?: false

    /**
     * 人机验证失败
     */
    internal val isAigisFailed: Boolean
        get() = retCode?.let { it == RET_AIGIS_FAILED } ?: false

    /**
     * 登录账号是否被锁
     */
    internal val isAccountLock: Boolean
        get() = retCode?.let { it == RET_ACCOUNT_LOCK } ?: false

    /**
     *  需要风控验证
     */
    internal val isNeedRiskVerify: Boolean
        get() = retCode?.let { it == RET_NEED_RISK_VERIFY } ?: false

    /**
     * The constants are plain ints matched against retCode by equality, so any server value not
     * listed here makes every flag false.
     */
    companion object {
        /**
         * 请求成功，反馈正常
         */
        const val RET_SUCCESS = 0

        /**
         * token失效
         */
        const val RET_TOKEN_INVALID = -100


        /**
         * 请求QR链接过期
         */
        const val RET_QR_URL_EXPIRED = -3501

        /**
         * 账号封禁
         */
        const val RET_BAN = -3201
        /**
         * 保护模式下账号封禁
         */
        const val RET_PROTECT_BAN = -3254

        /**
         * 需要进行人机验证，需要展示aigis
         */
        const val RET_NEED_AIGIS = -3101

        /**
         * 人机验证失败
         */
        const val RET_AIGIS_FAILED = -3102

        /**
         * 有argis足够低频验证过，但封禁了但还没封号
         */
        const val RET_CHECK_BAN = -3260

        /**
         * 占位-跳过绑定手机
         */
        const val RET_SKIP_BIND_PHONE = -100002

        /**
         * 登录账号被锁
         */
        const val RET_ACCOUNT_LOCK = -4400

        /**
         * 登录限制错误
         */
        const val RET_LOGIN_LIMIT = -3219

        /**
         * 强制登录限制错误
         */
        const val RET_LOGIN_FORCE_LIMIT = -3257

        /**
         * 需要风控验证
         */
        const val RET_NEED_RISK_VERIFY = -3235

        /**
         * 当前网络请求出错时间(当前网络不可用、链接超时和域名未解析)
         */
        fun clientNetErrCode(t: Throwable?): Int {
            // HttpException is matched first and returns the raw HTTP status (for example 404 or
            // 503), so the result can be a positive status code rather than an ErrorCode value; a
            // null or any other throwable falls through to LOGIN_CLIENT_NET_ERROR.
            return when (t) {
                is HttpException -> t.code()
                is UnknownHostException -> ErrorCode.CLIENT_UNKNOWN_HOST_ERROR
                is SocketTimeoutException -> ErrorCode.CLIENT_TIMEOUT_ERROR
                is ConnectException -> ErrorCode.CLIENT_CONNECT_ERROR
                else -> ErrorCode.LOGIN_CLIENT_NET_ERROR
            }
        }
    }
}
