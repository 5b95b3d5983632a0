/*
 * Carries messages both ways between a page in the WebView and native code. Inbound, the page
 * calls postMessage with JSON text: its type picks a handler from JsFactory, and its data and
 * callback fields are passed to that handler. Outbound, an event is serialized and run as a script
 * that calls the page's publish function. Both directions file a WebviewH5Log report tagged with
 * this bridge's type and name. Every method first checks the static hook, and when the hook
 * redirects that method's index, the call is handed over and the method's own body is skipped.
 */
package com.torvinor.support.basewebview.js

import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.notifyevent.EventData
import com.torvinor.support.basewebview.js.notifyevent.JSCallback
import com.torvinor.support.basewebview.js.notifyevent.MiHoYoGameJSEvent
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class JsBridge(val webView: WebView, private val webviewType: WebviewType, private val webviewName: String) {

    companion object {
        // Patch hook, looked up by name by the hotfix runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    private fun getData(msg: String?): JSONObject? {
        m__m?.let { manager ->
            if (manager.isRedirect(4)) {
                return manager.invocationDispatch(4, this, arrayOf(msg)) as JSONObject?
            }
        }
        if (TextUtils.isEmpty(msg)) return null
        // Parses msg again on its own. A data field that is missing or is not an object gives
        // null, and so does empty text; text that cannot be parsed is logged and also gives null.
        return try {
            val json = JSONObject(msg)
            return json.optJSONObject("data")
        } catch (e: Exception) {
            LogUtils.e("get data error,msg : $msg , e : $e")
            null
        }
    }

    private fun getCallback(msg: String?): String? {
        m__m?.let { manager ->
            if (manager.isRedirect(5)) {
                return manager.invocationDispatch(5, this, arrayOf(msg)) as String?
            }
        }
        if (TextUtils.isEmpty(msg)) return null
        return try {
            val json = JSONObject(msg)
            // optString returns an empty string, not null, when callback is absent.
            return json.optString("callback")
        } catch (e: Exception) {
            LogUtils.e("get callback error,msg : $msg , e : $e")
            null
        }
    }

    /**
     * Called from page JavaScript. Android runs such interface methods on a WebView worker thread,
     * not the main thread.
     */
    @JavascriptInterface
    fun postMessage(msg: String?) {
        m__m?.let { manager ->
            if (manager.isRedirect(1)) {
                manager.invocationDispatch(1, this, arrayOf(msg))
                return
            }
        }
        LogUtils.d("js bridge post message : $msg")

        // The message is parsed three times. For {"type":"getMemory","data":{},"callback":"cb"},
        // the call gets the handler mapped to getMemory, an empty data object and "cb". An unknown
        // type yields null, so no handler runs, but the report below is still filed with the raw
        // text.
        val bridge = JsFactory.create(msg)
        bridge?.invoke(webView,
            getData(msg),
            getCallback(msg),
            webviewType,
            webviewName
        )

        val map = HashMap<String, String?>()
        map["raw_msg"] = msg

        WebviewH5Log.h5Report("webview_js_call_combo_post_message", webviewName, map, webviewType)
    }

    /**
     * 向js发布事件
     * @param event
     */
    fun <T : EventData> callMiHoYoGameJS(event: MiHoYoGameJSEvent<T>?) {
        m__m?.let { manager ->
            if (manager.isRedirect(2)) {
                manager.invocationDispatch(2, this, arrayOf(event))
                return
            }
        }

        // Delegates with no callback, so whatever the script returns is dropped.
        callMiHoYoGameJS(event, null)
    }

    /**
     * 向js发布事件
     * @param event
     * @param callback 回调
     */
    fun <T : EventData> callMiHoYoGameJS(event: MiHoYoGameJSEvent<T>?, callback: JSCallback?) {
        m__m?.let { manager ->
            if (manager.isRedirect(3)) {
                manager.invocationDispatch(3, this, arrayOf(event, callback))
                return
            }
        }

        // A null event is logged and dropped, and no report is filed.
        if(event == null) {
            ComboLog.w("callMiHoYoGameJS but event is null!")
            return
        }

        // The JSON text is spliced in unquoted as the only argument of the publish call, so it
        // must also be valid JavaScript.
        val url = "javascript:miHoYoGameJSSDK.publish(" + event.toJSONString() + ")"
        // Android requires evaluateJavascript to be called on the main thread. The callback gets
        // the script's result as a JSON-encoded string, and a null callback ignores it.
        webView.evaluateJavascript(url, object : ValueCallback<String> {
            override fun onReceiveValue(value: String?) {
                callback?.onResult(value)
            }
        })

        val map = HashMap<String, String>()
        map["js_event"] = event.toJSONString()

        WebviewH5Log.h5Report("webview_combo_send_to_js", webviewName, map, webviewType)
    }
}
