/*
 * Finishes a successful login when invoked: stores the account, hands it to the optional callback,
 * then reports the login finished as successful.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.report.PorteReportUtils

internal class AfterLoginAccountAction(
    private val account: Account,
    private val callback: ILoginCallback?
) : Function0<Unit> {

    override fun invoke() {
        PorteAccountManager.saveAccount(account)
        // A null callback skips only this notification.
        callback?.onSuccess(account)
        PorteReportUtils.reportLoginFinish(true)
    }

}
