/*
 * Coordinates SDK startup for attribution reporting. It registers listeners, configures the
 * parameter collector, records a first-launch flag in preferences and asks NetworkService for the
 * upload config. The fetch callback builds a ReportConfig from the server switch, the device
 * blacklist and the field whitelist. It stores that config, then either starts the reporter and
 * collects parameters before announcing success, or announces failure. putWhitelistedValue reads
 * the stored config, so values passed to it are dropped until a fetch result has been applied.
 */
package aerial.init

import aerial.AerialConstants
import aerial.AerialPreferences
import aerial.GsonUtils2
import aerial.TrackerState
import android.os.Build
import app.analytics2.AerialCollector
import app.attribution.AerialAttributionReporter
import app.network.ApiResponse
import app.network.BlackListItem
import app.network.NetworkService
import app.network.UploadConfig
import com.google.gson.reflect.TypeToken
import com.landaren.aerial.core.AerialConfig
import com.landaren.aerial.core.api.IAerialEventListener
import com.landaren.aerial.core.bean.AerialEvent
import com.landaren.aerial.core.bean.MDKTrackerEvent
import com.landaren.aerial.core.utils.LogUtil

internal class AerialInitManager {

    /**
     * Stays null until applyReportConfig runs in the fetch callback, and release does not clear
     * it.
     */
    private var reportConfig: ReportConfig? = null

    private val providerRegistry: AerialCollector = AerialCollector()
    private val eventTracker: AerialAttributionReporter = AerialAttributionReporter(providerRegistry) // 上报事件分发器
    private val listeners: MutableList<IAerialEventListener> = arrayListOf() // 消息监听列表，收集在初始化时传入的listener

    /**
     * Leaves reportConfig as it is, so putWhitelistedValue keeps filtering by the last applied
     * config.
     */
    fun release() {
        eventTracker.reset()
        listeners.clear()
    }

    /**
     * 通过json字符串解析并设置归因参数
     * */
    fun setParamsFromJson(paramStr: String) {
        // An empty string skips parsing, and report is still called with an empty map.
        val paramMap: Map<String, String> = if (paramStr.isNotEmpty()) {
            val jsonMap: Map<String, Any> = try {
                GsonUtils2.gson.fromJson<Map<String, Any>>(
                    paramStr,
                    object : TypeToken<Map<String, Any>>() {}.type
                ) ?: emptyMap()
            } catch (e: Exception) {
                LogUtil.e("exception when castToMap with $paramStr")
                emptyMap()
            }
            // Only entries whose value is a JSON string survive. Gson turns numbers into Double
            // and objects into maps, so {"a":"x","b":2} reports only a to x. A parse failure
            // reports an empty map.
            jsonMap.mapNotNull {
                try {
                    (it.value as? String)?.let { v -> it.key to v } ?: run {
                        LogUtil.e("error format: ${it.key} -> ${it.value}")
                        null
                    }
                } catch (e: Exception) {
                    null
                }
            }.toMap()
        } else {
            emptyMap()
        }
        eventTracker.report(paramMap)
    }

    /**
     * 设置归因参数
     * */
    fun setParams(map: Map<String, String>) {
        // Passes the map through with no whitelist filtering.
        eventTracker.report(map)
    }

