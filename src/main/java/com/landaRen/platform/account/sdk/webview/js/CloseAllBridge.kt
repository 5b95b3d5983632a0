/*
 * Closes the web view for the page: on the main thread it unregisters the JS bridge, then calls
 * webCallClose with no argument; the page gets no callback.
 */
package com.landaren.platform.account.sdk.webview.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import org.json.JSONObject

internal class CloseAllBridge : BaseCallbackBridge() {
    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        Handler(Looper.getMainLooper()).post {
            PorteWebViewHelper.unRegisterJSBridge()
            PorteWebViewHelper.webCallClose()
        }
    }
}
