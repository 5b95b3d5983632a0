/*
 * After a login, the optional callback receives the current account. The login-finish report is
 * then sent as successful, even when callback is null.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.report.PorteReportUtils

internal class LoginManagerAfterLogin1(
    private val callback: ILoginCallback?,
) : () -> Unit {

    override fun invoke() {
        callback?.onSuccess(PorteAccountManager.getCurrentAccount())
        PorteReportUtils.reportLoginFinish(true)
    }
}
