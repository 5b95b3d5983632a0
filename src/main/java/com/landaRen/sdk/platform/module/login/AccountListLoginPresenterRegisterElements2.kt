/*
 * Handles a tap on an item in the account list. It reads the item's index from the JSON payload
 * and looks that account up in the presenter's list. It then asks the presenter to show a delete
 * confirmation, whose two outcomes go to a success lambda and a failure lambda.
 */
package com.landaRen.sdk.platform.module.login

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.Function2
import org.json.JSONObject

class AccountListLoginPresenterRegisterElements2(
    private val presenter: AccountListLoginPresenter
) : Function2<JSONObject, INormalCallback?, Unit> {
    fun getPresenter() = presenter


    override fun invoke(param: JSONObject, callback: INormalCallback?) {
        // When a patch claims slot 0, the call goes to it with both arguments, and the lookup
        // below is skipped.
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, arrayOf(param, callback))
            return
        }
        // optInt yields 0 when "item_index" is missing or not numeric, so such a payload targets
        // the first account.
        val itemIndex = param.optInt("item_index")
        val accountList = presenter.accountList
        val account = accountList?.get(itemIndex)
        // If the list or the entry is null, nothing is shown and callback is never called;
        // otherwise the callback and index go to both lambdas.
        account?.let {
            presenter.showDeleteConfirm(
                RegisterElementsSuccessLambda(it, this, itemIndex, callback),
                RegisterElementsFailureLambda(this, itemIndex, callback)
            )
        }
    }

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
