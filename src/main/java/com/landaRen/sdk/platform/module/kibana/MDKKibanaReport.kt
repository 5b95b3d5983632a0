/*
 * Builds event maps for the trace logger. payModuleKibanaReport records pay-module events through
 * H5LogProxy.recordEvent, with the current account and role attached. report sends an alarm
 * through H5LogProxy.alarm, tagged with the login lifecycle id. The PAY_ constants are the event
 * names callers pass to payModuleKibanaReport.
 */
package com.landaRen.sdk.platform.module.kibana

import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.utilities.LifecycleIdHelper
import org.json.JSONObject

object MDKKibanaReport {
    const val PAY_CHECK_BEFORE_START = "pay_check_before_start"
    const val PAY_BEGIN_CALL = "pay_begin_call"
    const val PAY_SHOW_UI = "pay_show_ui"
    const val PAY_CREATE_ORDER = "pay_create_order"
    const val PAY_THIRD_ALI = "pay_third_ali"
    const val PAY_THIRD_WECHAT = "pay_third_wechat"
    const val PAY_FINAL_CALLBACK = "pay_final_callback"
    const val PAY_PLATFORM_LOG = "pay_platform_log" 
    const val PAY_LIMIT_NOTICE = "pay_limit_notice"

    ///MDK支付模块日志上报
    fun payModuleKibanaReport(
            eventName: String,
            eventMsg: Map<String, Any?>?,
            eventCode: Int = -1,
            isPayPlatForm: Boolean = false) {
        // Each eventMsg value is turned into a string, so {"amount": 6} is sent as msg
        // {"amount":"6"} and a null value becomes "null"; a null eventMsg gives msg "{}".
        val map = hashMapOf<String, Any?>()

        map["module"] = "pay"
        map["event_name"] = eventName
        val jsonMsg = JSONObject()
        eventMsg?.entries?.forEach {
            jsonMsg.put(it.key, "${it.value}")
        }
        map["msg"] = jsonMsg.toString()
        // tk_code is attached only for the final-callback event, so eventCode is ignored for other
        // names; if the caller omits it, the default -1 is sent.
        if (eventName == PAY_FINAL_CALLBACK) {
            map["tk_code"] = eventCode
        }
        if (isPayPlatForm) {
            map["pay_platform_log"] = true
        }

        // Missing account or role fields become empty strings rather than being left out, so
        // account_info always carries the same five keys.
        val jsonAccount = JSONObject()
        jsonAccount.put("account_id", MDKAccountManager.getCurrentAccount()?.uid ?: "")
        jsonAccount.put("account_type", MDKAccountManager.getCurrentAccount()?.type ?: "")
        jsonAccount.put("account_name", MDKAccountManager.getCurrentAccount()?.name ?: "")
        jsonAccount.put("role_id", MDKConfig.getInstance().gameConfig?.roleId ?: "")
        jsonAccount.put("role_server", MDKConfig.getInstance().gameConfig?.region ?: "")
        map["account_info"] = jsonAccount.toString()

        H5LogProxy.recordEvent(map)
    }

    fun report(
            module: String,
            function: String,
            tkCode: Int = 0,
            tkMessage: String = "",
            ext: Map<String, Any?>? = null
    ) {
        val map = hashMapOf<String, Any?>()

        map["module"] = module
        map["function"] = function
        map["login_trace_id"] = LifecycleIdHelper.loginLifecycleId
        // ext entries are added after the fixed keys, so an ext key named module, function or
        // login_trace_id overwrites that value.
        if (!ext.isNullOrEmpty()) {
            map.putAll(ext)
        }
        H5LogProxy.alarm(tkCode, tkMessage, map)
    }
}
