/*
 * Runs after the login real-name flow and reports success with whatever account is current at that
 * moment.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILoginCallback

class LoginVerifyRealNameHandler(
    private val callback: ILoginCallback?,
) : () -> Unit {

    override fun invoke() {
        callback?.onSuccess(PorteAccountManager.getCurrentAccount())
    }
}
