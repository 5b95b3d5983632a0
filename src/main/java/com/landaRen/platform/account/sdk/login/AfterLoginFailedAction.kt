/*
 * Reports a login failure to the optional callback with a fixed code and message; a null callback
 * makes this a no-op.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

/**
 * 登录失败后操作
 */
internal class AfterLoginFailedAction(
    private val callback: ILoginCallback?
) : () -> Unit {
    override fun invoke() {
        callback?.onFailed(-20080, "登录失败，请稍后再试")
    }

}
