/*
 * Passes a cancel code from the flash-login risk flow unchanged to the login callback's onCancel.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

internal class LoginManagerLoginByFlashRiskCancel(private val callback: ILoginCallback?) :
    (Int) -> Unit {
    override fun invoke(code: Int) {
        callback?.onCancel(code)
    }
}
