/*
 * Receives page messages through the postMessage JavaScript interface, looks up a handler in
 * JsFactory and calls it with the message's data object and callback name. An instance built with
 * an activity registers a real-person handler in JsFactory's shared map, and cleanUp removes it.
 */
package com.landaren.platform.account.sdk.webview.js

import android.app.Activity
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.landaren.platform.account.sdk.login.realperson.web.RealPersonClientBridge
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import org.json.JSONObject

class PorteJsBridge(
    val webView: WebView?,
    val activity: Activity?,
    private val hasRealPersonClient: Boolean = true
) {

    companion object {
        // webview 获取后返回键拦截的 method
        var backConfirmMethod: String? = ""
    }

    init {
        if (activity != null && hasRealPersonClient) {
            JsFactory.register(
                JSConst.JSBRIDGE_REAL_PERSON_CLIENT_BRIDGE_NAME,
                RealPersonClientBridge(activity)
            )
        }
    }

    private fun getCallback(msg: String?): String? {
        if (TextUtils.isEmpty(msg)) {
            return null
        }

        return try {
            // Each helper parses msg again; a missing callback key gives an empty string, while a
            // missing data object gives null.
            val json = JSONObject(msg ?: "")
            json.optString("callback")
        } catch (e: Exception) {
            PorteLogUtils.reportError(e.message)
            null
        }
    }

    private fun getData(msg: String?): JSONObject? {
        if (TextUtils.isEmpty(msg)) {
            return null
        }
        return try {
            val json = JSONObject(msg ?: "")
            json.optJSONObject("data")
        } catch (e: Exception) {
            PorteLogUtils.reportError(e.message)
            null
        }
    }

    fun cleanUp() {
        // Runs whenever hasRealPersonClient is set, whether or not an activity caused a
        // registration; removing an absent name does nothing.
        if (hasRealPersonClient) {
            JsFactory.remove(JSConst.JSBRIDGE_REAL_PERSON_CLIENT_BRIDGE_NAME)
        }
    }

    @JavascriptInterface
    fun postMessage(msg: String?) {
        PorteLogUtils.i("js bridge post message : $msg")
        // An unknown type or bad text yields no handler, so the message is dropped and the page
        // gets no reply.
        JsFactory.create(msg)?.apply {
            invoke(webView, getData(msg), getCallback(msg))
        }
    }

}
