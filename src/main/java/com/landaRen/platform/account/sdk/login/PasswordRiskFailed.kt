/*
 * Passes the risk-control failure code and message to the optional login callback unchanged.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

internal class PasswordRiskFailed(
    private val callback: ILoginCallback?
): (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        callback?.onFailed(code, msg)
    }
}
