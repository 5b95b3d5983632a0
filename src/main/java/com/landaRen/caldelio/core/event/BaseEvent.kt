/*
 * Abstract base for a reported event. A subclass supplies plugin data and, optionally, custom
 * JSON. getEvent then builds the upload content, which holds the ids, timestamps, device, app and
 * APM info, the plugin data and any custom data. It wraps that content in the root request through
 * buildRootRequestParams. The same msgId appears as ReportId inside the content and as msgId at
 * the root. A non-null dump adds FileExists to the plugin data and a Base64 copy at the root.
 */
package com.landaren.caldelio.core.event

import app.caldelio.CaldelioHolder
import app.log2.LoggerHolder
import app.util3.BaseUtils2
import app.util3.DeviceInfo2
import com.landaren.caldelio.core.plugin.IPlugin
import org.json.JSONException
import org.json.JSONObject

abstract class BaseEvent constructor(
    private val plugin: IPlugin,
    private val info: IServiceInfo,
    private val msgId: String = DeviceInfo2.EnvInfo2.compactUuid,
    private val dump: ByteArray? = null,
    val baseCallback : BaseCallback? = null
) {

    abstract fun buildPluginData(): MutableMap<String, Any>

    /**
     * A non-null result is added under CustomData. A null result leaves the key out.
     */
    @Throws(JSONException::class)
    open fun customData(): JSONObject? {
        return null
    }

    open val localTime: String
        get() = BaseUtils2.utcTimestamp

    @Throws(JSONException::class)
    private fun buildUploadContent(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        map[KEY_REPORT_ID] = msgId
        map[KEY_OCCUR_TIMESTAMP] = occurTime
        map[KEY_LOCAL_TIMESTAMP] = localTime
        map[KEY_DEVICE_INFO] = deviceInfo
        map[KEY_APP_INFO] = appInfo
        map[KEY_APM_INFO] = getApmInfo(plugin)
        map[KEY_PLUGIN_DATA] = buildPluginDataInner()
        customData()?.let {
            map[KEY_CUSTOM_DATA] = it
        }
        return map
    }

    open fun getApmInfo(plugin: IPlugin): Map<String, Any> = APMInfo(plugin).getApmInfo()

    open val appInfo: Map<String, Any>
        get() = AppInfo().getAppInfo()

    open val deviceInfo: Map<String, Any>
        get() = DeviceInfo().getDeviceInfo()

    /**
     * Any Throwable thrown while building is logged and turned into a null result. Callers must
     * handle a null event.
     */
    open fun getEvent(): JSONObject?{
        return try {
            buildRootRequestParams(info, buildUploadContent(), msgId, dump)
        } catch (e: Throwable) {
            LoggerHolder.instance.e("BaseEvent", "getEvent error", e)
            null
        }
    }

    open val occurTime: String
        get() {
            return CaldelioHolder.wrapper.getOccurTimeString()
        }

    /**
     * Writes the flag into the map that buildPluginData returns, so that same map instance gains
     * the key.
     */
    private fun buildPluginDataInner(): MutableMap<String, Any> {
        val pluginData = buildPluginData()
        // flag the report when a dump is attached
        if (dump != null) {
            pluginData[KEY_FILE_EXISTS] = true
        }
        return pluginData
    }

    /**
     * By default this comes from the service info. For the shown IServiceInfo types it is the host
     * plus the fixed upload path.
     */
    open val url: String
        get() {
            return info.url
        }



    companion object {
        const val KEY_REPORT_ID = "ReportId"
        const val KEY_OCCUR_TIMESTAMP = "OccurTimestamp"
        const val KEY_LOCAL_TIMESTAMP = "LocalTimestamp"
        const val KEY_DEVICE_INFO = "DeviceInfo"
        const val KEY_APP_INFO = "AppInfo"
        const val KEY_APM_INFO = "APMInfo"
        const val KEY_PLUGIN_DATA = "PluginData"
        const val KEY_CUSTOM_DATA = "CustomData"
        const val KEY_DUMP = "dump"
        const val KEY_APPLICATION_ID = "applicationId"
        const val KEY_APPLICATION_NAME = "applicationName"
        const val KEY_EVENT_ID = "eventId"
        const val KEY_EVENT_NAME = "eventName"
        const val KEY_EVENT_TIME = "eventTime"
        const val KEY_MSG_ID = "msgId"
        const val KEY_UPLOAD_CONTENT = "uploadContent"

        const val KEY_FILE_EXISTS = "FileExists"// set when a dump is attached

        const val KEY_REPORT_TYPE = "ReportType"

        const val KEY_SYMBOL_ID = "SymbolId"
        const val KEY_FORE_BACKGROUND = "ForeBackGround"
        const val KEY_PAGE_HISTORY = "PageHistory"
        const val KEY_NETWORK = "NetWork"
        const val KEY_FREE_MEMORY = "FreeMemory"
        const val KEY_FREE_DISK_SIZE = "FreeDiskSize"

        const val KEY_USE_DURATION = "UseDurationSeconds"
    }

    /**
     * Each entry carries the lowercase string form of the report type.
     */
    enum class ReportType(val value: String){
        APM("apm"),
        BUSINESS("business")
    }

}
