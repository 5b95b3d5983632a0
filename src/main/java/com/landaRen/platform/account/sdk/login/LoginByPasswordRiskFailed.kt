/*
 * Passes the code and message from a failed password risk verification unchanged to the caller's
 * onFailed, if a callback was given.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

/**
 * 风控验证失败回调
 */
internal class LoginByPasswordRiskFailed(
    private val callback: ILoginCallback?
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        callback?.onFailed(code, msg)
    }
}
