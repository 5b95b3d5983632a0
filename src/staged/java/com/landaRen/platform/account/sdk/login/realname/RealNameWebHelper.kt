/*
 * Opens the real-name rebinding page through the custom UI web handler and routes its outcome
 * through two JS callbacks registered beforehand. A successful realName result updates and
 * persists the current account when the response's mid matches it, then closes the page. Error
 * codes go to the login flow error listener, and ticket-verify failures also reach the caller's
 * callback.
 */
package com.landaren.platform.account.sdk.login.realname

import android.app.Activity

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ICommonCallback
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.webview.js.JsFactory
import com.landaren.platform.account.sdk.webview.js.VerifyCallbackBridge
import com.landaren.platform.account.sdk.webview.js.WebNotifyBridge
import com.landaren.platform.account.sdk.webview.js.IWebNotifyCallback
import com.landaren.platform.account.sdk.webview.js.WebNotifyData
import com.landaren.platform.utilities.JsonHelper

object RealNameWebHelper {

    /**
     * Without a ticket the URL carries only the client and app parameters; with one it also adds
     * action_type=update_realname and the ticket. Both forms route to the rebind/realname
     * fragment.
     */
    private fun getUrl(actionTicket: String?): String {
        val url = if (actionTicket.isNullOrEmpty()) {
            PorteInfo.run {
                "$webPlatBaseUrl?client_type=$clientType&game_biz=$gameBiz&app_id=$appId&app_version=$appVersion#/rebind/realname"
            }
        } else {
            PorteInfo.run {
                "$webPlatBaseUrl?action_type=update_realname&action_ticket=$actionTicket&client_type=$clientType&game_biz=$gameBiz&app_id=$appId&app_version=$appVersion#/rebind/realname"
            }
        }
        return url
    }

    fun openWeb(
        activity: Activity,
        callback: ICommonCallback?,
        actionTicket: String? = null
    ) {
        // If no web handler is configured, nothing is registered and the callback is never called.
        val webHandler = PorteCustomUIHelper.getWebHandler() ?: return
        // 注册js
        JsFactory.register("resultCallback", WebNotifyBridge(object : IWebNotifyCallback {

            override fun onNotify(data: WebNotifyData) {
                // Notifications of any other type are ignored and leave the bridge registered.
                if (data.type == "realName") {
                    PorteWebViewHelper.unRegisterJSBridge()
                    if (data.code == 0) {
                        RealNameTracking.rebindRealNameSucceed()
                        // 1. 刷新登陆态
                        val realNameEntity =
                            JsonHelper.fromJSON(data.responseData, RealNameEntity::class.java)
                        // 2. 判断操作的account和当前的account是否一样
                        val account = PorteAccountManager.getCurrentAccount()
                        // When there is no current account or the mids differ, the update is
                        // dropped, only an alarm is logged and the callback is not called.
                        if (account != null && account.mid == realNameEntity?.userInfoEntity?.mid) {
                            // 相同，则更新，然后持久化
                            account.update(
                                realNameEntity?.needRealPerson,
                                realNameEntity?.loginTicket,
                                realNameEntity?.tokenEntity,
                                realNameEntity?.userInfoEntity
                            )
                            PorteAccountManager.saveAccount(account)
                            callback?.onSuccess()
                        } else {
                            // 不相同，丢掉操作
                            PorteH5logUtils.alarm(
                                "realname", "rebind_real_name", -1,
                                "response data error", mapOf(
                                    "current_account" to account?.mid,
                                    "response_account" to realNameEntity?.userInfoEntity?.mid)
                            )
                        }
                        // The page is closed on every success code, whether or not the account
                        // matched.
                        PorteWebViewHelper.webCallClose()
                    } else {
                        // A non-zero code goes to the error listener but neither closes the page
                        // nor calls the callback.
                        LoginManager.loginFlowErrorListener?.onRealNameVerifyError(
                            data.code,
                            data.message?: ""
                        )
                    }
                }
            }
        }))

        VerifyCallbackBridge.registerCallback(object :
            VerifyCallbackBridge.IWebVerifyCallback {
            // Ticket verification success triggers nothing here.
            override fun onSuccess() { }

            override fun onFailed(code: Int, msg: String) {
                LoginManager.loginFlowErrorListener?.onRealNameVerifyError(code, msg)
                PorteH5logUtils.alarm(
                    "realname", "rebind_real_name", -1,
                    "ticket verify error", mapOf("code" to code)
                )
                // A failed ticket check is the only path that reports failure to the caller's
                // callback.
                callback?.onFailed(code, msg)
            }
        })

        // Invoked last, after both callbacks are registered, so that the page's notifications have
        // receivers.
        webHandler.invoke(
            activity,
            getUrl(actionTicket),
            false,
            createWebEventListener(callback)
        )
    }
}
