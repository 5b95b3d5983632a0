/*
 * Returns the SDK's request headers, with Content-Type set to application/json, to the page's
 * callback when the page passes isTrustedPage, and -1 with no data otherwise. The reply runs on
 * the main thread and is always followed by a jsReport of the page's current and original URLs.
 */
package com.landaren.platform.account.sdk.webview.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.sdk.network.RequestUtils
import org.json.JSONObject

class GetHttpHeaderBridge : BaseCallbackBridge() {

    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        // A new mutable map is built, so the added Content-Type goes only into this reply.
        val header = RequestUtils.getHeader().toMutableMap()
        header["Content-Type"] = "application/json"
        Handler(Looper.getMainLooper()).post {
            // The headers go only to the account pages; the page's address is read on this thread.
            if (isTrustedPage(webView?.url)) {
                callback(
                    webView,
                    callbackName,
                    0,
                    "",
                    header
                )
            } else {
                callback(webView, callbackName, -1, "", null)
            }
            jsReport("GetHttpHeaderBridge", webView?.url, webView?.originalUrl, callbackName)
        }
    }
}
