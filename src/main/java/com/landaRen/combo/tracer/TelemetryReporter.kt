/*
 * Adapts the tracing report interface to TelemetryReportWorker. init hands the context to the
 * worker, and recordEvent logs a warning and then forwards the event string. Before either does
 * so, it offers the call to the director in m__m.
 */
package com.landaren.combo.tracer

import android.content.Context
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.telemetry.TelemetryReportWorker
import com.landaren.combo.traceapi.IComboReportInterface
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class TelemetryReporter : IComboReportInterface<String> {

    override fun init(context: Context) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(context))
            return
        }
        TelemetryReportWorker.init(context)
    }

    override fun recordEvent(event: String) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(event))
            return
        }
        LogUtils.w("ComboTraceProxy TelemetryReporter recordEvent")
        TelemetryReportWorker.reportSDKTraceEvent(event)
    }

    /**
     * Because m__m lives in the companion, one director governs every TelemetryReporter instance.
     */
    companion object {
        // Hotfix hook: when set, calls may be redirected to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
