/*
 * Reports the logout outcome: success carries no data, and failure carries a code and a message.
 */
package com.landaren.platform.account.sdk.callback

/**
 * 登出回调
 */
interface ILogoutCallback {

    fun onSuccess()

    fun onFailed(code: Int, msg: String)
}
