package com.landaren.sdk.payplatform.cashier.repository

/**
 * 请求回调
 */
interface RemoteCallback<T> {
    /**
     * 成功回调
     *
     * @param result 返回的对象
     */
    fun onSuccess(result: T)

    /**
     * 失败回调
     *
     * @param code 返回的错误码
     * @param msg 返回的错误信息
     */
    fun onFailed(code: Int, msg: String?)
}
