package com.landaren.platform.account.sdk.callback

/**
 * Unlike the other callbacks, code here is a nullable String, and msg may also be null.
 */
interface IRealPersonCallback {
    /**
     * 实人认证完成回调
     *
     * @param result 结果 是否成功
     * @param code 错误码
     * @param msg 错误信息
     */
    fun onFinish(result: Boolean, code: String?, msg: String?)
}
