package com.landaren.sora.web.core.bridge

import com.landaren.sora.web.core.bean.JSJsonParamsBean

/**
 * Handles the page's calls for the method names it lists.
 */
interface JsMethodHandler {
    fun methodNames(): Array<String>

    fun handle(host: JsHost, params: JSJsonParamsBean)
}
