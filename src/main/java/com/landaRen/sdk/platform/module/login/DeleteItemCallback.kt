/*
 * Handles a delete request for one saved account: it reads an index from the JSON, looks up that
 * account in the presenter's list, and has the presenter show a confirmation wired to a delete
 * action and a failure action that share the normal callback.
 */
package com.landaRen.sdk.platform.module.login

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.Function2
import org.json.JSONObject

internal class DeleteItemCallback(val presenter: AccountListLoginPresenter) :
    Function2<JSONObject, INormalCallback?, Unit> {

    override fun invoke(
        json: JSONObject,
        iNormalCallback: INormalCallback?
    ) {
        val m__m = m__m
        if (null != m__m && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, arrayOf(json, iNormalCallback))
            return
        }
        // optInt yields 0 when "item_index" is absent or not numeric, so a missing key targets the
        // first account.
        val index = json.optInt("item_index")
        val account = presenter.accountList?.get(index)
        // With no list or no account at the index, no confirmation is shown and the callback is
        // not invoked here.
        if (account != null) {
            presenter.showDeleteConfirm(
                DeleteAccountAction(presenter, index, account, iNormalCallback),
                DeleteAccountFailedAction(iNormalCallback)
            )
        }
    }

    /**
     * This class keeps its director in a companion, so one field serves every instance.
     */
    companion object {
        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
