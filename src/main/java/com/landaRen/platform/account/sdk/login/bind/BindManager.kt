/*
 * Entry point for binding flows. The cover page call goes straight to BindWebHelper.
 * getActionTicketBeforeBind makes sure a ticket and a verify status exist before the bind page
 * opens, fetching a new ticket from LoginManager when needed. That request is wrapped in
 * NetworkProgress start and stop calls on both the success and the error path.
 */
package com.landaren.platform.account.sdk.login.bind

import android.app.Activity
import com.landaren.platform.account.sdk.callback.IBindCallback
import com.landaren.platform.account.sdk.callback.IBindCoverPageCallback
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.account.sdk.network.NetworkProgress
import com.landaren.platform.account.sdk.network.RequestStage

object BindManager {
    fun bindPhoneCoverPage(activity: Activity, callback: IBindCoverPageCallback) {
        BindWebHelper.processBindPhoneCoverPage(activity, callback)
    }

    fun getActionTicketBeforeBind(
        activity: Activity,
        callback: IBindCallback,
        actionType: String,
        actionTicket: String?,
        status: String?
    ) {
        // A null or empty value in either field forces a new request; a non-empty pair goes to the
        // else branch unchanged.
        if (actionTicket.isNullOrEmpty() || status.isNullOrEmpty()) {
            NetworkProgress.listener?.onNetworkStart(RequestStage.VERIFY.value)
            LoginManager.actionTicket(actionType, null, {
                NetworkProgress.listener?.onNetworkStop()
                // optString gives an empty string when action_ticket is absent, and st stays null
                // if verify_info is missing; both reach processBind as they are.
                val at = it.optString("action_ticket")
                val verifyInfo = it.optJSONObject("verify_info")
                val st = verifyInfo?.optString("status")
                BindWebHelper.processBind(activity, actionType, at, st, callback)
            }, { code, msg ->
                NetworkProgress.listener?.onNetworkStop()
                callback.onFailed(code, msg)
            })
        } else {
            BindWebHelper.processBind(activity, actionType, actionTicket, status, callback)
        }
    }
}