    /**
     * sdk初始化<p>
     * @param aerialConfig [AerialConfig] 初始化配置
     * - 调用后即会开始拉取上报配置，但是上报操作需要等待上报配置拉取完毕
     * */
    fun init(aerialConfig: AerialConfig) {
        // The caller's listeners come first, and the tracker is appended after them, so each event
        // reaches the tracker last.
        this.listeners.addAll(aerialConfig.listeners)
        this.listeners.add(eventTracker)

        // 对参数提供器初始化
        aerialConfig.extraParamProviders.forEach { it.init(aerialConfig.context) }
        providerRegistry.configure(aerialConfig.extraParamProviders, aerialConfig.sdkParam.appId, aerialConfig.area)
        LogUtil.d("start request upload config.")
        // A missing key reads as 0, which means first launch. The flag is captured here and the
        // callback reuses it, even though the preference is set to 1 below before listeners are
        // told.
        val isFirstLaunch = AerialPreferences.getInt(AerialConstants.SP_INIT_KEY, 0) == 0

        // 首次启动时通知监听者
        if (isFirstLaunch) {
            AerialPreferences.putInt3(AerialConstants.SP_INIT_KEY, 1)
            listeners.forEach {
                it.onReceiveEvent(AerialEvent.SDK_INIT_FIRST_TIME, "init first time")
            }
        }

        // 请求上报配置, 无论初始化开关是否开启
        NetworkService.fetchConfig(
            aerialConfig.sdkParam,
            object : NetworkService.ConfigCallback {
                override fun onSuccess(response: ApiResponse<UploadConfig>, from: Map<String, String>?) {
                    // toMutableMap gives the handlers their own map, so adding type or time keys
                    // does not alter the callback's map.
                    handleUploadConfig(uploadConfig = response.data, from = from?.toMutableMap())
                }

                override fun onFailure(msg: String, from: Map<String, String>?) {
                    LogUtil.e("request upload config failed: $msg")
                    handleLoadFailure(msg, from?.toMutableMap())
                }

                fun handleUploadConfig(uploadConfig: UploadConfig, from: MutableMap<String, String>?) {
                    LogUtil.d("loadConfig success: $uploadConfig")
                    // 检查当前设备是否在黑名单（仅在开关开启时检查）
                    val enable: Boolean = uploadConfig.enabled && !isDeviceInBlacklist(uploadConfig.blackList)
                    LogUtil.v("enable : $enable")

                    // 字段白名单解析
                    val detail = uploadConfig.params
                    // The detail is expected as a JSON object of string lists. For example,
                    // {"allowed_fields":["a","b"]} gives the whitelist [a, b].
                    val detailMap: Map<String, List<String>> = try {
                        GsonUtils2.gson.fromJson<Map<String, List<String>>>(
                            detail,
                            object : TypeToken<Map<String, List<String>>>() {}.type
                        ) ?: emptyMap()
                    } catch (e: Exception) {
                        LogUtil.e("exception when castToMap with $detail")
                        emptyMap()
                    }
                    val whitelist: List<String> = detailMap["allowed_fields"] ?: emptyList()


                    // A missing "allowed_fields" key or an unparseable detail string gives an
                    // empty whitelist, which is handled like a load failure within the server
                    // switch and blacklist. This return also skips the timing and success
                    // tracking below.
                    if (whitelist.isEmpty()) {
                        if (isFirstLaunch) {
                            val typeMap = mapOf("type" to "1")
                            val extraWithType: Map<String, String> =
                                from?.apply { putAll(typeMap) } ?: typeMap
                            TrackerState.trackerCallback?.invoke(
                                MDKTrackerEvent.STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_FAILED,
                                extraWithType
                            )
                            // On first launch, enabled and isAllAllowed both follow enable. If the
                            // switch is on and the device is not blacklisted, every field is
                            // allowed, and otherwise reporting is off. The type value "1" marks
                            // first launch and "2" a later launch.
                            applyReportConfig(ReportConfig(enable, enable, emptyList()), "init sdk with fallback")
                        } else {
                            val typeMap = mapOf("type" to "2")
                            val extraWithType: Map<String, String> =
                                from?.apply { putAll(typeMap) } ?: typeMap
                            TrackerState.trackerCallback?.invoke(
                                MDKTrackerEvent.STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_FAILED,
                                extraWithType
                            )
                            applyReportConfig(ReportConfig(false, false, emptyList()), "parse config error")
                        }
                        return
                    }
                    // 记录配置拉取耗时
                    val cost = System.currentTimeMillis() - TrackerState.timestamp
                    TrackerState.apply {
                        timestamp = 0L
                    }
                    val timeMap = mapOf("time" to cost.toString())
                    val extraWithTime: Map<String, String> =
                        from?.apply { putAll(timeMap) } ?: timeMap
                    TrackerState.trackerCallback?.invoke(
                        MDKTrackerEvent.STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_SUCCESS,
                        extraWithTime
                    )
                    // isAllAllowed is false here, so putWhitelistedValue accepts only the listed
                    // fields, and the server interval replaces the default of 3.
                    applyReportConfig(
                        ReportConfig(
                            enabled = enable,
                            isAllAllowed = false,
                            allowedFields = whitelist,
                            intervalSeconds = uploadConfig.interval
                        ),
                        "init sdk upload: ${uploadConfig.enabled}"
                    )
                }

                fun handleLoadFailure(msg: String, from: MutableMap<String, String>?) {
                    LogUtil.e("loadConfig failed, retryCnt=$msg")
                    // With no config to check, a failed first launch falls back to full reporting
                    // and skips the switch and blacklist. Later launches disable reporting and
                    // pass the failure message to listeners.
                    if (isFirstLaunch) {
                        val typeMap = mapOf("type" to "1")
                        val extraWithType: Map<String, String> =
                            from?.apply { putAll(typeMap) } ?: typeMap
                        TrackerState.trackerCallback?.invoke(
                            MDKTrackerEvent.STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_FAILED,
                            extraWithType
                        )
                        // 首次启动请求配置失败，允许所有字段上报
                        applyReportConfig(ReportConfig(true, true, emptyList()), "init sdk with fallback")
                    } else {
                        val typeMap = mapOf("type" to "2")
                        val extraWithType: Map<String, String> =
                            from?.apply { putAll(typeMap) } ?: typeMap
                        TrackerState.trackerCallback?.invoke(
                            MDKTrackerEvent.STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_FAILED,
                            extraWithType
                        )
                        applyReportConfig(ReportConfig(false, false, emptyList()), msg)
                    }
                }

                fun applyReportConfig(reportConfig: ReportConfig, msg: String) {
                    // The config is stored before collection starts, so whitelisted values are
                    // accepted even while collect is still running.
                    this@AerialInitManager.reportConfig = reportConfig
                    if (reportConfig.enabled) {
                        // The reporter is initialized only when reporting is enabled. On the
                        // disabled path it is never started, and only the failure event is sent.
                        eventTracker.init(
                            context = aerialConfig.context,
                            area = aerialConfig.area,
                            env = aerialConfig.env,
                            interval = reportConfig.intervalSeconds,
                            launchTraceId = aerialConfig.launchTraceId
                        )
                        // 采集全部参数后再通知成功
                        providerRegistry.collect(aerialConfig.context, reportConfig) {
                            LogUtil.v("on init success")
                            // Success is dispatched from the collect callback, after every
                            // parameter has been gathered, not when the config arrives.
                            dispatchInitSuccess(msg)
                        }
                    } else {
                        dispatchInitFailed(msg)
                    }
                }
            }
        )
    }

