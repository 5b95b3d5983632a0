/*
 * Builds JSON tracking events and hands each one, as a string, to ComboTraceProxy.recordEvent.
 * Call init first: it prepares DeviceParams and ComboTraceProxy and keeps a weak Context, without
 * which RAM, CPU and network fields fall back to defaults. The two log overloads and
 * logUserBehavior build a map of type, stage and caller extras. channelLog passes its map through
 * unchanged. Each of these paths goes through uploadContent, which merges common params, the
 * per-call body and device info. Device info joins per-call values with a lazily built map that is
 * fixed at first use. The performance methods wrap the caller's JSON directly instead.
 */
package com.landaren.combo.tracer

import android.content.Context
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.framework.LaunchTrace
import com.landaren.combo.info.SDKInfo
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.UUID

internal object ComboTracker {

    /**
     * JSON field names for the deviceInfo object; the unchanged and changeable maps use disjoint
     * subsets of them.
     */
    const val KEY_DEVICE_ID = "deviceId"
    const val KEY_RESOLUTION_X = "deviceSciX"
    const val KEY_RESOLUTION_Y = "deviceSciY"
    const val KEY_SYSTEM = "systemInfo"
    const val KEY_DEVICE_MODEL = "deviceModel"
    const val KEY_REGISTER_CPS = "registerCPS"
    const val KEY_CPS = "cps"
    const val KEY_DEVICE_FP = "deviceFp"
    const val KEY_NETWORK_TYPE = "networkType"
    const val KEY_APPLICATION_ID = "bundleId"
    const val KEY_PACKAGE_NAME = "packageName"
    const val KEY_RAM_CAPACITY = "ramCapacity"
    const val KEY_CPU_CORE = "processorCount"
    const val KEY_CPU_NAME = "processorType"
    const val KEY_DEVICE_NAME = "deviceName"
    const val KEY_WMAC = "wmac"
    const val KEY_PLATFORM = "platform"
    const val KEY_ISP = "isp"
    const val KEY_IP = "ip"
    const val KEY_RAM_REMAIN = "ramRemain"

    /**
     * Held weakly so the tracker does not keep the Context alive; once it is collected,
     * context-dependent fields take their defaults.
     */
    private var contextRef: WeakReference<Context>? = null

    // Device parameters that do not change during the process lifetime, computed once
    private val unchangedDeviceParams: HashMap<String, Any> by lazy {
        // With channel 1 and subchannel 3 this gives "1-3"; with channel 5 it gives just "5".
        val registerCPS = if (SDKInfo.channelId == 1) {
            "${SDKInfo.channelId}-${SDKInfo.subChannelId()}"
        } else SDKInfo.channelId.toString()

        var ramCapacity = 0L
        var cpuCore = 0
        var cpuType = ""
        // If init has not run before the first access, or the context is gone by then, these stay
        // 0, 0 and empty for the whole process, because lazy evaluates only once.
        contextRef?.get()?.also {
            // Integer division turns bytes into MiB, e.g. 3221225472 bytes gives 3072.
            ramCapacity = DeviceUtils.getTotalRamSpace(it) / (1024 * 1024)
            cpuCore = DeviceUtils.getCpuCores()
            cpuType = DeviceUtils.getCpuModel() ?: ""
        }
        val deviceParams = DeviceParams

        // Empty string when there is no proxy instance or obtain returns null.
        val deviceFp = DeviceFPProxy.getInstance()?.obtain() ?: ""

        // The same registerCPS value goes under both the register and cps keys; the cps entry is
        // later read into userInfo.channelId.
        hashMapOf<String, Any>(
            KEY_RESOLUTION_X to deviceParams.resolutionX,
            KEY_RESOLUTION_Y to deviceParams.resolutionY,
            KEY_SYSTEM to deviceParams.apiLevel,
            KEY_DEVICE_MODEL to deviceParams.deviceProduct,
            KEY_REGISTER_CPS to registerCPS,
            KEY_CPS to registerCPS,
            KEY_APPLICATION_ID to deviceParams.appName,
            KEY_PACKAGE_NAME to deviceParams.appPkgName,
            KEY_DEVICE_FP to deviceFp,
            KEY_RAM_CAPACITY to ramCapacity,
            KEY_CPU_CORE to cpuCore,
            KEY_CPU_NAME to cpuType
        )
    }

    /**
     * Base cBody fields, all as strings; uploadContent then merges common params and the per-call
     * body over them, so a later map overrides any key with the same name.
     */
    private fun cBodyContent(): JSONObject {
        val content = JSONObject()
        content.put("gamebiz", SDKInfo.gameBiz())
        content.put("env", SDKInfo.envInfo.env.toString())
        content.put("channel", SDKInfo.channelId.toString())
        content.put("subchannel", SDKInfo.subChannelId().toString())
        return content
    }

