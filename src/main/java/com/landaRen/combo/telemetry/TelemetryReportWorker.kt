/*
 * Forwards three report streams (trace, SDK trace and H5 log) to Telemetry upload services at URLs
 * read from ConfigCenter. setEnv must run before anything is sent: while envReference still holds
 * DEFAULT_ENV, each report method only queues its data in the matching pending queue. After
 * setEnv, the first report on a stream starts that stream's upload service, drains its queue on an
 * IO coroutine, and uploads the current item. For area "os", when LogRetentionHelper.lrsag differs
 * from the status last applied to a stream, that stream's config and URL are rebuilt. Every method
 * first checks m__m and hands the call to it when it redirects.
 */
package com.landaren.combo.telemetry

import android.content.Context

import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.LaunchTrace
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.URLUtils
import com.landaren.telemetry.TelemetryImpl as Telemetry


import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object TelemetryReportWorker {
    /**
     * Sentinel meaning no setEnv has yet succeeded; the report methods queue data while
     * envReference equals it.
     */
    const val DEFAULT_ENV = -999

    /**
     * 热修复运行时重定向入口
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Trace log 上传 URL
     */
    @Volatile
    @JvmField
    var trackingUrl = ""

    /**
     * SDK 跟踪 log 上传 URL
     */
    @Volatile
    @JvmField
    var sdkTrackingUrl = ""

    /**
     * H5 Log 上传 URL
     */
    @Volatile
    @JvmField
    var h5LogUrl = ""

    /**
     * Holds the env from the latest setEnv; it is rolled back to the previous value when
     * initTelemetry throws.
     */
    @JvmField
    val envReference = AtomicInteger(DEFAULT_ENV)

    /**
     * Trace 上传是否初始化
     */
    @JvmField
    val hasTraceInit = AtomicBoolean()

    /**
     * SDK Trace 上传是否初始化
     */
    @JvmField
    val hasSDKTraceInit = AtomicBoolean()

    /**
     * H5 Log 上传是否初始化
     */
    @JvmField
    val hasH5LogInit = AtomicBoolean()

    // 使用阻塞队列存储进程拉起时的场景, 第一次 setEnv 之后才开始初始化
    @JvmField
    val pendingTraceList = LinkedBlockingQueue<String>()
    /**
     * Same buffering as pendingTraceList, for SDK trace data; pendingH5LogList below does it for
     * H5 log data.
     */
    @JvmField
    val pendingSDKTraceList = LinkedBlockingQueue<String>()
    @JvmField
    val pendingH5LogList = LinkedBlockingQueue<String>()
    // kibana 上传接口区服信息
    @JvmField
    var area = ""

    /**
     * Status and URL last applied to the trace stream: reportTraceEvent compares the status with
     * the current lrsag to decide on a reconfig, and uploads to the URL. setEnv resets the URL but
     * keeps the status.
     */
    @JvmField
    var lastTraceAgeGateStatus = LogRetentionHelper.Lrsag.DEFAULT
    @JvmField
    var lastTraceUploadUrl = ""

    @JvmField
    var lastSDKTraceAgeGateStatus = LogRetentionHelper.Lrsag.DEFAULT
    @JvmField
    var lastSDKTraceUploadUrl = ""

    @JvmField
    var lastH5LogAgeGateStatus = LogRetentionHelper.Lrsag.DEFAULT
    @JvmField
    var lastH5LogUploadUrl = ""

    /**
     * When m__m redirects this index, the call goes to invocationDispatch and the body is skipped;
     * otherwise it sets up the env and passes area plus launch trace id as JSON config. Only
     * setEnv calls it, and an exception here makes setEnv roll back.
     */
    private fun initTelemetry(context: Context) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf<Any?>(context))
            return
        }
        Telemetry.initEnv(context, 0, 0)
        val areaStr = area
        val param = mapOf(
            "area" to areaStr,
            "launch_trace_id" to LaunchTrace.launchTraceId
        )
        Telemetry.setConfig(JSONHelper.toJSONString(param))
    }

    /**
     * The current status is stored first, so later reports skip the reconfig until lrsag changes
     * again; the service is then restarted at the chosen URL.
     */
    private fun setTraceTelemetryConfigAndStart() {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, emptyArray<Any?>())
            return
        }
        lastTraceAgeGateStatus = LogRetentionHelper.lrsag
        val param = mutableMapOf<String, Any?>(
            "area" to area,
            "launch_trace_id" to LaunchTrace.launchTraceId
        )
        // A minor in the "os" area gets memory cache 100, disk cache 0 and a URL with lrsag set to
        // the MINOR code; every other case gets 30/2000 and the plain trackingUrl.
        if (area == "os" && LogRetentionHelper.isMinor()) {
            param["report_memory_cache_size"] = 100
            param["report_disk_cache_size"] = 0
            lastTraceUploadUrl = URLUtils.addURLQuery(
                trackingUrl,
                "lrsag",
                LogRetentionHelper.Lrsag.MINOR.code.toString()
            )
        } else {
            param["report_memory_cache_size"] = 30
            param["report_disk_cache_size"] = 2000
            lastTraceUploadUrl = trackingUrl
        }
        Telemetry.setConfig(JSONHelper.toJSONString(param))
        Telemetry.startLogUploadService(lastTraceUploadUrl)
    }

    /**
     * Mirrors setTraceTelemetryConfigAndStart for the SDK stream, using sdkTrackingUrl and its own
     * last-applied fields.
     */
    private fun setSDKTraceTelemetryConfigAndStart() {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, emptyArray<Any?>())
            return
        }
        lastSDKTraceAgeGateStatus = LogRetentionHelper.lrsag
        val param = mutableMapOf<String, Any?>(
            "area" to area,
            "launch_trace_id" to LaunchTrace.launchTraceId
        )
        if (area == "os" && LogRetentionHelper.isMinor()) {
            param["report_memory_cache_size"] = 100
            param["report_disk_cache_size"] = 0
            lastSDKTraceUploadUrl = URLUtils.addURLQuery(
                sdkTrackingUrl,
                "lrsag",
                LogRetentionHelper.Lrsag.MINOR.code.toString()
            )
        } else {
            param["report_memory_cache_size"] = 30
            param["report_disk_cache_size"] = 2000
            lastSDKTraceUploadUrl = sdkTrackingUrl
        }
        Telemetry.setConfig(JSONHelper.toJSONString(param))
        Telemetry.startLogUploadService(lastSDKTraceUploadUrl)
    }

    private fun setH5LogTelemetryConfigAndStart() {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, emptyArray<Any?>())
            return
        }
        lastH5LogAgeGateStatus = LogRetentionHelper.lrsag
        val param = mutableMapOf<String, Any?>(
            "area" to area,
            "launch_trace_id" to LaunchTrace.launchTraceId
        )
        // For a minor in "os", the topic query value is first swapped for the minor topic through
        // replaceQueryParamIfExist, then lrsag is appended; the result goes to startKibanaService,
        // not the log upload service.
        if (area == "os" && LogRetentionHelper.isMinor()) {
            param["report_memory_cache_size"] = 100
            param["report_disk_cache_size"] = 0
            lastH5LogUploadUrl = URLUtils.replaceQueryParamIfExist(
                h5LogUrl,
                "topic",
                "plat_explog_sdk_v2_minor"
            )
            lastH5LogUploadUrl = URLUtils.addURLQuery(
                lastH5LogUploadUrl,
                "lrsag",
                LogRetentionHelper.Lrsag.MINOR.code.toString()
            )
        } else {
            param["report_memory_cache_size"] = 30
            param["report_disk_cache_size"] = 2000
            lastH5LogUploadUrl = h5LogUrl
        }

        Telemetry.setConfig(JSONHelper.toJSONString(param))
        Telemetry.startKibanaService(lastH5LogUploadUrl)
    }

    /**
     * Only writes a warning log; the real setup happens in setEnv.
     */
    fun init(context: Context) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>(context))
            return
        }

        LogUtils.w("TelemetryReporter init")
    }

    fun setEnv(context: Context, newEnv: Int) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any?>(context, newEnv))
            return
        }
        // 环境第一次初始化, 或环境切换, 更新状态
        val oldEnv = envReference.getAndSet(newEnv)
        if (oldEnv != newEnv) {
            area = if (ConfigCenter.currentConfig().isOversea()) "os" else "cn"

            try {
                initTelemetry(context)
            } catch (throwable: Throwable) {
                LogUtils.e("TelemetryReporter init error " + throwable.stackTraceToString())
                // compareAndSet restores oldEnv only if no other setEnv has changed it since; if
                // oldEnv was DEFAULT_ENV, reports go back to queuing, and the URLs keep their old
                // values.
                envReference.compareAndSet(newEnv, oldEnv)
                return
            }
            // A trailing "?" is dropped, so "a/b?" becomes "a/b".
            trackingUrl = ConfigCenter.currentConfig().url("trackingUrl").removeSuffix("?")
            sdkTrackingUrl = ConfigCenter.currentConfig().url("sdkTrackingUrl").removeSuffix("?")
            h5LogUrl = ConfigCenter.currentConfig().url("h5log").removeSuffix("?")

            // Clearing the flags makes the next report on each stream start its service again at
            // the new URL.
            hasTraceInit.compareAndSet(true, false)
            hasSDKTraceInit.compareAndSet(true, false)
            hasH5LogInit.compareAndSet(true, false)

            // The last-applied URLs fall back to the plain config URLs; the status fields are left
            // alone.
            lastTraceUploadUrl = trackingUrl
            lastSDKTraceUploadUrl = sdkTrackingUrl
            lastH5LogUploadUrl = h5LogUrl
        }
    }

    fun reportTraceEvent(data: String) {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, arrayOf<Any?>(data))
            return
        }

        // Comparing and setting the same value works as an atomic equality check that never
        // changes envReference.
        if (envReference.compareAndSet(DEFAULT_ENV, DEFAULT_ENV)) {
            pendingTraceList.add(data)
            return
        }
        // 第一次上传应该为 false, 改为 true 代表已初始化
        if (!hasTraceInit.get() && hasTraceInit.compareAndSet(false, true)) {
            Telemetry.startLogUploadService(trackingUrl)
        }
        // The age-gate reconfig is only considered for the "os" area.
        if (area == "os" && lastTraceAgeGateStatus != LogRetentionHelper.lrsag) {
            setTraceTelemetryConfigAndStart()
        }
        // Queued items are sent on an IO coroutine, while the current item is sent on the calling
        // thread, so queued data can arrive after newer data. poll yields null when another drain
        // has taken the last item, and let then skips it.
        if (pendingTraceList.isNotEmpty()) {
            MainScope().launch(Dispatchers.IO) {
                while (pendingTraceList.isNotEmpty()) {
                    pendingTraceList.poll()?.let { s ->
                        Telemetry.reportToLogUpload(
                            lastTraceUploadUrl,
                            s, 0, true
                        )
                    }
                }
            }
        }

        LogUtils.w("TelemetryReporter reportTraceEvent data:" + data + " trackingUrl:" + trackingUrl)
        // Sent to lastTraceUploadUrl, which may carry the minor query, whereas the log line above
        // shows the plain trackingUrl.
        Telemetry.reportToLogUpload(
            lastTraceUploadUrl, data,
            0, true
        )
    }

    /**
     * Same flow as reportTraceEvent, using the SDK queue, flag, URL and age-gate fields.
     */
    fun reportSDKTraceEvent(data: String) {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, arrayOf<Any?>(data))
            return
        }

        if (envReference.compareAndSet(DEFAULT_ENV, DEFAULT_ENV)) {
            pendingSDKTraceList.add(data)
            return
        }

        // 第一次上传应该为 false, 改为 true 代表已初始化
        if (!hasSDKTraceInit.get() && hasSDKTraceInit.compareAndSet(false, true)) {
            Telemetry.startLogUploadService(sdkTrackingUrl)
        }
        if (area == "os" && lastSDKTraceAgeGateStatus != LogRetentionHelper.lrsag) {
            setSDKTraceTelemetryConfigAndStart()
        }
        if (pendingSDKTraceList.isNotEmpty()) {
            MainScope().launch(Dispatchers.IO) {
                while (pendingSDKTraceList.isNotEmpty()) {
                    pendingSDKTraceList.poll()?.let { s ->
                        Telemetry.reportToLogUpload(
                            lastSDKTraceUploadUrl,
                            s, 0, true
                        )
                    }
                }
            }
        }

        LogUtils.w("TelemetryReporter reportSDKTraceEvent data:" + data + " trackingUrl:" + sdkTrackingUrl)
        Telemetry.reportToLogUpload(
            lastSDKTraceUploadUrl, data,
            0, true
        )
    }

    /**
     * Same flow as reportTraceEvent, but the H5 stream starts and reports through the Kibana
     * calls.
     */
    fun reportH5LogEvent(data: String) {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, arrayOf<Any?>(data))
            return
        }

        if (envReference.compareAndSet(DEFAULT_ENV, DEFAULT_ENV)) {
            pendingH5LogList.add(data)
            return
        }

        // 第一次上传应该为 false, 改为 true 代表已初始化
        if (!hasH5LogInit.get() && hasH5LogInit.compareAndSet(false, true)) {
            // The first start uses the plain h5LogUrl; the minor topic is only applied by
            // setH5LogTelemetryConfigAndStart.
            Telemetry.startKibanaService(h5LogUrl)
        }

        if (area == "os" && lastH5LogAgeGateStatus != LogRetentionHelper.lrsag) {
            setH5LogTelemetryConfigAndStart()
        }

        // Same drain as the trace stream, posting each queued item to lastH5LogUploadUrl through
        // reportToKibana.
        if (pendingH5LogList.isNotEmpty()) {
            MainScope().launch(Dispatchers.IO) {
                while (pendingH5LogList.isNotEmpty()) {
                    pendingH5LogList.poll()?.let { s ->
                        Telemetry.reportToKibana(
                            lastH5LogUploadUrl,
                            s, 0, true
                        )
                    }
                }
            }
        }

        LogUtils.w("TelemetryReporter reportH5LogEvent data:" + data + " h5LogUrl:" + h5LogUrl)
        Telemetry.reportToKibana(
            lastH5LogUploadUrl, data,
            0, true
        )
    }
}
