/*
 * Forwards a cancel code unchanged to the login callback, and does nothing when no callback was
 * given.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

internal class LoginByPasswordCancelHandler(
    private val callback: ILoginCallback?
) : (Int) -> Unit {

    override fun invoke(code: Int) {
        callback?.onCancel(code)
    }
}
