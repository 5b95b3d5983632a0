/*
 * Answers a page's request for the audio-effects volume kept by WebViewVolume. invoke sends that
 * value through the inherited callback envelope and passes the same figure to h5Report. It then
 * posts a call report carrying the page's URLs to the main thread. A redirected invoke (director
 * index 0) returns before any of this, and index 1 separately covers the posted report.
 */
package com.torvinor.support.basewebview.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.torvinor.support.basewebview.WebViewVolume
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class GetAudioEffectsVolumeBridge : BaseCallbackBridge() {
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
            callback(
                webView,
                callback,
                0,
                "",
                mapOf("volume" to WebViewVolume.webViewAudioEffectsVolume),
                webviewType,
                webviewName
            )
            val params = HashMap<String, String>()
            // The report map holds strings, so the volume is written in its toString form.
            params["volume"] = "${WebViewVolume.webViewAudioEffectsVolume}"
            WebviewH5Log.h5Report(
                "webview_js_call_combo_get_audio_effects_volume_callback",
                webviewName,
                params,
                webviewType
            )
        }
        // WebView url and originalUrl must be read on its UI thread, hence the main looper. This
        // post happens whether or not a callback was given.
        Handler(Looper.getMainLooper()).post {
            val runtimeDirector = GetAudioEffectsVolumeBridge.runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, null, arrayOf<Any?>(
                    webView,
                    callback
                ))
            } else {
                WebviewH5Log.jsReport(
                    "GetAudioEffectsVolumeBridge",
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
