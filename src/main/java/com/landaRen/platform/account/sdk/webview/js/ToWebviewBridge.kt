/*
 * Passes the data's url to PorteWebViewHelper.openMultiWebView on the main thread, with the
 * context given at construction; an empty or missing url is ignored, and the page's callback is
 * never answered.
 */
package com.landaren.platform.account.sdk.webview.js

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import org.json.JSONObject

class ToWebviewBridge(private val context: Context) : BaseCallbackBridge() {

    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        val url = data?.optString("url")
        if (url.isNullOrEmpty()) {
            return
        }
        Handler(Looper.getMainLooper()).post {
            PorteWebViewHelper.openMultiWebView(context, url)
        }
    }
}
