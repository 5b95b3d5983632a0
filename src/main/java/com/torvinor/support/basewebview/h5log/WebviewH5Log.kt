/*
 * Turns webview events into log records for H5LogProxy. h5Report flattens an event's message map
 * into a JSON string and files it with the event name, webview name and webview type. jsReport
 * records which host a JS call went from and to. Both build a map whose module is webview and pass
 * it to recordEvent, while alarm forwards its arguments unchanged.
 */
package com.torvinor.support.basewebview.h5log

import com.landaren.combo.trace.H5LogProxy
import java.net.URI
import java.util.Locale
import org.json.JSONObject

object WebviewH5Log {

    /**
     * Yields the lowercased host, or an empty string when the URL is null or empty, cannot be
     * parsed, or has no host. For example, a host written MyHost gives myhost.
     */
    private fun parseHost(url : String?) : String {
        var reshost = ""
        if (!url.isNullOrEmpty()) {
            try {
                URI(url).let {
                    reshost = it.host.lowercase(Locale.ROOT)
                }
            } catch (e: Exception) {
            }
        }
        return reshost
    }

    /**
     * webview h5 事件上报
     */
    fun h5Report(eventName : String, webviewName : String?, eventMsg : Map<String, Any?>? = mutableMapOf(), webviewType : WebviewType? = WebviewType.WEBVIEW_TYPE_ACTIVITY) {
        val jsonParam = JSONObject()
        // A null map adds no entries, so the JSON holds only webview_name.
        eventMsg?.entries?.forEach {
            if (it.key == "url") {
                var urlString = it.value.toString()
                try {
                    // 含有 ticket 或 token 的 url 只上报 "?" 之前的部分
                    if (urlString.contains("ticket=") || urlString.contains("token=")) {
                        // If the URL holds no ?, indexOf returns -1 and substring throws, and the
                        // catch then leaves the url entry out of the report.
                        val endIndex = urlString.indexOf("?")
                        urlString = urlString.substring(0, endIndex)
                    }
                    jsonParam.put(it.key, urlString)
                } catch (e: Exception) { }
            } else {
                // A null value is stored as the string null, not left out.
                jsonParam.put(it.key, it.value.toString())
            }
        }

        jsonParam.put("webview_name", if (webviewName.isNullOrEmpty()) "" else webviewName)
        val eventMap = hashMapOf<String, Any>(
            "module" to "webview",
            "event" to eventName,
            "webview_type" to (webviewType ?: "").let {
                // A null webviewType reaches this check as an empty string and is reported as
                // empty.
                if (it is WebviewType) {
                    it.webviewType
                } else {
                    ""
                }
            },
            "combo_param" to jsonParam.toString()
        )
        H5LogProxy.recordEvent(eventMap)
    }

    fun jsReport(type: String, url: String?, originalUrl: String?, callback: String?) {
        val to = parseHost(url)
        val from = parseHost(originalUrl)
        // When neither host is found, the trace is only the arrow with its spaces.
        val trace = "$from -> $to"

        val eventMap = hashMapOf(
            "module" to "webview",
            "event" to "js_report",
            "function" to type,
            "msg" to callback,
            "tk_message" to trace
        )

        H5LogProxy.recordEvent(eventMap)
    }

    fun alarm(tkCode: Int, tkMessage: String, extraData: Map<String, Any?>?) {
        H5LogProxy.alarm(tkCode, tkMessage, extraData)
    }
}
