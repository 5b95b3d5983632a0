/*
 * Connects the real-name screen to the login flow. Cancelling reports a cancel with -20038 to the
 * login callback.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.Porte
import com.landaren.platform.account.sdk.callback.ICommonCallback
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.ui.IPorteRealNameEventListener

/**
 * @Bean: RealNameEventHandler
 * @Description: 登录实名界面的事件处理
 */
class RealNameEventHandler(
    private val loginCallback: ILoginCallback?,
    private val actionTicket: String?,
    private val successAction: () -> Unit
) : IPorteRealNameEventListener {
    override fun onCancel() {
        loginCallback?.onCancel(-20038)
    }

    /**
     * The screen's callback is wrapped so that successAction runs before the screen learns of
     * success, and actionTicket is passed along even when null.
     */
    override fun onConfirm(name: String, identity: String, callback: ICommonCallback?) {
        Porte.realName(
            name,
            identity,
            RealNameConfirmCallback(successAction, callback),
            actionTicket
        )
    }

}
