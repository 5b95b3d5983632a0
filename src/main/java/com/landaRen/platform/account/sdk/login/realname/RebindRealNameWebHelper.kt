/*
 * Opens the real-name rebind web page and wires up the JavaScript bridges that carry its result
 * back. openWeb registers the resultCallback bridge and a verify callback before invoking the web
 * handler. A realName notification with code 0 parses the payload, updates and saves the current
 * account when the mid matches, calls back and closes the page. Ticket verify failures and
 * non-zero result codes go to the login flow error listener. getUrl picks the query string
 * depending on whether an action ticket was supplied.
 */
package com.landaren.platform.account.sdk.login.realname

import android.app.Activity
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ICommonCallback
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.account.sdk.ui.DefaultWebEventListener
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import com.landaren.platform.account.sdk.webview.js.IWebNotifyCallback
import com.landaren.platform.account.sdk.webview.js.JsFactory
import com.landaren.platform.account.sdk.webview.js.VerifyCallbackBridge
import com.landaren.platform.account.sdk.webview.js.WebNotifyBridge
import com.landaren.platform.account.sdk.webview.js.WebNotifyData
import com.landaren.platform.utilities.JsonHelper

internal object RebindRealNameWebHelper {

    fun openWeb(
        activity: Activity,
        callback: ICommonCallback?,
        actionTicket: String? = null,
    ) {
        // Without a web handler the method returns before any bridge is registered.
        val webHandler = PorteCustomUIHelper.getWebHandler() ?: return

        val notifyCallback = object : IWebNotifyCallback {
            override fun onNotify(data: WebNotifyData) {
                // Notifications of any other type are ignored, and the JS bridge is unregistered
                // as soon as a realName one arrives, whatever its code.
                if (data.type == "realName") {
                    PorteWebViewHelper.unRegisterJSBridge()
                    if (data.code == 0) {
                        // Success is tracked as soon as the page reports code 0, before the
                        // payload is parsed or its mid checked.
                        RealNameTracking.rebindRealNameSucceed()

                        // Fields are read with null-safe calls from here on, so a null parse
                        // result does not throw.
                        val responseData =
                            JsonHelper.fromJSON(data.responseData, RealNameEntity::class.java)
                        //更新当前登录的账户token/ticket/userInfo
                        val currentAccount = PorteAccountManager.getCurrentAccount()
                        // This is the same mid check as the first-bind path. On a mismatch an
                        // alarm is raised, the callback gets a failure, and the
                        // page is still closed below.
                        if (currentAccount != null && currentAccount.mid == responseData?.userInfoEntity?.mid) {
                            currentAccount.update(
                                responseData?.needRealPerson,
                                responseData?.loginTicket,
                                responseData?.tokenEntity,
                                responseData?.userInfoEntity
                            )
                            PorteAccountManager.saveAccount(currentAccount)
                            callback?.onSuccess()
                        } else {
                            PorteH5logUtils.alarm(
                                module = "realname",
                                function = "rebind_real_name",
                                tkCode = -1,
                                tkMessage = "response data error",
                                extraData = hashMapOf(
                                    "current_account" to currentAccount?.mid,
                                    "response_account" to responseData?.userInfoEntity?.mid
                                )
                            )
                            // This is the same code and empty message that the direct first-bind
                            // path gives on a mid mismatch.
                            callback?.onFailed(-20003, "")
                        }
                        PorteWebViewHelper.webCallClose()
                    } else {
                        // A non-zero code only reaches the flow error listener; the callback is
                        // not called and the page is not closed here.
                        LoginManager.loginFlowErrorListener?.onRealNameVerifyError(
                            code = data.code,
                            msg = data.message ?: ""
                        )
                    }
                }
            }
        }
        // Page notifications arrive through WebNotifyBridge under the name resultCallback and are
        // handled by notifyCallback above.
        JsFactory.register(
            "resultCallback",
            WebNotifyBridge(notifyCallback)
        )

        // A ticket verify failure goes to the flow error listener, an alarm with its code, and the
        // callback; verify success needs no action here, so onSuccess is empty.
        VerifyCallbackBridge.registerCallback(object : VerifyCallbackBridge.IWebVerifyCallback {
            override fun onFailed(code: Int, msg: String) {
                LoginManager.loginFlowErrorListener?.onRealNameVerifyError(
                    code = code,
                    msg = msg
                )
                PorteH5logUtils.alarm(
                    module = "realname",
                    function = "rebind_real_name",
                    tkCode = -1,
                    tkMessage = "ticket verify error",
                    extraData = hashMapOf(
                        "code" to code
                    )
                )
                callback?.onFailed(code, msg)
            }

            override fun onSuccess() {
            }
        })

        // The URL comes from getUrl, so a supplied action ticket puts the page into the
        // update_realname action.
        webHandler.invoke(
            activity,
            getUrl(actionTicket),
            false,
            object : DefaultWebEventListener() {
                // the page was closed before the rebind finished
                override fun onCloseButtonClick() { super.onCloseButtonClick()
                    // Pressing the close button records a rebind failure after the default close
                    // handling; the callback is not notified from here.
                    RealNameTracking.rebindRealNameFailed()
                }
            }
        )
    }


    /**
     * Both URLs carry client type, game biz, app id and app version, and end with the
     * #/rebind/realname route fragment. With a ticket such as abc, the query starts
     * ?action_type=update_realname&action_ticket=abc& before those parameters; with a null or
     * empty ticket it starts directly with ?client_type=.
     */
    private fun getUrl(actionTicket: String?): String {
        return if (actionTicket.isNullOrEmpty()) {
            PorteInfo.webPlatBaseUrl +
                    "?client_type=${PorteInfo.clientType}" +
                    "&game_biz=${PorteInfo.gameBiz}" +
                    "&app_id=${PorteInfo.appId}" +
                    "&app_version=${PorteInfo.appVersion}" +
                    "#/rebind/realname"
        } else {
            PorteInfo.webPlatBaseUrl +
                    "?action_type=update_realname&action_ticket=$actionTicket" +
                    "&client_type=${PorteInfo.clientType}" +
                    "&game_biz=${PorteInfo.gameBiz}" +
                    "&app_id=${PorteInfo.appId}" +
                    "&app_version=${PorteInfo.appVersion}" +
                    "#/rebind/realname"
        }

    }

}
