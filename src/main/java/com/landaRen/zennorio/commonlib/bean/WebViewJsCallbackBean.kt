/*
 * Holds a result code, message and mutable data map, all defaulted.
 */
package com.landaren.zennorio.commonlib.bean

data class WebViewJsCallbackBean(
    var retcode: Int = 0,
    var message: String = "",
    val data: MutableMap<String, Any> = mutableMapOf()
)
