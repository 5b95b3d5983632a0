/*
 * Saves the account, already updated from the verify reply, and then gives that same account to
 * the login callback. Because the save comes first, the stored copy exists before the caller
 * reacts.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ILoginCallback

/**
 * @Bean: SwitchAccountSaveAction
 */
internal class SwitchAccountSaveAction(
    private val account: Account,
    private val callback: ILoginCallback?
) : () -> Unit {
    override fun invoke() {
        PorteAccountManager.saveAccount(account)
        callback?.onSuccess(account)
    }
}
