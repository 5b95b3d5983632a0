/*
 * Completes an account switch: the given account is saved through PorteAccountManager first, then
 * that same account goes to the optional callback's onSuccess.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ILoginCallback

/**
 * 登录 - 账号切换流程
 */
internal class LoginSwitchAccountSuccess(
    private val account: Account,
    private val callback: ILoginCallback?
) : Function0<Unit> {
    override fun invoke() {
        PorteAccountManager.saveAccount(account)
        callback?.onSuccess(account)
    }
}
