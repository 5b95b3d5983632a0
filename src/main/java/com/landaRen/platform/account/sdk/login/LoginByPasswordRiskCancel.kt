/*
 * Forwards whatever cancel code the password risk verification supplies to the caller's onCancel,
 * and does nothing when no callback exists.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

/**
 * 风控验证取消回调
 */
internal class LoginByPasswordRiskCancel(
    private val callback: ILoginCallback?
) : (Int) -> Unit {
    override fun invoke(errCode: Int) {
        callback?.onCancel(errCode)
    }
}
