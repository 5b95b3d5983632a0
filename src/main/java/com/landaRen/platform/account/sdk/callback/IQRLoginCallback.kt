package com.landaren.platform.account.sdk.callback

/**
 * 登录回调
 */
interface IQRLoginCallback {
    /**
     *  登录成功.
     */
    fun onSuccess()

    /**
     *  取消操作.
     */
    fun onCancel(code: Int)

    /**
     *  登录失败.
     */
    fun onFailed(code: Int, msg: String)
}
