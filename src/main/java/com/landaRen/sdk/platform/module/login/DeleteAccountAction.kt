/*
 * Removes one entry from the account list when invoked. The presenter deletes it at itemIndex, the
 * optional callback gets onSuccess with an empty string, and then the presenter refreshes the list
 * for that account. A redirected slot 0 of m__m replaces all three steps.
 */
package com.landaRen.sdk.platform.module.login

import com.landaRen.sdk.platform.entity.Account
import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class DeleteAccountAction(
    private val presenter: AccountListLoginPresenter,
    private val itemIndex: Int,
    private val account: Account,
    private val callback: INormalCallback?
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
            presenter.deleteAccountInList(itemIndex, account)
            // A null callback skips only this notification; the list update after it still runs.
            callback?.onSuccess("")
            presenter.updateListUI(account)
        }
    }
}
