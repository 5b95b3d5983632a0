/*
 * Only success, cancel and failure must be implemented, since onAuthLoginEnd and onClose default
 * to empty bodies.
 */
package com.landaren.platform.account.sdk.callback

import com.landaren.platform.account.sdk.bean.Account

/**
 * 登录回调
 */
interface ILoginCallback {

    /**
     * The account may be null, so implementers must handle that case.
     */
    fun onSuccess(account: Account?)

    /**
     * 登录取消
     */
    fun onCancel(code: Int)

    fun onFailed(code: Int, msg: String)

    /**
     * 认证登录结束回调
     */
    fun onAuthLoginEnd(account: Account?) {}

    /**
     * 关闭回调
     */
    fun onClose(code: Int) {}
}
