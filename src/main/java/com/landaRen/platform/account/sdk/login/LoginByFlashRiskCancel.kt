/*
 * Forwards a risk-check cancel code unchanged to the login callback's onCancel, and does nothing
 * when the callback is null.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback
import kotlin.Function1

internal class LoginByFlashRiskCancel(private val callback: ILoginCallback?) :
    Function1<Int, Unit> {

    override fun invoke(code: Int) {
        callback?.onCancel(code)
    }
}
