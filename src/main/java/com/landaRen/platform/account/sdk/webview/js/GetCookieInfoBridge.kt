package com.landaren.platform.account.sdk.webview.js

import android.webkit.WebView
import com.landaren.platform.account.sdk.PorteAccountManager
import org.json.JSONObject

class GetCookieInfoBridge : BaseCallbackBridge() {

    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        val account = PorteAccountManager.getLoggedAccount()
        if (account == null) {
            callback(webView, callbackName, -1, "", null)
            return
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