    /**
     * 解析黑名单列表字符串并判断当前设备是否在黑名单中
     * @param blackListString 黑名单json字符串，需要解析为 List<BlackListItem>
     * @return 如果当前设备在黑名单中返回 true，否则返回 false
     */
    private fun isDeviceInBlacklist(blackListString: String?): Boolean {
        // A null or empty string means the device is not blacklisted, and unparseable JSON is
        // treated the same way.
        if (blackListString.isNullOrEmpty()) {
            return false
        }

        // 解析黑名单字符串为列表
        val blackList: List<BlackListItem> = try {
            GsonUtils2.gson.fromJson<List<BlackListItem>>(
                blackListString,
                object : TypeToken<List<BlackListItem>>() {}.type
            ) ?: emptyList()
        } catch (e: Exception) {
            LogUtil.e("exception when castToList with $blackListString")
            emptyList<BlackListItem>()
        }

        // 获取当前设备版本和型号
        val currentVersion = Build.VERSION.RELEASE
        val currentDevice = Build.MODEL

        // 判断是否在黑名单中
        // 一次性遍历查找第一个匹配的项
        val target: BlackListItem? = blackList.firstOrNull {
            (it.device == currentDevice && it.osVersion == currentVersion) ||
                    (it.osVersion == "*" && it.device == currentDevice) ||
                    (it.osVersion == currentVersion && it.device == "*")
        }
        val inBlackList = target != null
        if (inBlackList) {
            LogUtil.d("device is in blacklist")
        }
        return inBlackList
    }

    private fun dispatchInitFailed(msg: String) {
        // Listeners are notified in list order, with the caller's listeners first and the tracker
        // last.
        listeners.forEach {
            it.onReceiveEvent(AerialEvent.SDK_INIT_FAILED, msg)
        }
    }

    private fun dispatchInitSuccess(msg: String) {
        // Called only from the collect completion, after parameters have been gathered.
        listeners.forEach {
            it.onReceiveEvent(AerialEvent.SDK_INIT_SUCCESS, msg)
        }
    }

    /** 更新provider的值 */
    fun putProviderValue(key: String, value: String) {
        // Writes with no whitelist check, and works whether or not a config has been applied.
        providerRegistry.putParam(key, value)
    }

    /** 更新provider的值，仅更新允许(白名单中)上报的key */
    fun putWhitelistedValue(key: String, value: String) {
        // Values arriving before any config has been applied are silently dropped.
        val config = reportConfig ?: run {
            return
        }
        // For example, with allowedFields [a, b], the key c is dropped unless isAllAllowed is
        // true, as it is in the first-launch fallbacks.
        if (config.isAllAllowed || config.allowedFields.contains(key)) {
            providerRegistry.putParam(key, value)
            LogUtil.d("updateProviderValueInWhiteList success: $key")
        }
    }

    /**
     * intervalSeconds defaults to 3 for the fallback and failure configs and is passed to the
     * reporter's init as interval. allowedFields is consulted only when isAllAllowed is false.
     */
    data class ReportConfig(
        val enabled: Boolean,
        val isAllAllowed: Boolean,
        val allowedFields: List<String>,
        val intervalSeconds: Int = 3
    )
}
