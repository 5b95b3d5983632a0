/*
 * Singleton entry point that forwards init and recorded events to one of two reporters, chosen by
 * a remote config flag. The flag is read only once, so the chosen reporter stays the same for the
 * process. An atomic flag lets init reach that reporter only once, and events recorded before init
 * are dropped.
 */
package com.landaren.combo.tracer

import android.content.Context
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.telemetry.TelemetryReportWorker
import com.landaren.combo.traceapi.IComboReportInterface
import java.util.concurrent.atomic.AtomicBoolean

object ComboTraceProxy : IComboReportInterface<String> {

    /**
     * Lazy, so each reporter is only built the first time the switch selects it.
     */
    private val dataUploadReporter: IComboReportInterface<String> by lazy {
        BusinessUpLoadReporter()
    }

    private val telemetryReporter: IComboReportInterface<String> by lazy {
        TelemetryReporter()
    }

    // Picks the telemetry reporter or the business upload reporter according to the remote config switch.
    private val realReporter: IComboReportInterface<String>
        get() {
            return if (switchTelemetryReport) telemetryReporter else dataUploadReporter
        }

    var isInit: AtomicBoolean = AtomicBoolean(false)

    /**
     * A missing or non-Boolean config value falls back to false, which selects the business upload
     * reporter.
     */
    val switchTelemetryReport: Boolean by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val any = ConfigCenter.prodConfig().config["enable_telemetry_data_upload"]
        val data = any as? Boolean
        (data ?: false).also {
            LogUtils.w("ComboTraceProxy init switchTelemetryReport:$it")
        }
    }

    override fun init(context: Context) {
        if (isInit.compareAndSet(false, true)) {
            realReporter.init(context)
        }
    }

    /**
     * Goes straight to TelemetryReportWorker, skipping both the init check and the config switch.
     */
    fun recordGameEvent(event: String) {
        TelemetryReportWorker.reportTraceEvent(event)
    }

    override fun recordEvent(event: String) {
        LogUtils.w("ComboTraceProxy recordEvent event: $event")
        if (!isInit.get()) {
            LogUtils.w("ComboTraceProxy not init")
            return
        }
        realReporter.recordEvent(event)
    }

}
