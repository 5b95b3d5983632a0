/*
 * Closes the interface the presenter currently shows. It reads currentInterfaceId when invoked
 * rather than when constructed, so a later change of interface is honoured. If slot 0 of m__m is
 * redirected, the dispatch runs instead and nothing is closed here.
 */
package com.landaRen.sdk.platform.module.login

import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class PassportLoginSuccessAction(
    private val presenter: AccountListLoginPresenter
) : () -> Unit {
    companion object {
        // Hotfix runtime hook; when set, redirected calls go to invocationDispatch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() {
        val runTime = m__m
        var tmpReturn : Unit? = null
        if (runTime != null) {
            if (runTime.isRedirect(0)) {
                runTime.invocationDispatch(0, this, EmptyArgs.EMPTY)
                tmpReturn = Unit
            }
        }
        if (tmpReturn == null) {
            ReplaceableUIManager.closeUserInterface(presenter.currentInterfaceId)
        }
    }
}
