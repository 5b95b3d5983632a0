/*
 * Base for bridges that answer the page. callback wraps a code, message and data map into one JSON
 * object and runs the named JavaScript function with it on the web view's thread. Host parsing
 * backs the trusted-page check and the js_report log.
 */
package com.landaren.platform.account.sdk.webview.js

import android.webkit.WebView
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import java.net.URI
import java.util.Locale
import org.json.JSONObject

abstract class BaseCallbackBridge : BaseBridge {

    /**
     * Null values become "" because JSONObject.put with null removes the key; a null map yields
     * {}.
     */
    private fun checkData(data: Map<String, Any?>?): JSONObject {
        val json = JSONObject()
        data?.let {
            for (key in it.keys) {
                if (it[key] == null) {
                    json.put(key, "")
                } else {
                    json.put(key, it[key])
                }
            }
        }
        return json
    }

    private fun parseHost(url: String?): String {
        var host = ""

        if (url.isNullOrEmpty()) return host

        try {
            val uri = URI(url)
            // A URI with no host, such as about:blank, throws on lowercase and, like a parse
            // error, leaves the result empty.
            host = uri.host.lowercase(Locale.ROOT)
        } catch (e: Exception) {
        }

        return host
    }

    /**
     * Whether the page is on a host of the account pages this env opens. WebView.getUrl must be
     * read on the web view's thread.
     */
    fun isTrustedPage(url: String?): Boolean {
        val host = parseHost(url)
        return host.isNotEmpty() &&
                host in listOf(PorteInfo.webPlatBaseUrl, PorteInfo.accountAppealUrl, PorteInfo.commonProblemUrl).map { parseHost(it) }
    }

    fun callback(webView: WebView?, callbackName: String?, code: Int, msg: String?, data: Map<String, Any?>?) {
        val result = JSONObject()
        result.put("retcode", code)
        result.put("message", if (msg.isNullOrEmpty()) "" else msg)
        result.put("data", checkData(data))

        // For callbackName cb this runs cb({...}) with retcode, message and data keys; a null web
        // view sends nothing.
        webView?.post {
            val callbackScript = "${callbackName}($result)"
            PorteLogUtils.d("callback script：$callbackScript")
            webView.evaluateJavascript(
                callbackScript,
                null
            )
        }
    }

    fun jsReport(type: String, url: String?, originalUrl: String?, callback: String?) {
        val callHost = parseHost(url)
        val callOriginalHost = parseHost(originalUrl)
        val report = "$callOriginalHost -> $callHost"
        PorteH5logUtils.report(
            "webview",
            type,
            mapOf(
                "event" to "js_report",
                "msg" to callback,
                "tk_message" to report
            )
        )
    }
}
