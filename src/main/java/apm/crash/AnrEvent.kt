/*
 * Turns a parsed report, a map of string keys to string values, into an upload event. It fills app
 * info, device info, plugin data, custom JSON, the upload URL and the report times from that map.
 * When a key is missing or blank, it falls back to process-wide values from Params.App, Caldelio
 * and DeviceInfo2. The report id is worked out in the companion object because it must be passed
 * to the BaseEvent constructor before any instance member exists. getStringOrDefault is the shared
 * lookup behind most of the overrides.
 */
package apm.crash

import android.util.Log
import com.landaren.caldelio.core.Caldelio
import com.landaren.caldelio.core.common.Params
import com.landaren.caldelio.core.event.ApmServiceInfo
import com.landaren.caldelio.core.event.BaseCallback
import com.landaren.caldelio.core.event.BaseEvent
import com.landaren.caldelio.core.event.IServiceInfo
import com.landaren.caldelio.core.plugin.IPlugin
import org.json.JSONException
import org.json.JSONObject
import app.crash.upload.BaseUploadTask
import app.util3.DeviceInfo2

class AnrEvent(plugin: IPlugin,
               val parsedMap: Map<String, String>,
               dump: ByteArray?, callback: BaseCallback) : BaseEvent(plugin, ApmServiceInfo(),
    reportId(parsedMap), dump, callback) {


    companion object {
        const val TITLE_KEY = "Title"
        const val ACTIVITY_KEY = "Activity"
        const val LONG_MSG_KEY = "LongMsg"
        const val ANR_PLUGIN_NAME = "AnrPlugin"

        /**
         * Starts from a fresh compactUuid and replaces it with the map's ReportId when that key is
         * present. If the lookup throws, the error is logged and the uuid is kept.
         */
        private fun reportId(parsedMap: Map<String, String?>): String {
            var reportId = DeviceInfo2.EnvInfo2.compactUuid
            try {
                reportId = parsedMap["ReportId"] ?: reportId
            } catch (e: Throwable) {
                Log.e("BaseUtils", "Throwable:$e")
            }
            return reportId
        }
    }

    /**
     * Absent, empty and whitespace-only values all fall back, so a value of "  " returns default
     * rather than the spaces.
     */
    fun getStringOrDefault(key: String, default: String): String {
        return parsedMap[key]?.let {
            if (it.isNullOrEmpty() || it.isBlank())
                default
            else
                it
        } ?: default
    }

    /**
     * Copies the base map so the plugin name and the id 1002 can overwrite whatever BaseEvent put
     * under those keys.
     */
    override fun getApmInfo(plugin: IPlugin): Map<String, Any> {
        val apmInfo = super.getApmInfo(plugin).toMutableMap()
        apmInfo["PluginName"] = ANR_PLUGIN_NAME
        apmInfo["PluginId"] = 1002
        return apmInfo
    }

    /**
     * Computed on every read. Report keys differ from output keys, for example "App version"
     * becomes AppVersion and "App ID" becomes PackageName. Each value prefers the report over the
     * current process state.
     */
    override val appInfo: Map<String, Any> get() {
        val app = Params.App
        return mapOf(
            "AppVersion" to getStringOrDefault("App version", app.appVersionName),
            "PackageName" to getStringOrDefault("App ID", DeviceInfo2.EnvInfo2.packageName),
            "Channel" to getStringOrDefault("Channel", Caldelio.channel),
            "AppId" to getStringOrDefault("AppId", app.appId),
            "Region" to getStringOrDefault("Region", Caldelio.region),
            "CompileType" to getStringOrDefault("CompileType", app.compileType),
            "Area" to getStringOrDefault("Area", Caldelio.internalArea.value),
            "UserDeviceId" to getStringOrDefault("UserDeviceId", Caldelio.userDeviceId),
            "UserId" to getStringOrDefault("UserId", Caldelio.userId),
            "Aid" to getStringOrDefault("Aid", Caldelio.accountId),
            "LifecycleId" to getStringOrDefault("LifecycleId", app.lifecycleId)
        )
    }

    override val deviceInfo: Map<String, Any> get() {
        val baseDeviceInfo = super.deviceInfo.toMutableMap()
        // Prefers the ABI recorded in the report over the ABI of the device doing the upload.
        baseDeviceInfo["CPUArchitecture"] = getStringOrDefault("ABI", DeviceInfo2.cpuAbi)
        return baseDeviceInfo
    }

    /**
     * UseDurationSeconds is getTimeDiff of the report's Start time and Crash time, divided by 1000
     * and stored as a string. ForeBackGround is true only when foreground is exactly "no", so a
     * missing key gives false. Title and Activity default to an empty string.
     */
    override fun buildPluginData(): MutableMap<String, Any> {
        val map = mutableMapOf<String, Any>(
            //APP使用时长
            "UseDurationSeconds" to (BaseUploadTask.getTimeDiff(parsedMap["Start time"], parsedMap["Crash time"]) / 1000).toString(),
            "SymbolId" to getStringOrDefault("SymbolId", Params.App.symbolId),
            "Title" to getStringOrDefault(TITLE_KEY, ""),
            "Activity" to getStringOrDefault(ACTIVITY_KEY, ""),
            "NetWork" to getStringOrDefault("NetWork", ""),
            "ForeBackGround" to (parsedMap["foreground"] == "no"),
            "PageHistory" to getStringOrDefault("PageHistory", ""),
        )
        // Missing or non-numeric sizes become "0", so "abc" gives "0". If anything in this block
        // throws, only the two size keys are left out and the rest of the map is still returned.
        runCatching {
            //剩余磁盘大小
            val freeDiskSize = parsedMap["FreeDiskSize"]?.let {
                it.toLongOrNull() } ?: 0L
            map["FreeDiskSize"] = freeDiskSize.toString()

            //剩余内存空间
            val freeMemorySize = parsedMap["FreeMemory"]?.let {
                it.toLongOrNull()
            } ?: 0L
            map["FreeMemory"] = freeMemorySize.toString()

        }
        return map
    }

    /**
     * Returns null when the report has no CustomData. Malformed JSON propagates as JSONException
     * to the caller.
     */
    @Throws(JSONException::class)
    override fun customData(): JSONObject? {
        return parsedMap["CustomData"]?.let { JSONObject(it) }

    }

    /**
     * For area-sensitive apps, the endpoint is built from switchEnv of the report's Area plus
     * "apm/dataUpload". The return inside runCatching exits the getter directly, and a failure
     * while building it falls back to the base URL.
     */
    override val url: String get() {
        if (Params.App.isAreaSensitive) {
            runCatching {
               val area = getStringOrDefault("Area", Caldelio.internalArea.value)
               val baseUrl = IServiceInfo.switchEnv(area)
               return "${baseUrl}apm/dataUpload"
            }
        }
        return super.url
    }

    override val localTime: String get() {
        // Formats the report's Crash time through BaseUploadTask.formatTime.
        return BaseUploadTask.formatTime(parsedMap["Crash time"])
    }

    override val occurTime: String get() {
        // Uses the raw OccurTimestamp when present, otherwise the formatted crash time from
        // localTime.
        return parsedMap["OccurTimestamp"] ?: localTime
    }

}
