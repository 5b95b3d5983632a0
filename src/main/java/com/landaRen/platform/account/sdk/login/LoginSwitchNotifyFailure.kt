/*
 * Zero-argument action that reports failure to the optional callback with code -20080 and a fixed
 * message.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

internal class LoginSwitchNotifyFailure(
    private val callback: ILoginCallback?
) : Function0<Unit> {

    override operator fun invoke() {
        callback?.onFailed(-20080, "登录失败，请稍后再试")
    }
}
