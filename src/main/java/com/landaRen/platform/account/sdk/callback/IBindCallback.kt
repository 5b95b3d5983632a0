package com.landaren.platform.account.sdk.callback

/**
 * 账号绑定回调
 */
interface IBindCallback {
    /**
     *  绑定成功.
     */
    fun onSuccess()

    /**
     *  取消操作.
     */
    fun onCancel(code: Int)

    /**
     *  绑定失败.
     */
    fun onFailed(code: Int, msg : String)
}