    /**
     * Rebuilt on every event so remaining RAM, network type, device id and operator reflect the
     * current state; without a context, RAM stays 0 and network type keeps its default string.
     */
    private fun changeableDeviceParams(): HashMap<String, Any> {
        var ramRemain = 0L
        var netType = "unkown"
        contextRef?.get()?.also {
            ramRemain = DeviceUtils.getRamSpaceRemaining(it) / (1024 * 1024)
            netType = DeviceUtils.getNetworkType(it)
        }

        val deviceParams = DeviceParams

        return hashMapOf<String, Any>(
            KEY_PLATFORM to SDKInfo.clientType,
            KEY_DEVICE_NAME to deviceParams.deviceName,
            KEY_DEVICE_ID to SDKInfo.deviceId(),
            KEY_ISP to deviceParams.operatorType,
            KEY_RAM_REMAIN to ramRemain,
            KEY_NETWORK_TYPE to netType
        )
    }

    /**
     * JSONObject.put replaces an existing key, so the map applied last wins.
     */
    private fun putAllMap(jsonObject: JSONObject, map: HashMap<String, Any>) {
        map.forEach {
            jsonObject.put(it.key, it.value)
        }
    }

    private fun uploadContent(actionId: Int, bodyParams: HashMap<String, Any>): JSONObject {
        val uploadContentLog = JSONObject()

        // One timestamp feeds both fields: 1700000123456 ms gives logTime 1700000123 and
        // eventTimeMs "1700000123456".
        val timestamp = System.currentTimeMillis()

        val logInfo = JSONObject()
        logInfo.put("actionId", actionId)
        logInfo.put("logTime", timestamp / 1000)
        val cBody = cBodyContent()
        // Common params go in before bodyParams, so per-call values override shared ones with the
        // same key.
        putAllMap(cBody, CommonParamsProvider.trackCommonParams)
        putAllMap(cBody, bodyParams)
        // cBody is stored as a serialized string, not as a nested object.
        logInfo.put("cBody", cBody.toString())

        val deviceInfo = changeableDeviceParams()
        // Applied after the changeable map, so on a key collision the cached value would win; the
        // two key sets built above do not overlap.
        deviceInfo.putAll(unchangedDeviceParams)


        uploadContentLog.put("logInfo", logInfo)
        uploadContentLog.put("deviceInfo", JSONObject(deviceInfo))
        uploadContentLog.put("versionInfo", JSONObject(versionInfo()))
        uploadContentLog.put("eventTimeMs", timestamp.toString())
        return uploadContentLog
    }

    private fun versionInfo(): HashMap<String, Any> {
        return hashMapOf<String, Any>("clientVersion" to "2.47.0", "logVersion" to "1.0.0")
    }

    private fun reportEvent(
        actionId: Int,
        userId: String,
        accountType: String,
        openId: String,
        bodyParams: HashMap<String, Any>
    ) {
        val event = JSONObject()

        val userInfo = JSONObject()
        userInfo.put("userId", userId)
        userInfo.put("accountType", accountType)
        userInfo.put("accountId", openId)
        // Reading this entry triggers the lazy device-map computation if no event has done so yet.
        userInfo.put("channelId", unchangedDeviceParams[KEY_CPS])

        event.put("eventTime", (System.currentTimeMillis() / 1000).toString())
        // APPLICATION_ID
        event.put("applicationId", 900001)
        event.put("applicationName", "mihoyosdk")

        // Device id plus a random UUID makes each msgId distinct, even for events sent by the same
        // device in the same second.
        event.put("msgId", "${SDKInfo.deviceId()}_${UUID.randomUUID()}")
        val content = uploadContent(actionId, bodyParams)
        // userInfo and launchTraceId sit beside logInfo, deviceInfo, versionInfo and eventTimeMs
        // in the object from uploadContent.
        content.put("userInfo", userInfo)
        // 关联日志
        content.put("launchTraceId", LaunchTrace.launchTraceId)
        event.put("uploadContent", content)

        ComboTraceProxy.recordEvent(event.toString())
    }

    /**
     * Call this before any logging method; the lazy device map sees the context only if its first
     * access comes after this call.
     */
    fun init(context: Context) {
        DeviceParams.init(context)
        ComboTraceProxy.init(context)
        this.contextRef = WeakReference(context)
    }

    fun log(
        event: ComboTraceEvent,
        userId: String,
        accountType: String,
        openId: String,
        ext: Map<String, Any>? = hashMapOf()
    ) {
        // type is added only when it is not -1 and stage always; caller extras go in last and can
        // overwrite either one.
        val extMap = HashMap<String, Any>()
        if (event.type != -1) {
            extMap["type"] = event.type
        }
        extMap["stage"] = event.stage
        // A null or empty ext adds nothing beyond type and stage.
        if (ext != null && ext.isNotEmpty()) {
            extMap.putAll(ext)
        }
        reportEvent(event.actionId, userId, accountType, openId, extMap)
    }

