/*
 * Builds pay-module log payloads and hands them to H5LogProxy: payModuleKibanaReport records an
 * event with the current account and role attached, and report raises an alarm with a code, a
 * message and the login trace id. Each call fills a fresh HashMap, so calls share no state, and
 * nested data is turned into JSON strings before it is passed on.
 */
package com.landaren.combo.account.goods.h5log

import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.utilities.LifecycleIdHelper
import org.json.JSONObject

internal object GoodsPlatH5Report {

    const val PAY_GET_GOODS = "pay_get_goods"

    fun payModuleKibanaReport(
        eventName: String,
        eventMsg: Map<String, Any?>?,
        isPayPlatForm: Boolean = false
    ) {

        val args = HashMap<String, Any?>().also {
            it["module"] = "pay"
            it["event_name"] = eventName
            val map = JSONObject()
            eventMsg?.let { new ->
                for (item in new) {
                    // Every value is stored as its string form, so a null value becomes the text
                    // "null" and the number 404 becomes "404".
                    map.put(item.key, item.value.toString())
                }
            }
            it["msg"] = map.toString()
            // With the default false the key is left out entirely rather than set to false.
            if (isPayPlatForm) {
                it["pay_platform_log"] = true
            }
            it["account_info"] = JSONObject().also { new ->
                new.put("account_id",ComboInternal.accountChannelInternal().getAccountId())
                new.put("account_type",ComboInternal.accountChannelInternal().getAccountType())
                new.put("account_name",ComboInternal.accountChannelInternal().getAccountName())
                new.put("role_id",ComboInternal.accountChannelInternal().getRoleId())
                new.put("role_server",ComboInternal.accountChannelInternal().getServerId())
            }.toString()

        }
        H5LogProxy.recordEvent(args)
    }

    fun report(
        module: String,
        function: String,
        tkCode: Int = 0,
        tkMessage: String = "",
        ext: Map<String, Any>? = null
    ) {

        val args = HashMap<String, Any?>().also {
            it["module"] = module
            it["function"] = function
            it["login_trace_id"] = LifecycleIdHelper.loginLifecycleId
            if (!ext.isNullOrEmpty()) {
                // The ext entries are merged after the fixed keys, so an ext entry named "module",
                // "function" or "login_trace_id" replaces that value.
                it.putAll(ext)
            }
        }
        H5LogProxy.alarm(tkCode, tkMessage, args)
    }

}
