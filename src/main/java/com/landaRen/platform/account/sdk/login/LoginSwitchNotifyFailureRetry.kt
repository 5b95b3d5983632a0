/*
 * Reports failure with code -20080 and a fixed message, and does nothing when the callback is
 * null.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

internal class LoginSwitchNotifyFailureRetry(
    private val callback: ILoginCallback?
) : Function0<Unit> {

    override operator fun invoke() {
        callback?.onFailed(-20080, "登录失败，请稍后再试")
    }
}
