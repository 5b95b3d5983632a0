/*
 * Tells the page which share channels are usable, as reported by the share module from
 * ComboInternal. The list reaches the page through the inherited callback envelope and is logged
 * with h5Report. A call report is then posted to the main thread. When the director redirects
 * index 0, invoke hands over its arguments and returns before doing any of this.
 */
package com.torvinor.support.basewebview.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IShareModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONArray
import org.json.JSONObject

class GetShareChannelBridge : BaseCallbackBridge() {
    override fun invoke(
        webView: WebView?,
        data: JSONObject?,
        callback: String?,
        webviewType: WebviewType?,
        webviewName: String?
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(
                webView,
                data,
                callback,
                webviewType,
                webviewName
            ))
            return
        } else if (null != callback) {
            val module: IShareModule? = ComboInternal.shareInternal()
            // Both the module and its result may be absent. Either case falls back to the text of
            // an empty JSON array, "[]".
            var value = module?.usableShareChannel()
            if (value == null) {
                value = JSONArray().toString()
            }
            // platforms carries the channel list as a string of JSON text, not as a nested array.
            // The fallback therefore reaches the page as "platforms":"[]".
            callback(
                webView, callback, 0, "", mapOf("platforms" to value), webviewType, webviewName
            )
            val params = HashMap<String, String>()
            // value is non-null here after the fallback, so it can go straight into the string
            // map.
            params["share_channel"] = value
            WebviewH5Log.h5Report("webview_js_call_combo_get_share_channel_callback", webviewName, params, webviewType)
        }
        // Runs even when no callback was named, on the main thread where the WebView's URLs can be
        // read. Director index 1 can replace it.
        Handler(Looper.getMainLooper()).post {
            val runtimeDirector = GetShareChannelBridge.runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, null, arrayOf<Any?>(
                    webView,
                    callback
                ))
            } else {
                WebviewH5Log.jsReport(
                    "GetShareChannelBridge",
                    webView?.url,
                    webView?.originalUrl,
                    callback
                )
            }
        }
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
