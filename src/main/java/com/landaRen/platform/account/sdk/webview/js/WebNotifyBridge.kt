/*
 * Reads notification fields from a web JSON payload, packs them into a WebNotifyData, posts it to
 * the callback on the main thread, then logs it through PorteH5logUtils.
 */
package com.landaren.platform.account.sdk.webview.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import org.json.JSONObject

/**
 * 通知事件分发
 *
 * 解析 web 传入的参数，在主线程回调给 [IWebNotifyCallback]
 */
class WebNotifyBridge(private val callback: IWebNotifyCallback) : BaseCallbackBridge() {

    /**
     * 执行分发
     */
    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        // A null data makes every field null; a missing key gives an empty string from optString.
        val jsonType = data?.optString("type")
        val jsonRetCode = data?.optString("retcode")
        val jsonMsg = data?.optString("message")
        val jsonScope = data?.optString("scene")
        val jsonActionType = data?.optString("action_type")
        val jsonActionTicket = data?.optString("action_ticket")
        val jsonData = data?.optString("data")

        // A null, empty or non-numeric retcode becomes -1, so "0" gives 0 and "abc" gives -1.
        val retCode = if (jsonRetCode.isNullOrEmpty()) -1 else jsonRetCode.toIntOrNull() ?: -1
        val notifyData = WebNotifyData(
            type = jsonType,
            code = retCode,
            message = jsonMsg,
            scene = jsonScope,
            actionType = jsonActionType,
            actionTicket = jsonActionTicket,
            responseData = jsonData
        )

        // Posting makes onNotify run later on the main looper, so the report below may run first,
        // on the calling thread.
        Handler(Looper.getMainLooper()).post {
            callback.onNotify(notifyData)
        }

        // The logged value is the data class's generated toString of notifyData.
        PorteH5logUtils.report(
            "webview",
            "js_call_notify",
            mapOf("data" to notifyData.toString())
        )
    }
}
