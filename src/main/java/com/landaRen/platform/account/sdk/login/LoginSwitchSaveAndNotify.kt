/*
 * Saves the switched account through PorteAccountManager and then reports that same account as
 * success, so the account is stored before the callback runs.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ILoginCallback

internal class LoginSwitchSaveAndNotify(
    private val account: Account,
    private val callback: ILoginCallback?
) : Function0<Unit> {

    override operator fun invoke() {
        PorteAccountManager.saveAccount(account)
        callback?.onSuccess(account)
    }
}
