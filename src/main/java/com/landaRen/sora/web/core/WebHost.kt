package com.landaren.sora.web.core

import com.landaren.sora.web.core.bridge.JsHost

/**
 * A screen that hosts a page of the sora web container.
 */
interface WebHost : JsHost {
    fun getStartUrl(): String
}
