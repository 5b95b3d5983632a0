package com.landaren.sora.web.core.bridge

import com.landaren.sora.web.core.IWebView

/**
 * Answers a page call: runs the page's callback function with the JSON result.
 */
object JsCallbackSender {
    fun send(webView: IWebView, callback: String, data: String) {
        if (callback.isBlank()) return
        webView.evaluateJs("javascript:$callback($data)") {}
    }
}
