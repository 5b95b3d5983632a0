/*
 * Completes a login when invoked: it stores the account, tells the optional callback, then reports
 * a finished login.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.report.PorteReportUtils

internal class AfterLoginSaveAction (
    private val account: Account,
    private val callback: ILoginCallback?
) : Function0<Unit> {
    override fun invoke() {
        // The account is saved before notifying; a null callback skips only the notification, and
        // the finish is still reported.
        PorteAccountManager.saveAccount(account)
        callback?.onSuccess(account)
        PorteReportUtils.reportLoginFinish(true)
    }
}
