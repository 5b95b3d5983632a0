/*
 * Sends the device fingerprint back to a page's JavaScript callback and logs the same value as an
 * H5 report. When a RuntimeDirector is set in the companion and its isRedirect(0) is true,
 * invocationDispatch takes over the whole call and the local body is skipped.
 */
package com.landaRen.sdk.webview.common.system.software.broswer

import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.BaseCallbackBridge
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class DeviceFingerprintBridge : BaseCallbackBridge() {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    public override fun invoke(webView: WebView?, data: JSONObject?, callback: String?, webviewType: WebviewType?, webviewName: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(webView, data, callback, webviewType, webviewName))
            return
        }
        // A null callback name means nothing happens: no reply is sent and no report is logged.
        if (callback != null) {
            val getInstance = DeviceFPProxy.getInstance()
            // If DeviceFPProxy.getInstance() or obtain() gives null, an empty string is used, so
            // the page still receives a device_fp key with code 0 and "success".
            val obtain = getInstance?.obtain() ?: ""
            val params = mapOf<String, String>(Pair("device_fp", obtain))
            this.callback(webView, callback, 0, "success", params, webviewType, webviewName)
            HashMap<String, Any>().apply {
                this["device_fp"] = obtain
            }.apply {
                // The report is always tagged WEBVIEW_TYPE_ACTIVITY, whatever webviewType the
                // caller passed in.
                WebviewH5Log.h5Report(
                    "webview_js_call_combo_device_finger_callback",
                    webviewName,
                    this,
                    WebviewType.WEBVIEW_TYPE_ACTIVITY
                )
            }
        }
    }
}
