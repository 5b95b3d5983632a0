/*
 * Replies straight away, without posting to another thread or checking the page, with code 0 and
 * RiskManager's device fingerprint under the key device_fp.
 */
package com.landaren.platform.account.sdk.webview.js

import android.webkit.WebView
import com.landaren.platform.account.sdk.risk.RiskManager
import org.json.JSONObject

class GetDeviceFpBridge : BaseCallbackBridge() {

    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        callback(
            webView,
            callbackName,
            0,
            "",
            mapOf("device_fp" to RiskManager.getDeviceFp())
        )
    }
}
