/*
 * Receives the outcome of the bindSafePhone call started by MdkEntityLoginAction and moves the
 * login flow on. onSuccess passes the saved entity and backAccount to goRealNameOrSuccess, onBack
 * reshows the login UI and onClose closes the interface. Each reads presenter.currentInterfaceId
 * at call time. Each method checks its own m__m slot (0 for success, 1 for back, 2 for close) and
 * skips its body when that slot is redirected.
 */
package com.landaRen.sdk.platform.module.login

import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class MdkSafePhoneCallback(
    private val presenter: AccountListLoginPresenter,
    private val entity: PhoneLoginEntity,
    private val backAccount: Account
) : BindSafePhoneCallback {
    companion object {
        // Hotfix runtime hook; when set, redirected calls go to invocationDispatch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Unlike onClose, back reopens the login UI for the same interface id instead of closing it.
     */
    override fun onBack() {
        val runTime = m__m
        var tmpReturn: Unit? = null
        if (runTime != null) {
            if (runTime.isRedirect(1)) {
                runTime.invocationDispatch(1, this, EmptyArgs.EMPTY)
                tmpReturn = Unit
            }
        }
        if (tmpReturn == null) {
            LoginManager.getInstance().reShowLoginUI(presenter.currentInterfaceId)
        }
    }

    override fun onClose() {
        val runTime = m__m
        var tmpReturn: Unit? = null
        if (runTime != null) {
            if (runTime.isRedirect(2)) {
                runTime.invocationDispatch(2, this, EmptyArgs.EMPTY)
                tmpReturn = Unit
            }
        }
        if (tmpReturn == null) {
            ReplaceableUIManager.closeUserInterface(presenter.currentInterfaceId)
        }
    }

    override fun onSuccess() {
        val runTime = m__m
        var tmpReturn : Unit? = null
        if (runTime != null) {
            if(runTime.isRedirect(0)) {
                runTime.invocationDispatch(0, this, EmptyArgs.EMPTY)
                tmpReturn = Unit
            }
        }
        if (tmpReturn == null) {
            presenter.goRealNameOrSuccess(entity, backAccount)
        }
    }
}
