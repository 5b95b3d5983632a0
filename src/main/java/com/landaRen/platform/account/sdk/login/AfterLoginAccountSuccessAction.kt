/*
 * Runs the post-login steps as a no-argument function: stores the account, passes it to the
 * optional callback, then reports the login as finished.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.report.PorteReportUtils

internal class AfterLoginAccountSuccessAction(
    private val account:Account,
    private val callback: ILoginCallback?
    ) : () -> Unit {

    override fun invoke() {
        PorteAccountManager.saveAccount(account)
        // With a null callback nothing is notified, but the finish report still runs.
        callback?.onSuccess(account)
        PorteReportUtils.reportLoginFinish(true)
    }
}
