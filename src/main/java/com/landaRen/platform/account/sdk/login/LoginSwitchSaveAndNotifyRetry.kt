/*
 * Saves the account through PorteAccountManager, then reports the same instance as success; the
 * code matches LoginSwitchSaveAndNotify and is used for the check after an update.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ILoginCallback

internal class LoginSwitchSaveAndNotifyRetry(
    private val account: Account,
    private val callback: ILoginCallback?
) : Function0<Unit> {

    override operator fun invoke() {
        PorteAccountManager.saveAccount(account)
        callback?.onSuccess(account)
    }
}
