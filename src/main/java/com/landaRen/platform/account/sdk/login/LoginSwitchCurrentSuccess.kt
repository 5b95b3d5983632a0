/*
 * Completes an account switch without saving anything, passing whatever
 * PorteAccountManager.getCurrentAccount returns to the optional callback's onSuccess.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILoginCallback

/**
 * 登录 - 账号切换流程
 */
internal class LoginSwitchCurrentSuccess(
    private val callback: ILoginCallback?
) : Function0<Unit> {
    override fun invoke() {
        callback?.onSuccess(PorteAccountManager.getCurrentAccount())
    }
}
