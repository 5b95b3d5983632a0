/*
 * Passes a failure code and message from the flash-login risk flow unchanged to the login
 * callback's onFailed.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

internal class LoginManagerLoginByFlashRiskFailed(private val callback: ILoginCallback?) :
    (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        callback?.onFailed(code, msg)
    }
}
