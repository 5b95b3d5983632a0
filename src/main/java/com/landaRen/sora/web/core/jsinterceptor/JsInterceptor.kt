package com.landaren.sora.web.core.jsinterceptor

import com.landaren.sora.web.core.bean.JSJsonParamsBean
import com.landaren.sora.web.core.bridge.JsHost
import com.landaren.sora.web.core.bridge.JsMethodHandler

/**
 * Sees each page call before its handler; returning false stops the call.
 */
interface JsInterceptor {
    fun intercept(host: JsHost, params: JSJsonParamsBean, handler: JsMethodHandler): Boolean
}
