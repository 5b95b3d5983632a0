/*
 * Closes the account-list interface when invoked, using the presenter of the
 * PassportAccountListLoginCallback that created it. It is passed as the first argument to
 * passportRealPeron after a successful passport login that needs real-person verification.
 */
package com.landaRen.sdk.platform.module.login

import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class PassportRealPersonLambda(private val callback: PassportAccountListLoginCallback) : Function0<Unit> {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke() {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
            runtimeDirector!!.invocationDispatch(0, this, arrayOf<Any?>())
            return
        }

        ReplaceableUIManager.closeUserInterface(callback.presenter.currentInterfaceId)
    }

}
