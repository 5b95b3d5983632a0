/*
 * Receives the outcome of the safe-phone binding started by MdkAccountListLoginSub. Success
 * resumes that login through the presenter's goRealNameOrSuccess with the entity and merged
 * account captured at bind time. Back reopens the login UI, and close closes the list interface.
 * Each method first checks its own redirect index (0, 1 or 2) and defers to the director when one
 * is installed.
 */
package com.landaRen.sdk.platform.module.login

import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class MdkAccountListLoginSubCallback(private val sub: MdkAccountListLoginSub, private val entity: PhoneLoginEntity, private val backAccount: Account): BindSafePhoneCallback {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun onSuccess() {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
            runtimeDirector!!.invocationDispatch(0, this, arrayOf<Any?>())
            return
        }

        sub.presenter.goRealNameOrSuccess(entity, backAccount)
    }

    /**
     * Asks LoginManager to re-show the login UI for the list interface's id. The list interface
     * was closed when binding began.
     */
    override fun onBack() {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
            runtimeDirector!!.invocationDispatch(1, this, arrayOf<Any?>())
            return
        }

        LoginManager.getInstance().reShowLoginUI(sub.presenter.currentInterfaceId)
    }

    /**
     * Only closes the list interface. No login result is produced on this path.
     */
    override fun onClose() {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(2)) {
            runtimeDirector!!.invocationDispatch(2, this, arrayOf<Any?>())
            return
        }

        ReplaceableUIManager.closeUserInterface(sub.presenter.currentInterfaceId)
    }
}
