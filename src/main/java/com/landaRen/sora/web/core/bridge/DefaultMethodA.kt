/*
 * Registers a handler that answers the page's closePage call.
 */
package com.landaren.sora.web.core.bridge

import com.landaren.platform.utilities.JsonHelper
import com.landaren.sora.web.core.bean.JSJsonParamsBean

/**
 * Built-in: the page asks to close its screen.
 */
class DefaultMethodA : JsMethodHandler {
    override fun methodNames(): Array<String> = arrayOf("closePage")

    override fun handle(host: JsHost, params: JSJsonParamsBean) {
        // The answer is sent before finish(), while the page's web view can still run the
        // callback.
        JsCallbackSender.send(host.getWebView(), params.callback, JsonHelper.gson.toJson(WebViewJsCallbackBean()))
        host.getActivity().finish()
    }
}
