/*
 * Gives the token as a non-null string on success, or a failure code and a message.
 */
package com.landaren.platform.account.sdk.callback

interface IRefreshTokenCallback {

    fun onSuccess(token: String)

    fun onFailed(code: Int, msg: String)
}
