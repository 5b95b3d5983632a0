/*
 * Gives the page the HTTP headers the native network client uses, extended with a game business id
 * and a JSON content type. The headers travel to the page through the inherited callback envelope
 * and are also logged as one JSON string. As in the sibling bridges, a call report is posted to
 * the main thread afterwards, unless director index 0 redirects the invoke.
 */
package com.torvinor.support.basewebview.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class GetHttpHeaderBridge : BaseCallbackBridge() {

    override fun invoke(
        webView: WebView?,
        data: JSONObject?,
        callback: String?,
        webviewType: WebviewType?,
        webviewName: String?,
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(webView, data, callback, webviewType, webviewName))
            return
        }
        if (callback != null) {
            // toMutableMap copies the client's header map, so the two entries added next do not
            // change the client's own headers. Each added entry replaces any existing value under
            // the same key.
            val map = ComboNetClient.getHttpHeader().toMutableMap()
            map["x-rpc-game_biz"] = SDKInfo.gameBiz()
            map["Content-Type"] = "application/json"
            callback(webView, callback, 0, "", map, webviewType, webviewName)
            // The report gets the full merged header set serialized to a single JSON string under
            // http_header.
            val params = hashMapOf("http_header" to JSONHelper.toJSONString(map))
            WebviewH5Log.h5Report("webview_js_call_combo_get_http_header_callback", webviewName, params, webviewType)
        }
        Handler(Looper.getMainLooper()).post {
            val runtimeDirector = GetHttpHeaderBridge.runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, null, arrayOf<Any?>(webView, callback))
            } else {
                WebviewH5Log.jsReport(
                    "GetHttpHeaderBridge",
                    webView?.url,
                    webView?.originalUrl,
                    callback,
                )
            }
        }
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
