/*
 * When invoked, removes the account at the given list position through the presenter of the
 * RegisterElements2, reports success to the optional callback, then refreshes the list UI for that
 * account.
 */
package com.landaRen.sdk.platform.module.login

import com.landaRen.sdk.platform.module.login.AccountListLoginPresenterRegisterElements2 as RegisterElements2
import com.landaRen.sdk.platform.entity.Account
import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class RegisterElementsSuccessLambda(
    private val account: Account,
    private val registerElements: RegisterElements2,
    private val itemIndex: Int,
    private val callback: INormalCallback?
) : Function0<Unit> {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke() {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
            runtimeDirector!!.invocationDispatch(0, this, arrayOf<Any?>())
            return
        }

        // The entry is removed before the callback and the UI refresh, so both of them see the
        // list without this account.
        registerElements.getPresenter().deleteAccountInList(itemIndex, account)
        // A null callback skips only the notification. The list update still runs.
        callback?.onSuccess("")
        registerElements.getPresenter().updateListUI(account)
    }
}
