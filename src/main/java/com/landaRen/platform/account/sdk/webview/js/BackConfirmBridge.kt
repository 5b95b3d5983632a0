/*
 * Stores the page's "method" value in PorteJsBridge.backConfirmMethod, empty when the key is
 * missing or data is null, and never answers the page.
 */
package com.landaren.platform.account.sdk.webview.js

import android.webkit.WebView
import org.json.JSONObject

internal class BackConfirmBridge : BaseCallbackBridge() {
    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        val backMethod = data?.optString("method")
        PorteJsBridge.backConfirmMethod = backMethod ?: ""
    }
}
