/*
 * Tells the page whether a bridge name exists: retcode 0 when the "method" value is a key in
 * JsFactory.cacheBridge or globalBridge, -1 otherwise, always with an empty message and data.
 */
package com.landaren.platform.account.sdk.webview.js

import android.webkit.WebView
import org.json.JSONObject

internal class CheckMethodSupportBridge : BaseCallbackBridge() {

    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        val method = data?.optString("method") ?: ""
        if (JsFactory.cacheBridge.keys.contains(method) || JsFactory.globalBridge.keys.contains(method)) {
            callback(webView, callbackName, 0, "", null)
        } else {
            callback(webView, callbackName, -1, "", null)
        }
    }
}
