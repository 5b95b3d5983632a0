package com.landaren.platform.account.sdk.callback

/**
 * This is a shared success or failure contract, and success carries no payload.
 */
interface ICommonCallback {
    /**
     * 成功
     */
    fun onSuccess()

    /**
     * 出错
     *
     * @param code 错误码
     * @param msg 错误消息
     */
    fun onFailed(code: Int, msg: String)
}
