/*
 * Decides from the remote network_report_config whether a network result should be reported.
 * Reporting needs enable set to 1, a URL containing none of the url_paths entries, and an HTTP
 * code not listed in status_codes.
 */
package com.landaren.combo.trace

import android.text.TextUtils
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.utils.JSONHelper
import org.json.JSONObject

/**
 * 掌中日志网络上报配置
 */
internal object KibanaAlarmConfig {
    fun needReport(httpCode: Int?, url: String?): Boolean {

        val contains = ConfigCenter.prodConfig().config.containsKey("network_report_config")
        if (!contains) {
            return false
        }

        if (TextUtils.isEmpty(url)) return false
        try {
            val jsonObject = JSONObject(
                JSONHelper.toJSONString(ConfigCenter.prodConfig().config["network_report_config"] ?: "")
            )
            if (jsonObject.optInt("enable", -1) != 1) {
                // 未配置则不上报
                return false
            }
            val urlPaths = GsonUtils.toList(jsonObject.optString("url_paths"), String::class.java)
            urlPaths.forEach {
                if (url?.contains(it) == true) {
                    return false
                }
            }
            val statusCodes =
                GsonUtils.toList(jsonObject.optString("status_codes"), Int::class.javaPrimitiveType)
            // Example: status_codes [200] with httpCode 500 gives true. A null httpCode is never
            // in the list, so it also gives true. Any parse failure lands in the catch and returns
            // false.
            return !statusCodes.contains(httpCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
