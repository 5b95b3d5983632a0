/*
 * Assembles a map per function event (invoke, invokeReturn, callback) from shared static state: a
 * function-name skip list, account data and a role string set through setConfig, setAccount and
 * setRole.
 */
package com.torvinor.support.base.utils

import android.text.TextUtils

@Deprecated(message = "旧invoke/invokeReturn上报")
class ComboDataReportUtils {

    companion object {
        // 调用
        const val ACTION_INVOKE = "invoke"
        // 调用返回
        const val ACTION_INVOKE_RETURN = "invokeReturn"
        const val ACTION_CALLBACK = "callback"

        var blackList: List<String> = ArrayList()
        var accountInfo: Map<String, Any>? = LinkedHashMap()
        var roleInfo: String? = ""

        fun report(
            action: String,
            funcName: String,
            params: String? = null,
            result: String? = null
        ) {

            // Events for blacklisted functions are dropped; the match is on the exact function
            // name.
            if (blackList.contains(funcName)) {
                return
            }

            val paramMap = mutableMapOf<String, Any?>("function" to funcName, "action" to action)
            params?.let {
                paramMap["parameters"] = params
            }
            result?.let {
                paramMap["result"] = it
            }
            // Account data is added only when non-null and non-empty; role follows the same rule
            // below.
            accountInfo?.let { infos ->
                if (infos.isNotEmpty()) {
                    paramMap["account"] = infos
                }

            }
            if (!TextUtils.isEmpty(roleInfo)) {
                paramMap["role"] = roleInfo
            }
        }

        /**
         * Passing null or an empty map stops account data from being added to later events.
         */
        fun setAccount(data: Map<String, Any>?) {
            accountInfo = data
        }

        fun setRole(data: String?) {
            roleInfo = data
        }

        fun setConfig(config: Map<String, Any>) {
            // Expects config shaped as report_black_list -> {key: [names]}; any other shape leaves
            // the current blacklist unchanged.
            val list = config["report_black_list"] ?: return
            if (list is Map<*, *>) {
                val blackList = list["key"] ?: return
                if (blackList is List<*>) {
                    ComboDataReportUtils.blackList = blackList as List<String>
                }
            }
        }
    }
}
