/*
 * Handles the bind page's JavaScript callback by reading a retcode, passing the outcome to
 * TapBindWebHelper and closing the web view.
 */
package com.landaren.platform.account.sdk.login.tap.web

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import com.landaren.platform.account.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

/**
 * JS绑定Bridge
 */
class TapBindJSBridge : BaseCallbackBridge() {
    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        // A missing payload, or a retcode that is missing, empty or non-numeric, becomes -1, so
        // only the text "0" succeeds; for example, "abc" fails with -1.
        val retCode = data?.optString("retcode")?.let {
            if (it.isEmpty()) {
                -1
            } else {
                it.toIntOrNull() ?: -1
            }
        } ?: -1
        // Both paths run on the main thread, and the page closes after either callback.
        Handler(Looper.getMainLooper()).post {
            if (retCode == 0) {
                TapBindWebHelper.callbackSuccess()
            } else {
                TapBindWebHelper.callbackFailed(retCode)
            }
            PorteWebViewHelper.webCallClose()
        }
    }
}
