/*
 * Passes a risk-check failure code and message straight to the login callback's onFailed, and is
 * skipped when no callback was given.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback
import kotlin.Function2

internal class LoginByFlashRiskFailed(private val callback: ILoginCallback?) : Function2<Int, String, Unit> {

    override fun invoke(code: Int, msg: String) {
        callback?.onFailed(code, msg)
    }
}
