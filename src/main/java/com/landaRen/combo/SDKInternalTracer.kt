/*
 * Turns SDK function calls, their returns, notifications and callbacks into event maps and hands
 * each one to H5LogProxy.recordEvent. Every event carries the current login account as JSON, the
 * role info last set, and the SDK version. Events are dropped when global auto-test is on or when
 * the function name is blacklisted. Role info is shared state, so it appears only in reports made
 * after setGameRoleInfo is called.
 */
package com.landaren.combo

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.trace.H5LogProxy
import org.json.JSONObject

/**
 * SDK内部的事件通过H5LogProxy上报
 * @see H5LogProxy
 */
internal object SDKInternalTracer {

    /**
     * Kept until replaced, and a null value leaves combo_role out of the event.
     */
    private var roleInfo: String? = null

    /**
     * Returns null when there is no login data, so combo_account is omitted; is_new_register is
     * added only when isNewAccount is non-null.
     */
    private fun getAccountInfo(): String? {
        return ComboInternal.accountChannelInternal().getLoginData()?.let {
            val json = JSONObject()
            json.put("open_id", it.openId)
            json.put("combo_token", it.token)
            json.put("account_type", it.accountType)
            json.put("data", it.data)
            json.put("guest", it.guest)
            json.put("channel_token", it.channelToken)
            it.isNewAccount.let { isNew -> if (isNew != null)  json.put("is_new_register", isNew) }
            json.toString()
        }
    }

    private val reportBlackList = listOf(
        "report_report_event", "download_update_progress", "h5log_upload", "login_has_scan_func"
    )

    private fun reportInternal(actionName: String, funcName: String?, invokeParams: String?, vararg extra: Pair<String, Any?>) {
        val isGlobalAutoTest: Boolean = ComboInternal.launchInternal()?.isGlobalAutoTest() ?: false
        if (isGlobalAutoTest) {
            return
        }
        // A null funcName is not in the list, so it still gets reported.
        if (funcName in reportBlackList) {
            return
        }
        val map = hashMapOf<String, Any?>()
        map["module"] = actionName
        map["event_name"] = funcName
        if (invokeParams != null) {
            map["combo_param"] = invokeParams
            try {
                // For login_pay under an oversea config, amount and price_tier are removed. If
                // parsing fails, the catch keeps the raw invokeParams already stored.
                if (TextUtils.equals(funcName, "login_pay") && ConfigCenter.currentConfig().isOversea()) {
                    val json = Gson().fromJson(invokeParams, JsonObject::class.java)
                    // 海外版本移除金额相关参数
                    json.remove("amount")
                    json.remove("price_tier")
                    map["combo_param"] = json.toString()
                }
            } catch (_: Throwable) {
            }
        }
        getAccountInfo()?.let { map["combo_account"] = it }
        roleInfo?.let { map["combo_role"] = it }

        map["sdk_version"] = SDKInfo.comboVersion

        // Extras are applied last, so an extra whose key matches a built-in entry such as module
        // overwrites it.
        extra.forEach {
            map[it.first] = it.second
        }
        H5LogProxy.recordEvent(map)
    }

    fun init() {
    }

    fun setGameRoleInfo(roleInfo: String?) {
        this.roleInfo = roleInfo
    }

    fun reportInvoke(index: Int, funcName: String, invokeParams: String) {
        reportInternal("function", funcName, invokeParams, Pair("combo_index", index))
    }

    fun reportInvokeReturn(funcName: String?, invokeParams: String?, result: String?) {
        reportInternal("function", funcName, invokeParams, Pair("combo_result", result))
    }

    fun reportNotify(notifyParam: String) {
        reportInternal("notify", "notify", notifyParam)
    }

    fun reportCallback(index: Int, funcName: String, callback: String) {
        reportInternal("callback", funcName, null, Pair("combo_index", index), Pair("combo_callback", callback))
    }
}
