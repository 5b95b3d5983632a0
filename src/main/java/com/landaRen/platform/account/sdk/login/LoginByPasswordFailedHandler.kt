/*
 * Passes a failure code and message straight to the login callback, and drops them when the
 * callback is null.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

internal class LoginByPasswordFailedHandler(
    private val callback: ILoginCallback?
) : (Int, String) -> Unit {

    override fun invoke(code: Int, message: String) {
        callback?.onFailed(code, message)
    }
}
