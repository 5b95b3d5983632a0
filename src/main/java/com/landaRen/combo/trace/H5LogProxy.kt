/*
 * Routes H5 log calls to one of two reporters, chosen once from remote config, and accepts events
 * only after a one-time init. getRealReporter reads the lazily computed switch on every call, so
 * after the first read all calls go to the same reporter for the life of the process. init stores
 * the application context shared with KibanaDataReport before the chosen reporter is set up.
 */
package com.landaren.combo.trace

import android.content.Context
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.config.ConfigCenter
import java.util.concurrent.atomic.AtomicBoolean

internal object H5LogProxy : IComboH5LogReportInterface {

    private val h5UploadReporterDelegate = lazy {
        H5UploadReporter()
    }

    private val telemetryReporterDelegate = lazy {
        TelemetryH5LogReporter()
    }

    /**
     * Evaluated at most once. Only a real Boolean true under enable_telemetry_h5log turns
     * telemetry on; a missing key or a non-Boolean value such as the string "true" gives false.
     */
    private val switchTelemetryReportDelegate = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // 开关开启才初始化telemetry，然后使用
        val switchOn = ConfigCenter.prodConfig().config["enable_telemetry_h5log"]?.let {
            it as? Boolean
        } ?: false
        LogUtils.w("H5LogProxy switch=$switchOn")
        switchOn
    }

    private val h5UploadReporter: H5UploadReporter by h5UploadReporterDelegate

    private val telemetryReporter: TelemetryH5LogReporter by telemetryReporterDelegate

    private val switchTelemetryReport: Boolean by switchTelemetryReportDelegate

    private var isInit = AtomicBoolean(false)

    private fun getRealReporter(): IComboH5LogReportInterface = if (switchTelemetryReport) {
        telemetryReporter
    } else {
        h5UploadReporter
    }

    override fun alarm(tkCode: Int, tkMessage: String, extraData: Map<String, Any?>?) {
        getRealReporter().alarm(tkCode, tkMessage, extraData)
    }

    override fun init(context: Context) {
        // compareAndSet lets only the first caller run setup, so later init calls do nothing, even
        // with another context.
        if (isInit.compareAndSet(false, true)) {
            // Set before the delegate's init because KibanaDataReport reads this lateinit value
            // when it saves and queries.
            applicationContext = context.applicationContext ?: context
            getRealReporter().init(context)
        }
    }

    override fun setExtraData(data: Map<String, Any?>) {
        getRealReporter().setExtraData(data)
    }

    override fun start() {
        super.start()
        getRealReporter().start()
    }

    override fun recordEvent(event: Map<String, Any?>?) {
        // Filtering runs before the init check, so matching events are dropped even before init.
        // alarm and setExtraData are not gated by init.
        if (event != null && H5LogReportFilterConfig.needFilter(event)) {
            LogUtils.w("H5LogProxy filter=$event")
            return
        }
        if (!isInit.get()) {
            LogUtils.w("H5LogProxy not init")
            return
        }
        getRealReporter().recordEvent(event)
    }
}
