/*
 * Passes the page's verification result to the single IWebVerifyCallback held in the companion.
 * Code 0 calls onSuccess; any other code calls onFailed and unregisters the JavaScript bridge.
 * Both paths clear the callback, so it fires at most once per registration, then call
 * webCallClose.
 */
package com.landaren.platform.account.sdk.webview.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import org.json.JSONObject

/**
 * Web 验证结果的 JSBridge Callback
 */
class VerifyCallbackBridge : BaseCallbackBridge() {

    interface IWebVerifyCallback {
        fun onSuccess()
        fun onFailed(code: Int, msg: String)
    }

    companion object {
        /**
         * Only one callback is held, and a new registration replaces the old one.
         */
        private var webVerifyCallback: IWebVerifyCallback? = null

        fun registerCallback(callback: IWebVerifyCallback) {
            webVerifyCallback = callback
        }
    }

    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        val retStr = data?.optString("retcode")
        val retMsg = data?.optString("message")

        // A missing, empty or non-numeric retcode becomes -1; for example "0" gives 0 and "abc"
        // gives -1.
        var code = -1
        if (!retStr.isNullOrEmpty()) {
            code = retStr.toIntOrNull() ?: -1
        }

        Handler(Looper.getMainLooper()).post {
            if (code == 0) {
                webVerifyCallback?.onSuccess()
                webVerifyCallback = null
            } else {
                webVerifyCallback?.onFailed(code, retMsg ?: "")
                webVerifyCallback = null

                // 失败时直接主动 unRegister
                PorteWebViewHelper.unRegisterJSBridge()
            }

            PorteWebViewHelper.webCallClose()
        }
    }
}
