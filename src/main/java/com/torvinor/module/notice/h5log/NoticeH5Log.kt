/*
 * Reports notice-module events to H5LogProxy, packing the event fields into one JSON string under
 * combo_param.
 */
package com.torvinor.module.notice.h5log

import com.landaren.combo.trace.H5LogProxy
import org.json.JSONObject

/**
 * 埋点
 */
object NoticeH5Log {
    fun h5Report(eventName: String, eventMsg: Map<String, Any?>? = mutableMapOf<String, Any?>()) {
        val jsonObj = JSONObject()
        eventMsg?.forEach {
            // Each value goes through a string template, so a null value is sent as "null"; a null
            // map leaves combo_param as "{}".
            jsonObj.put(it.key, "${it.value}")
        }
        val params = HashMap<String, Any>().apply {
            put("module", "notice")
            put("event", eventName)
            put("combo_param", jsonObj.toString())
        }

        H5LogProxy.recordEvent(params);
    }
}
