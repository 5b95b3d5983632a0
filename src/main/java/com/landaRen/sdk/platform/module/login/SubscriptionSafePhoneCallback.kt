/*
 * Receives the outcome of the bindSafePhone call started by AccountLoginSubscriber.call0 and
 * resumes the login. The entity and backAccount (the account rebuilt from the response with the
 * stored type, loginAccount and nickName) are held until onSuccess hands them to
 * goRealNameOrSuccess. onBack reshows the login UI and onClose closes the current interface. Slots
 * 0, 1 and 2 of m__m belong to onSuccess, onBack and onClose, and a redirected slot replaces that
 * method's body.
 */
package com.landaRen.sdk.platform.module.login

import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class SubscriptionSafePhoneCallback(
    private val presenter: AccountListLoginPresenter,
    private val entity: PhoneLoginEntity,
    private val backAccount: Account
) : BindSafePhoneCallback {

    companion object {
        // Hotfix runtime hook; when set, redirected calls go to invocationDispatch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onBack() {
        val runTime = m__m
        var tmpReturn : Unit? = null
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

    /**
     * Closing ends the flow without resuming the login; the presenter's current interface id is
     * read at call time.
     */
    override fun onClose() {
        val runTime = m__m
        var tmpReturn : Unit? = null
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
            if (runTime.isRedirect(0)) {
                runTime.invocationDispatch(0, this, EmptyArgs.EMPTY)
                tmpReturn = Unit
            }
        }
        if (tmpReturn == null){
            presenter.goRealNameOrSuccess(entity, backAccount)
        }
    }


}
