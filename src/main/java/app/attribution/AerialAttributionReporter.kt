/*
 * Forwards attribution events to the Telemetry log-upload channel, holding them back until the
 * tracer SDK reports its init result. init picks a cn or os Telemetry configuration and upload
 * service id. onReceiveEvent then either enables the reporter, which starts the upload service and
 * replays cached events, or disables it, which drops the cache. While not enabled, report queues
 * events in eventCache unless aerialEnabled has been turned off. Each sent event is merged with
 * paramCenter's parameters, stamped with its original time, wrapped in the fixed eventPayload JSON
 * and uploaded, with start and success or failure stages passed to TrackerState.trackerCallback.
 */
package app.attribution

import android.content.Context
import com.landaren.aerial.core.api.IAerialEventListener
import com.landaren.aerial.core.bean.AerialEvent
import com.landaren.aerial.core.bean.InternalReportEvent
import com.landaren.aerial.core.bean.MDKTrackerEvent
import com.landaren.aerial.core.utils.LogUtil
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.URLUtils
import com.landaren.telemetry.TelemetryImpl as Telemetry
import java.util.concurrent.atomic.AtomicBoolean
import app.analytics2.AerialCollector
import app.report2.ReportBuffer
import app.network.NetworkService
import aerial.GsonUtils2
import aerial.TrackerState

class AerialAttributionReporter(private val paramCenter: AerialCollector) : IAerialEventListener {

    /**
     * Stays empty until configureCn or configureOverseas runs, so startLogUploadService refuses to
     * start before a successful init.
     */
    private var uploadServiceId = ""

    // 回调trecer服务初始化完成后，才启用归因事件上报
    private var enabled: Boolean = false
    private var interval = 3
    private var launchTraceId = ""
    private var area = ""
    private var retentionLevel = LogRetentionHelper.Lrsag.DEFAULT
    private var telemetryConfig: TelemetryConfig? = null

    private val eventCache = ReportBuffer()
    /**
     * Separate from enabled: while true, events that arrive before init completes are cached. Only
     * disable sets it false, after which events are dropped until reset or a later init success
     * sets it back to true.
     */
    private val aerialEnabled = AtomicBoolean(true)

    private val attributionInfo = mutableMapOf<String, String>()

    /**
     * Holds the same attributionInfo map instance, so buildPayloadJson can change what
     * eventPayload serializes without rebuilding either map; init adds "env" here.
     */
    private val reportPayload: MutableMap<String, Any> = mutableMapOf(
        "attributionInfo" to attributionInfo,
    )

    private val eventPayload: Map<String, Any> = mapOf(
        "applicationId" to 900012,
        "applicationName" to "adsdk",
        "eventId" to 100016,
        "eventName" to "SRNReport",
        "uploadContent" to reportPayload
    )

    /**
     * Clears and refills the shared attributionInfo map, so each JSON carries only this call's
     * data; the same maps are reused by every call.
     */
    private fun buildPayloadJson(data: Map<String, String>): String {
        attributionInfo.clear()
        attributionInfo.putAll(data)
        return GsonUtils2.toJson(eventPayload)
    }

    override fun onReceiveEvent(event: AerialEvent, msg: String) {
        when (event) {
            AerialEvent.SDK_INIT_SUCCESS -> enable()
            AerialEvent.SDK_INIT_FAILED -> disable()
            else -> {}
        }
    }

    fun reset() {
        this.enabled = false
        aerialEnabled.set(true)
        eventCache.clear()
    }

    fun report(params: Map<String, String>) {
        reportInternal(params, System.currentTimeMillis())
    }

    /**
     * Must run before enable so that uploads have a service id. Any area other than "os" gets the
     * cn configuration. Exceptions from Telemetry are logged and swallowed, which can leave
     * uploadServiceId empty.
     */
    fun init(
        context: Context, area: String, env: String, interval: Int = 3,
        logLevel: Long = 0, logDest: Long = 0, launchTraceId: String = ""
    ) {
        this.interval = interval
        this.launchTraceId = launchTraceId
        reportPayload["env"] = env
        try {
            Telemetry.initEnv(context.applicationContext, logLevel, logDest)
            if (area == "os") {
                configureOverseas()
            } else {
                configureCn()
            }
        } catch (e: Exception) {
            LogUtil.e("Exception in Telemetry init: ${e.message}")
        }
    }

    /**
     * cn uploads go to the bare base URL and set no cache sizes.
     */
    private fun configureCn() {
        uploadServiceId = NetworkService.baseUrl
        Telemetry.setConfig(
            TelemetryConfig.Builder()
                .setIntervalSeconds(interval)
                .setArea("cn")
                .setLaunchTraceId(launchTraceId)
                .build()
                .also { telemetryConfig = it }
                .toJson()
        )
    }

