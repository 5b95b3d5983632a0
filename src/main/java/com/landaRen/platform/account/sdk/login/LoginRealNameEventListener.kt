/*
 * Bridges the real-name entry UI back into the login flow. Cancelling ends the login with a fixed
 * cancel code. Confirming submits the name and identity through Porte.realName, and the login's
 * success action runs only after that call succeeds.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.Porte
import com.landaren.platform.account.sdk.callback.ICommonCallback
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.ui.IPorteRealNameEventListener

class LoginRealNameEventListener(
    private val loginCallback: ILoginCallback?,
    private val actionTicket: String?,
    private val successAction: () -> Unit
) : IPorteRealNameEventListener {
    override fun onCancel() {
        loginCallback?.onCancel(-20038)
    }

    override fun onConfirm(name: String, identity: String, callback: ICommonCallback?) {
        // actionTicket may be null and is passed on unchanged. The UI's callback is wrapped so
        // that it is still notified after the success action.
        Porte.realName(
            name,
            identity,
            LoginRealNameConfirmCallback(successAction, callback),
            actionTicket
        )
    }
}
