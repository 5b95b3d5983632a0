/*
 * Turns a native result into the JSON envelope the page expects and delivers it by evaluating a
 * script in the WebView. Subclasses compute their data in invoke and then call callback, which
 * converts the map through checkData, wraps it as retcode, message and data, and posts the script
 * to the WebView's thread. Each method first asks the companion director whether its index is
 * redirected. If so, it hands over its arguments and skips its own body.
 */
package com.torvinor.support.basewebview.js

import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import com.landaren.hotfix.runtime.patch.EmptyArgs

abstract class BaseCallbackBridge : BaseBridge, Cloneable {
    private fun checkData(data: Map<String, Any?>?): JSONObject {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(data)) as JSONObject
        } else {
            // A null map yields an empty object, so data is always an object. Null values become
            // empty strings because org.json's put removes a key whose value is null. For example,
            // {a=null, b=3} gives {"a":"","b":3}.
            val resultData = JSONObject()
            if (data != null) {
                for (key in data.keys) {
                    val value = data[key]
                    if (value == null) {
                        resultData.put(key, "")
                    } else {
                        resultData.put(key, data[key])
                    }
                }
            }
            resultData
        }
    }

    fun callback(
        webView: WebView?,
        callback: String?,
        code: Int,
        msg: String?,
        data: Map<String, Any?>?,
        webviewType: WebviewType?,
        webviewName: String?
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(
                webView,
                callback,
                code,
                msg,
                data,
                webviewType,
                webviewName
            ))
        } else {
            // retcode and message are always present, and a null or empty msg is written as an
            // empty string, never as JSON null.
            val rootJO = JSONObject()
            rootJO.put("retcode", code)
            rootJO.put("message", if (msg == null || msg.isEmpty()) "" else msg)
            rootJO.put("data", checkData(data))
            // Without a WebView nothing is delivered. The JSON is built on the calling thread,
            // while evaluation sits inside post because WebView methods must run on its UI thread.
            if (webView != null) {
                webView.post(Runnable {
                    val runtimeDirector = BaseCallbackBridge.runtimeDirector
                    if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                        runtimeDirector.invocationDispatch(3, null, arrayOf<Any?>(
                            callback,
                            rootJO,
                            webView
                        ))
                    } else {
                        // The script is the callback name applied to the envelope. With callback
                        // "onVol", code 0 and volume 50 it becomes
                        // onVol({"retcode":0,"message":"","data":{"volume":50}}). The value the
                        // evaluation returns is ignored.
                        val script = "$callback($rootJO)"
                        LogUtils.d("callback script：$script")
                        webView.evaluateJavascript(script, null)
                    }
                })
            }
        }
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): BaseBridge {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as BaseBridge
        } else {
            // The JVM refuses Object.clone from BaseBridge's interface body: clone here, in the class.
            super<Cloneable>.clone() as BaseBridge
        }
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