    /**
     * Also called from uploadCustomData whenever LogRetentionHelper.lrsag no longer matches the
     * stored retentionLevel.
     */
    private fun configureOverseas() {
        val builder = TelemetryConfig.Builder()
            .setIntervalSeconds(interval)
            .setArea("os")
            .setLaunchTraceId(launchTraceId)
        area = "os"

        // Snapshot of the current level; uploadCustomData compares against it to detect a change.
        retentionLevel = LogRetentionHelper.lrsag
        // The lambda passed with the lrsag query and the MINOR code tests the retention level that
        // was just stored.
        uploadServiceId = URLUtils.addURLQuery(
            NetworkService.baseUrl,
            "lrsag",
            LogRetentionHelper.Lrsag.MINOR.code.toString()
        ) { retentionLevel == LogRetentionHelper.Lrsag.MINOR }

        // MINOR level uses no disk cache and a 100-entry memory cache; any other level uses 2000
        // on disk and 30 in memory.
        if (retentionLevel == LogRetentionHelper.Lrsag.MINOR) {
            builder.setDiskCacheSize(0).setMemoryCacheSize(100)
        } else {
            builder.setDiskCacheSize(2000).setMemoryCacheSize(30)
        }

        Telemetry.setConfig(builder.build().also { telemetryConfig = it }.toJson())
    }

    private fun disable() {
        enabled = false
        aerialEnabled.set(false)
        eventCache.clear()
    }

    /**
     * enabled is set before the replay, so every cached event goes through reportInternal's upload
     * path with its original timestamp instead of being cached again.
     */
    private fun enable() {
        enabled = true
        aerialEnabled.set(true)
        startLogUploadService()
        eventCache.forEach { data ->
            reportInternal(data.params, data.ts)
        }
    }

    /**
     * Three outcomes: upload when enabled; cache when not enabled but aerialEnabled is true;
     * otherwise drop with a log line.
     */
    private fun reportInternal(params: Map<String, String>, ts: Long) {
        if (!enabled) {
            if (aerialEnabled.get()) {
                LogUtil.v("reportInternal cache event")
                eventCache.add(params, ts)
            } else {
                LogUtil.v("reportInternal cancel report because aerial is not enable")
            }
            return
        }
        // type is 1 when params' event_name equals an InternalReportEvent's eventName, otherwise
        // 2; the same data map goes with both the start and end callbacks.
        val type = if (InternalReportEvent.values().any { it.eventName == params["event_name"] }) 1 else 2
        val data = mutableMapOf("type" to "$type")
        TrackerState.trackerCallback?.invoke(MDKTrackerEvent.STAGE_ATTRIBUTION_REPORT_START, data)
        // The merged result is copied into a mutable map so that event_timestamp can be set,
        // replacing any value of that key returned by the merge.
        val compliance = paramCenter.mergeParams(params)
        val reportParams = compliance.toMutableMap()
        reportParams["event_timestamp"] = ts.toString()
        try {
            LogUtil.v("report attribution:\n $reportParams")
        } catch (e: Exception) {
        }
        // Success here means only that the upload call returned without throwing, not that the
        // server accepted the data.
        val isSuccessful = uploadCustomData(buildPayloadJson(reportParams))
        TrackerState.trackerCallback?.invoke(
            if (isSuccessful) {
                MDKTrackerEvent.STAGE_ATTRIBUTION_REPORT_SUCCESS
            } else {
                MDKTrackerEvent.STAGE_ATTRIBUTION_REPORT_FAILED
            },
            data
        )
    }

    /**
     * 上报数据到服务器
     *
     * @return 是否调用上报接口
     */
    private fun uploadCustomData(customData: String): Boolean {
        // Stays false if reconfiguring or reportToLogUpload throws; the exception is logged and
        // not rethrown.
        var hasUpload = false
        try {
            /**
             * 海外版每次上报前，都需要判断是否需要重新设置配置项，对应 lrsag 字段
             */
            if (area == "os" && retentionLevel != LogRetentionHelper.lrsag) {
                configureOverseas()
            }
            Telemetry.reportToLogUpload(uploadServiceId, customData, 0, true)
            hasUpload = true
        } catch (e: Exception) {
            LogUtil.e("Exception reportToLogUpload: " + e.message)
        }
        return hasUpload
    }

    /**
     * 调用Telemetry.startLogUploadService ，用于启动日志上报服务
     */
    fun startLogUploadService(): Boolean {
        // Returns true only when the service id is non-empty and Telemetry did not throw; enable
        // calls this each time it runs.
        var isSuccess = false
        val serviceID = uploadServiceId
        if (serviceID.isNotEmpty()) {
            try {
                Telemetry.startLogUploadService(serviceID)
                LogUtil.d("startUploadService succeed: $serviceID")
                isSuccess = true
            } catch (e: Exception) {
                LogUtil.e("Exception startUploadService: $serviceID")
            }
        } else {
            LogUtil.e("startUploadService failed: $serviceID")
        }
        return isSuccess
    }
}
