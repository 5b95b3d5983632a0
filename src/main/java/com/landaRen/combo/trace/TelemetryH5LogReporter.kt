/*
 * Collects H5 log events, adds trace, device and caller-registered fields, and passes the JSON to
 * TelemetryReportWorker. alarm wraps a code and message into a map and sends it through
 * recordEvent. setExtraData adds fields to a shared map, which recordEvent merges into every later
 * event while holding a lock on that map. Each overridden method first checks the static m__m for
 * its own index (0 to 4) and skips its body when redirected.
 */
package com.landaren.combo.trace

import android.content.Context

import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.framework.LaunchTrace
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.telemetry.TelemetryReportWorker
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class TelemetryH5LogReporter : IComboH5LogReportInterface {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Locked on itself by both writer and reader; entries persist for the instance's lifetime, and
     * a repeated key overwrites the earlier value.
     */
    private val extraData: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Read once at construction, so every event from this instance carries that same id.
     */
    private val launchTraceId = LaunchTrace.launchTraceId

    override fun alarm(tkCode: Int, tkMessage: String, extraData: Map<String, Any?>?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(tkCode, tkMessage, extraData))
            return
        }
        val data = mutableMapOf<String, Any?>(
            "tk_code" to tkCode,
            "tk_message" to tkMessage
        )
        // Merged after the fixed keys, so extraData {"tk_code": 5} replaces the passed code.
        if (!extraData.isNullOrEmpty()) {
            data.putAll(extraData)
        }

        recordEvent(data)
    }

    override fun init(context: Context) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arrayOf(context))
            return
        }
        TelemetryReportWorker.init(context)
    }

    override fun setExtraData(data: Map<String, Any?>) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(data))
            return
        }
        synchronized(this.extraData) {
            this.extraData.putAll(data)
        }
    }

    override fun recordEvent(event: Map<String, Any?>?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, arrayOf(event))
            return
        }
        LogUtils.w("H5LogProxy TelemetryH5LogReporter recordEvent")
        try {
            // Merge order matters: extraData may overwrite launch_trace_id and device_fp, but
            // device_id is set last and always wins. A null event leaves completeEvent null, so
            // only entity fields are reported.
            val completeEvent = event?.toMutableMap()?.apply {
                this["launch_trace_id"] = launchTraceId
                this["device_fp"] =
                    DeviceFPProxy.getInstance()?.obtain()
                synchronized(extraData) {
                    this.putAll(extraData)
                }
                this["device_id"] = SDKInfo.deviceId()
            }
            // A null device_fp from obtain is skipped by putOpt, leaving the entity's empty-string
            // value.
            val json = SingleDataEntity().toJson(completeEvent)
            TelemetryReportWorker.reportH5LogEvent(json.toString())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun start() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, arrayOf<Any>())
            return
        }
        // Falls through to the interface's own start implementation.
        super.start()
    }
}
