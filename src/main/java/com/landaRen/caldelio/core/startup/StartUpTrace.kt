/*
 * Builds and sends a one-off startup report. buildNewParams gathers the common fields: report id,
 * timestamps, device and app info, SDK version, and startup info from each plugin.
 * buildRootRequestParams wraps these with the service info. traceStartUpAPM posts the result
 * through ReportClient as a one-element JSON array. Exceptions while building or sending are
 * swallowed by runCatching. Failures delivered to the callback are logged and tracked under
 * "err_report_failed".
 */
package com.landaren.caldelio.core.startup

import com.landaren.caldelio.core.Caldelio
import com.landaren.caldelio.core.acc.AccTrackManager
import com.landaren.caldelio.core.event.AppInfo
import com.landaren.caldelio.core.event.BaseCallback
import com.landaren.caldelio.core.event.DeviceInfo
import com.landaren.caldelio.core.event.NewStartUpServiceInfo
import com.landaren.caldelio.core.event.buildRootRequestParams
import com.landaren.caldelio.core.plugin.BasePlugin
import app.caldelio.CaldelioHolder
import app.log2.LoggerHolder
import org.json.JSONArray
import com.landaren.caldelio.network.ReportClient
import app.util3.BaseUtils2
import app.util3.DeviceInfo2.EnvInfo2

class StartUpTrace {
    companion object {
        private const val TAG = "StartUpTrace"

        //组装通用参数，不包含业务特殊参数
        fun buildNewParams(msgId: String): Map<String, Any> {
            val result = mutableMapOf<String, Any>()

            result["ReportId"] = msgId
            result["LocalTimestamp"] = BaseUtils2.getUtcTimestamp()
            result["OccurTimestamp"] = CaldelioHolder.wrapper.getOccurTimeString()
            result["DeviceInfo"] = DeviceInfo().getDeviceInfo(false)
            result["AppInfo"] = AppInfo().getAppInfo()

            val pluginInfo = mutableMapOf<String, Any?>()

            // If APM or its plugin list is null, the loop is skipped; plugins without accConfig
            // add nothing.
            Caldelio.APM?.allPlugins?.forEach { plugin: BasePlugin<*> ->
                pluginInfo.putAll(plugin.getStartUpTraceInfo())
            }

            val apmInfo = mutableMapOf<String, Any>()
            apmInfo["SDKVersion"] = Caldelio.sdkVersion
            // PluginsInfo is left out entirely rather than sent as an empty map.
            if (pluginInfo.isNotEmpty()) {
                apmInfo["PluginsInfo"] = pluginInfo
            }

            result["APMInfo"] = apmInfo

            return result
        }

        /** 收集APM当次的启动信息 **/
        fun traceStartUpAPM() {
            runCatching {
                val callback = BaseCallback( { data ->
                    LoggerHolder.instance.i(TAG, "new startUp success: $data")
                }, { errorMessage: String, throwable: Exception? ->
                    LoggerHolder.instance.e(TAG, "new startUp failed: $errorMessage, $throwable")
                    AccTrackManager.report("err_report_failed", throwable, errorMessage)
                })

                val info = NewStartUpServiceInfo()

                // The same id becomes ReportId inside the params and is also passed to
                // buildRootRequestParams.
                val msgId = EnvInfo2.compactUuid

                val params = buildRootRequestParams(
                    info,
                    buildNewParams(msgId),
                    msgId
                )

                ReportClient.instance.sendRequest(info.url, JSONArray().put(params), callback)
            }
        }
    }
}
