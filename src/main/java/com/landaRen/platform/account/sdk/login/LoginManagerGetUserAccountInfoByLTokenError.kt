/*
 * Turns an error thrown by the ltoken account-info request into a printed stack trace and a
 * failure with code -1.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ICommonCallback

internal class LoginManagerGetUserAccountInfoByLTokenError(private val callback: ICommonCallback?) :
    (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        error.printStackTrace()
        callback?.onFailed(-1, "网络异常，请检查网络环境后再试")
    }
}
