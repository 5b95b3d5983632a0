/*
 * Links real-name form events to a login in progress. Cancel ends the login with code -20038.
 * Confirm sends the name and identity to Porte.realName with the action ticket, and its result
 * goes back to the form's callback.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.Porte
import com.landaren.platform.account.sdk.callback.ICommonCallback
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.ui.IPorteRealNameEventListener

class LoginRealNameListener(
    private val loginCallback: ILoginCallback?,
    private val actionTicket: String,
    private val successAction: () -> Unit
) : IPorteRealNameEventListener {

    override fun onCancel() {
        loginCallback?.onCancel(-20038)
    }

    override fun onConfirm(name: String, identity: String, callback: ICommonCallback?) {
        Porte.realName(name, identity, object : ICommonCallback {
            override fun onFailed(code: Int, msg: String) {
                callback?.onFailed(code, msg)
            }

            override fun onSuccess() {
                // successAction runs before the form callback hears success. A failure skips
                // successAction.
                successAction()
                callback?.onSuccess()
            }
        }, actionTicket)
    }

}
