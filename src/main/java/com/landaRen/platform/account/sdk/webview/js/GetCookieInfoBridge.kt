/*
 * Sends the logged-in account's identifiers, contact fields and token to the page's named
 * callback, inside a post to the WebView's thread. It answers 0 with a map of eight fields, or -1
 * with no data when nobody is logged in or the page fails isTrustedPage.
 */
package com.landaren.platform.account.sdk.webview.js

import android.webkit.WebView
import com.landaren.platform.account.sdk.PorteAccountManager
import org.json.JSONObject

class GetCookieInfoBridge : BaseCallbackBridge() {

    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        // The account goes only to the account pages; the page's address is read on its thread.
        webView?.post {
            val account = PorteAccountManager.getLoggedAccount()
            // Both failures send the same -1 reply, so the page cannot tell a logged-out state
            // from a rejected page.
            if (account == null || !isTrustedPage(webView.url)) {
                callback(webView, callbackName, -1, "", null)
                return@post
            }
            callback(
                webView,
                callbackName,
                0,
                "",
                mapOf(
                    "aid" to account.aid,
                    "mid" to account.mid,
                    "accountName" to account.accountName,
                    "areaCode" to account.areaCode,
                    "mobile" to account.mobile,
                    "email" to account.email,
                    "tokenStr" to account.tokenStr,
                    "tokenType" to account.tokenType
                )
            )
        }
    }
}
