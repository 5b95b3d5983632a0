/*
 * Receives a page event with type, retcode and data. It syncs the stored account on a successful
 * real-name event, then passes the event to an optional listener on the main thread and reports
 * it.
 */
package com.landaren.platform.account.sdk.webview.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.login.realname.RealNameEntity
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.utilities.JsonHelper
import org.json.JSONObject

internal class EventCallbackBridge : BaseCallbackBridge() {

    private var eventListener: IEventCallback? = null

    fun setOnEventListener(listener: IEventCallback?) {
        this.eventListener = listener
    }

    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        val type = data?.optString("type")
        // optString returns text, so a numeric 0 also compares equal to "0" below; missing keys
        // give "".
        val retcode = data?.optString("retcode")
        val eventData = data?.optString("data")

        // Only acts when the event JSON parses and its user mid matches the current account; a
        // mismatch or no logged-in account leaves storage untouched.
        if ("0" == retcode && "realName" == type) {
            JsonHelper.fromJSON(eventData, RealNameEntity::class.java)?.let { realNameEntity ->
                PorteAccountManager.getCurrentAccount()?.let {
                    if (it.mid == realNameEntity.userInfoEntity?.mid) {
                        it.update(
                            realNameEntity.needRealPerson,
                            tokenEntity = realNameEntity.tokenEntity,
                            userInfoEntity = realNameEntity.userInfoEntity
                        )
                        PorteAccountManager.saveAccount(it)
                    }
                }
            }
        }

        // A missing or non-numeric retcode, such as "" or "ok", becomes -1.
        val callbackData = WebEventData(type, retcode?.toIntOrNull() ?: -1, eventData)
        // The listener is read when the posted task runs, so one set in the meantime still gets
        // this event.
        Handler(Looper.getMainLooper()).post {
            eventListener?.onEvent(callbackData)
        }
        PorteH5logUtils.report(
            "webview",
            "js_call_event_callback",
            mapOf("data" to callbackData.toString())
        )
    }
}
