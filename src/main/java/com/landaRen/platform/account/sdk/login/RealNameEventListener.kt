/*
 * Responds to the real-name dialog. Cancelling reports a cancel with code -20038 to the login
 * callback. Confirming sends the entered name and identity to Porte.realName together with
 * actionTicket.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.Porte
import com.landaren.platform.account.sdk.callback.ICommonCallback
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.ui.IPorteRealNameEventListener

/**
 * @Description 实名弹窗点击时的回调
 */
class RealNameEventListener(
    private val loginCallback: ILoginCallback?,
    private val actionTicket: String?,
    private val successAction: () -> Unit
) : IPorteRealNameEventListener {
    override fun onCancel() {
        loginCallback?.onCancel(-20038)
    }

    override fun onConfirm(
        name: String,
        identity: String,
        callback: ICommonCallback?
    ) {
        Porte.realName(name, identity, object : ICommonCallback {
            override fun onFailed(code: Int, msg: String) {
                callback?.onFailed(code, msg)
            }

            // successAction runs before the dialog's callback hears of success; failures reach
            // only the dialog's callback, never loginCallback.
            override fun onSuccess() {
                successAction()
                callback?.onSuccess()
            }
        }, actionTicket)
    }
}
