/*
 * Lets a web page open the client's real-person verification page and receive its result. The
 * page's JSON chooses between the action-type flow and the verify-type flow, and the shared
 * callback maps each outcome to a result code: 0 with the action type and ticket, -1 when skipped,
 * -2 on failure.
 */
package com.landaren.platform.account.sdk.login.realperson.web

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.sdk.login.realperson.IPorteRealPersonCallback
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

/**
 * 拉起客户端实人认证
 */
class RealPersonClientBridge(private val activity: Activity): BaseCallbackBridge() {
    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        // org.json's optString gives an empty string for absent keys, and null data also falls
        // back to empty.
        val verifyType = data?.optString("verify_type") ?: ""
        // 实人认证的action_type、scene_type字段
        val type = data?.optString("action_type") ?: ""
        val scene = data?.optString("scene_type") ?: ""
        PorteH5logUtils.report(
            "real_person",
            "real_person_client_bridge",
            hashMapOf("stage" to "call", "msg" to data?.toString())
        )
        val realPersonCallback = object : IPorteRealPersonCallback{
            override fun onFailed(code: Int, msg: String) {
                callback(webView, callbackName, -2, msg, null)
            }
            override fun onSkip() {
                callback(webView, callbackName, -1, "", null)
            }
            override fun onSuccess(actionType: String?, actionTicket: String?) {
                val map = hashMapOf(
                        "action_type" to actionType,
                        "action_ticket" to actionTicket
                )
                callback(webView, callbackName, 0, "", map)
            }
        }

        // Opening happens on the main thread; a non-empty action_type wins, otherwise verify_type
        // is used even if it is empty.
        Handler(Looper.getMainLooper()).post {
            if (type.isNotEmpty()) {
                RealPersonWebHelper.openWeb(activity, type, scene, realPersonCallback)
            } else {
                RealPersonWebHelper.openWeb(activity, verifyType, realPersonCallback)
            }
        }

    }
}
