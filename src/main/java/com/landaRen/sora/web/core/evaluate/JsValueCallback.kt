package com.landaren.sora.web.core.evaluate

import android.webkit.ValueCallback

/**
 * Hands the result of evaluateJavascript to a Kotlin callback.
 */
class JsValueCallback(private val callback: (String?) -> Unit) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        callback(value)
    }
}