    /**
     * Same as log(event, ...) for an event described by an ITrackerSetting.
     */
    fun log(
        setting: ITrackerSetting,
        userId: String,
        accountType: String,
        openId: String,
        extParams: HashMap<String, Any>?
    ) {
        // Builds the same map as the event-based overload, reading type, stage and actionId from
        // the setting's methods.
        val extMap = HashMap<String, Any>()
        if (setting.type() != -1) {
            extMap["type"] = setting.type()
        }
        extMap["stage"] = setting.stage()
        if (extParams != null && extParams.isNotEmpty()) {
            extMap.putAll(extParams)
        }
        reportEvent(setting.actionId(), userId, accountType, openId, extMap)
    }

    /**
     * bodyParams reach cBody exactly as given, without type or stage entries.
     */
    fun channelLog(actionId: Int, userId: String, accountType: String, openId: String,  bodyParams: HashMap<String, Any>) {
        reportEvent(actionId, userId, accountType, openId, bodyParams)
    }

    /**
     * Same map and payload as reportEvent, but assembled inline so the event also carries eventId
     * and eventName.
     */
    fun logUserBehavior(
        event: ComboTraceEvent,
        userId: String,
        accountType: String,
        openId: String,
        ext: HashMap<String, Any>? = hashMapOf()
    ) {
        val extMap = HashMap<String, Any>()
        if (event.type != -1) {
            extMap["type"] = event.type
        }
        extMap["stage"] = event.stage
        if (ext != null && ext.isNotEmpty()) {
            extMap.putAll(ext)
        }
        val eventJson = JSONObject()

        val userInfo = JSONObject()
        userInfo.put("userId", userId)
        userInfo.put("accountType", accountType)
        userInfo.put("accountId", openId)
        userInfo.put("channelId", unchangedDeviceParams[KEY_CPS])

        eventJson.put("eventTime", (System.currentTimeMillis() / 1000).toString())
        // APPLICATION_ID
        eventJson.put("applicationId", 900001)
        eventJson.put("applicationName", "mihoyosdk")

        // EventName
        eventJson.put("eventId", 900001)
        eventJson.put("eventName", "UserBehavior")

        eventJson.put("msgId", "${SDKInfo.deviceId()}_${UUID.randomUUID()}")
        val content = uploadContent(event.actionId, extMap)
        content.put("userInfo", userInfo)
        // 关联日志
        content.put("launchTraceId", LaunchTrace.launchTraceId)
        eventJson.put("uploadContent", content)

        ComboTraceProxy.recordEvent(eventJson.toString())
    }

    /**
     * The caller's JSON goes under uploadContent.logInfo as is, with no cBody, userInfo or common
     * params; one timestamp gives both eventTimeMs in ms and eventTime in seconds.
     */
    fun logPerformanceEvent(bodyParams: JSONObject) {
        val event = JSONObject()

        val timestamp = System.currentTimeMillis()

        val logInfo = JSONObject()
        // The wrapper named logInfo itself holds a "logInfo" key, so the caller's data sits one
        // level below uploadContent.
        logInfo.put("logInfo", bodyParams)
        logInfo.put("eventTimeMs", timestamp.toString())
        val deviceInfo = changeableDeviceParams()
        deviceInfo.putAll(unchangedDeviceParams)
        logInfo.put("deviceInfo", JSONObject(deviceInfo))
        logInfo.put("versionInfo", JSONObject(versionInfo()))
        // 关联日志
        logInfo.put("launchTraceId", LaunchTrace.launchTraceId)

        event.put("uploadContent", logInfo)

        // APPLICATION_ID
        event.put("applicationId", 900001)
        event.put("applicationName", "mihoyosdk")

        event.put("msgId", "${SDKInfo.deviceId()}_${UUID.randomUUID()}")
        event.put("eventTime", (timestamp / 1000).toString())

        // EventName
        event.put("eventId", 100014)
        event.put("eventName", "PerformanceReport")

        ComboTraceProxy.recordEvent(event.toString())
    }

    /**
     * common performance
     */
    fun logCommonPerformanceEvent(bodyParams: JSONObject) {
        val event = JSONObject()

        val timestamp = System.currentTimeMillis()

        val logInfo = JSONObject()
        logInfo.put("logInfo", bodyParams)
        logInfo.put("eventTimeMs", timestamp.toString())
        val deviceInfo = changeableDeviceParams()
        deviceInfo.putAll(unchangedDeviceParams)
        logInfo.put("deviceInfo", JSONObject(deviceInfo))
        logInfo.put("versionInfo", JSONObject(hashMapOf("clientVersion" to "2.47.0", "logVersion" to "1.1.0")))
        logInfo.put("launchTraceId", LaunchTrace.launchTraceId)

        event.put("uploadContent", logInfo)

        // APPLICATION_ID
        event.put("applicationId", 900001)
        event.put("applicationName", "mihoyosdk")

        event.put("msgId", "${SDKInfo.deviceId()}_${UUID.randomUUID()}")
        event.put("eventTime", (timestamp / 1000).toString())

        // EventName
        event.put("eventId", 100014)
        event.put("eventName", "PerformanceReport")

        ComboTraceProxy.recordEvent(event.toString())
    }

}
