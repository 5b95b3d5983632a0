package com.landaren.platform.account.sdk.webview.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.sdk.network.RequestUtils
import org.json.JSONObject

class GetHttpHeaderBridge : BaseCallbackBridge() {

    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        val header = RequestUtils.getHeader().toMutableMap()
        header["Content-Type"] = "application/json"
        callback(
            webView,
            callbackName,
            0,
            "",
            header
        )
        Handler(Looper.getMainLooper()).post {
            jsReport("GetHttpHeaderBridge", webView?.url, webView?.originalUrl, callbackName)
        }
    }
}
