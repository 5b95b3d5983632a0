/*
 * Turns a delete request from the account list into a confirmation: it reads the row index, looks
 * up that account through the presenter and, if found, shows the delete confirm with success and
 * failure actions carrying the callback.
 */
package com.landaRen.sdk.platform.module.login

import com.landaRen.sdk.platform.entity.Account
import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

/**
 * 删除消息
 **/
class ItemDeleteHandler(
    private val presenter: AccountListLoginPresenter
) : (JSONObject, INormalCallback?) -> Unit {
    override fun invoke(param: JSONObject, callback: INormalCallback?) {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, arrayOf<Any?>(param, callback))
            return
        }
        // optInt yields 0 when "item_index" is absent, so a missing index targets the first
        // account.
        val position = param.optInt("item_index")
        val adapter = presenter.accountList
        val account: Account? = adapter?.get(position)
        account?.let {
            presenter.showDeleteConfirm(DeleteAccountAction(presenter, position, it, callback), DeleteAccountFailedAction(callback))
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
