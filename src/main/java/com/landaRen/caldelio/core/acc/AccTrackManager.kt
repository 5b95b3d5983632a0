/*
 * Sends monitor events for the AccConfig plugin. debugReport passes its arguments to report only
 * while APMRuntimeInfo.isServiceEnvDebug is true. report adds a plugin_name entry to the caller's
 * parameters and hands everything to Monitor.instance.monitor. getAppendParams separately collects
 * app, user and device identifiers into one map.
 */
package com.landaren.caldelio.core.acc

import app.util3.DeviceInfo2
import com.landaren.caldelio.core.Caldelio
import com.landaren.caldelio.core.common.Params
import com.landaren.caldelio.monitor.APMRuntimeInfo
import com.landaren.caldelio.monitor.monitor.Monitor

object AccTrackManager {

    fun debugReport(
        reportTAG: String,
        throwable: Throwable? = null,
        errorMsg: String? = null,
        params: Map<String, String>? = null
    ) {
        // 仅测试环境开启上报
        if (APMRuntimeInfo.isServiceEnvDebug) {
            report(
                reportTAG = reportTAG,
                throwable = throwable,
                errorMsg = errorMsg,
                params = params
            )
        }
    }

    fun report(
        reportTAG: String,
        throwable: Throwable? = null,
        errorMsg: String? = null,
        params: Map<String, String>? = null
    ) {
        // plugin_name is put before putAll, so a caller entry with the key plugin_name replaces
        // AccConfig.
        val p = mutableMapOf<String, String>().apply {
            put("plugin_name", "AccConfig")
            if (params != null) {
                putAll(params)
            }
        }
        Monitor.instance.monitor(reportTAG, throwable, errorMsg, p)
    }

    /**
     * A new map is built on each call. Caldelio and DeviceInfo2 values are read at that moment,
     * while the Params.App values were fixed at their first lazy read.
     */
    fun getAppendParams() = mapOf(
        "compile_type" to Params.App.compileType,
        "build_id" to Params.App.buildId,
        "app_id" to Params.App.appId,
        "lifecycle_id" to Params.App.lifecycleId,
        "UserDeviceId" to Caldelio.userDeviceId,
        "UserId" to Caldelio.userId,
        "Aid" to Caldelio.accountId,
        "DeviceId" to DeviceInfo2.deviceId,

        )
}
