/*
 * Turns a parsed report map into an upload event, reading app info, device info, plugin data,
 * custom JSON, URL and times from the map, with current process values as fallbacks. The report id
 * is resolved in the companion before BaseEvent is built. Unlike the other report event, it does
 * not override getApmInfo, so plugin identity comes from BaseEvent. Its plugin data adds CrashType
 * and omits Title and Activity. A private getStringOrDefault handles the lookups, treating missing
 * and blank values alike.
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

class CrashEvent(plugin: IPlugin,
                 private val  params: Map<String, String>,
                 dump: ByteArray?, callback: BaseCallback) : BaseEvent(
    plugin,
    ApmServiceInfo(),
    reportId(params), dump, callback) {
    companion object {
        const val CRASH_TYPE_KEY = "CrashType"
        const val BUILD_ID_KEY = "BuildId"
        /**
         * Must live in the companion because its result is a superclass constructor argument. It
         * keeps the fresh compactUuid unless ReportId is present, and logs and keeps the uuid if
         * the lookup throws.
         */
        private fun reportId(params: Map<String, String?>): String {
            var reportId = DeviceInfo2.EnvInfo2.compactUuid
            try {
                reportId = params["ReportId"] ?: reportId
            } catch (e: Throwable) {
                Log.e("BaseUtils", "Throwable:$e")
            }
            return reportId
        }
    }


    override fun buildPluginData(): MutableMap<String, Any> {
        val map = mutableMapOf<String, Any>(
            //崩溃类型
            "CrashType" to getStringOrDefault("Crash type", ""),
            //APP使用时长
            "UseDurationSeconds" to (BaseUploadTask.getTimeDiff(params["Start time"], params["Crash time"]) / 1000).toString(),
            "SymbolId" to getStringOrDefault("SymbolId", Params.App.symbolId),
            "NetWork" to getStringOrDefault("NetWork", ""),
            "ForeBackGround" to (params["foreground"] == "no"),
            "PageHistory" to getStringOrDefault("PageHistory", ""),
        )
        // Both sizes parse with toLongOrNull, so missing or garbled text is sent as "0". An
        // exception here drops only these two keys.
        runCatching {
            //剩余磁盘大小
            val freeDiskSize = params["FreeDiskSize"]?.let {
                it.toLongOrNull() } ?: 0L
            map["FreeDiskSize"] = freeDiskSize.toString()

            //剩余内存空间
            val freeMemorySize = params["FreeMemory"]?.let {
                it.toLongOrNull()
            } ?: 0L
            map["FreeMemory"] = freeMemorySize.toString()

        }
        return map
    }

    @Throws(JSONException::class)
    override fun customData(): JSONObject? {
        // Null without CustomData. Invalid JSON throws JSONException out of this method.
        return params["CustomData"]?.let { JSONObject(it) }

    }

    /**
     * Returns default for an absent, empty or whitespace-only value, so "" and " " both fall back.
     */
    private fun getStringOrDefault(key: String, default: String): String {
        return params[key]?.let {
            if (it.isNullOrEmpty() || it.isBlank())
                default
            else
                it
        } ?: default
    }



    /**
     * Rebuilt on every access. Each field prefers the report's value, and report key names differ
     * from output names, for example "App ID" becomes PackageName.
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
        // The dump's ABI overrides CPUArchitecture, falling back to cpuAbi.
        baseDeviceInfo["CPUArchitecture"] = getStringOrDefault("ABI", DeviceInfo2.cpuAbi)
        return baseDeviceInfo
    }


    override val url: String get() {
        if(Params.App.isAreaSensitive) {
            // Returning from inside runCatching leaves getUrl. Any exception there falls through
            // to super.url.
            runCatching {
                val area = getStringOrDefault("Area", Caldelio.internalArea.value)
                val baseUrl = IServiceInfo.switchEnv(area)
                return "${baseUrl}apm/dataUpload"
            }
        }
        return super.url
    }
    override val localTime: String get() {
        // Formats the report's Crash time string through BaseUploadTask.formatTime.
        return BaseUploadTask.formatTime(params["Crash time"])
    }

    override val occurTime: String get() {
        // Prefers the report's raw OccurTimestamp, falling back to the formatted localTime.
        return params["OccurTimestamp"] ?: localTime

    }

}
