package com.landaren.platform.account.sdk.callback

/**
 * 账号实名认证回调
 */
interface ICheckRealNameCallback {
    /**
     *  实名认证开始.
     */
    fun onStart()

    /**
     *  已完成实名认证.
     */
    fun onSuccess()

    /**
     *  实名认证失败.
     */
    fun onFailed(code: Int, msg : String)

    /**
     *  取消实名认证.
     */
    fun onCancel()
}
