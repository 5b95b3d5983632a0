/*
 * Bridges real-name UI events to the SDK. Cancel is forwarded to realNameCallback. Confirm submits
 * the name and identity through Porte.realName with a listener that reports the outcome to both
 * the UI's callback and realNameCallback.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.Porte
import com.landaren.platform.account.sdk.callback.ICheckRealNameCallback
import com.landaren.platform.account.sdk.callback.ICommonCallback
import com.landaren.platform.account.sdk.ui.IPorteRealNameEventListener

internal class LoginManagerCheckRealName11(
    private val realNameCallback: ICheckRealNameCallback?
) : IPorteRealNameEventListener {

    override fun onCancel() {
        realNameCallback?.onCancel()
    }

    override fun onConfirm(name: String, identity: String, callback: ICommonCallback?) {
        Porte.realName(
            name,
            identity,
            LoginManagerCheckRealName11OnConfirm1(callback, realNameCallback),
            ""
        )
    }
}
