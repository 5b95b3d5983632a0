/*
 * Receives the outcome of the safe-phone binding started by MdkAccountListLoginSubscriber. Success
 * continues the login with the entity and merged account that were captured when binding began.
 * Back re-shows the login UI, and close only closes the list interface. Each method checks its own
 * redirect index (0, 1 or 2) and defers to the director when one is installed.
 */
package com.landaRen.sdk.platform.module.login

import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class MdkAccountListLoginSubscriptionCallback(private val subscriber: MdkAccountListLoginSubscriber, private val entity: PhoneLoginEntity, private val backAccount: Account): BindSafePhoneCallback {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun onSuccess() {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
            runtimeDirector!!.invocationDispatch(0, this, arrayOf<Any?>())
            return
        }

        subscriber.presenter.goRealNameOrSuccess(entity, backAccount)
    }

    /**
     * The presenter is reached through the subscriber, so its currentInterfaceId is read at the
     * moment back is pressed.
     */
    override fun onBack() {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
            runtimeDirector!!.invocationDispatch(1, this, arrayOf<Any?>())
            return
        }

        LoginManager.getInstance().reShowLoginUI(subscriber.presenter.currentInterfaceId)
    }

    override fun onClose() {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(2)) {
            runtimeDirector!!.invocationDispatch(2, this, arrayOf<Any?>())
            return
        }

        ReplaceableUIManager.closeUserInterface(subscriber.presenter.currentInterfaceId)
    }
}
