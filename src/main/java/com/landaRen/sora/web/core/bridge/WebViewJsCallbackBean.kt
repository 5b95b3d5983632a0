/*
 * Reply sent back to page script: a result code, zero by default, plus a data map, kept through
 * shrinking so Gson can serialize it.
 */
package com.landaren.sora.web.core.bridge

import androidx.annotation.Keep
import androidx.collection.ArrayMap

@Keep
open class WebViewJsCallbackBean (
    var retcode : Int = 0,
    val data : MutableMap<String, Any> = ArrayMap()
)
