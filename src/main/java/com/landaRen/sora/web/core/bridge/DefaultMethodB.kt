package com.landaren.sora.web.core.bridge

import com.landaren.platform.utilities.JsonHelper
import com.landaren.sora.web.core.bean.JSJsonParamsBean

/**
 * Built-in: the page asks to go back, through its web history first, else by closing the screen.
 */
class DefaultMethodB : JsMethodHandler {
    override fun methodNames(): Array<String> = arrayOf("goBack")

    override fun handle(host: JsHost, params: JSJsonParamsBean) {
        JsCallbackSender.send(host.getWebView(), params.callback, JsonHelper.gson.toJson(WebViewJsCallbackBean()))
        val webView = host.getWebView()
        if (webView.canGoBack()) webView.goBack() else host.getActivity().finish()
    }
}
