/*
 * Answers a page's request for an action ticket through LoginManager and replies to the named
 * JavaScript callback: code 0 with the ticket as a map, -1 with no data when the page fails
 * isTrustedPage, or LoginManager's own failure code and message.
 */
package com.landaren.platform.account.sdk.webview.js

import android.webkit.WebView
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.utilities.JsonHelper
import org.json.JSONObject

class GetActionTicketBridge : BaseCallbackBridge() {

    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        val actionType = data?.optString("actionType") ?: ""
        // sceneType is passed as null, not as an empty string, when the key is absent.
        val realPersonSceneType = if (data?.has("sceneType") == true) {
            data.getString("sceneType")
        } else null
        LoginManager.actionTicket(actionType, realPersonSceneType, { actionData ->
            val actionTicketMap = JsonHelper.toMaps<Any?>(actionData.toString())
            // The ticket goes only to the account pages; the page's address is read on its thread.
            webView?.post {
                if (isTrustedPage(webView.url)) {
                    callback(webView, callbackName, 0, "", actionTicketMap)
                } else {
                    callback(webView, callbackName, -1, "", null)
                }
            }
        }, { code, msg ->
            callback(webView, callbackName, code, msg, null)
        })
    }
}
