package com.landaren.combo.trace

import android.content.Context
import com.torvinor.framework.utils.ComboLog as LogUtils

/**
 * Forwards every call to the KibanaDataReport singleton. H5LogProxy uses this reporter when the
 * telemetry switch is off.
 */
internal class H5UploadReporter : IComboH5LogReportInterface {
    override fun alarm(tkCode: Int, tkMessage: String, extraData: Map<String, Any>?) {
        KibanaDataReport.getInstance().alarm(tkCode, tkMessage, extraData)
    }

    override fun init(context: Context) {
        KibanaDataReport.getInstance().init(context)
    }

    override fun setExtraData(data: Map<String, Any>) {
        KibanaDataReport.getInstance().setExtraData(data)
    }

    override fun start() {
        super.start()
        KibanaDataReport.getInstance().start()
    }

    override fun recordEvent(event: Map<String, Any>?) {
        LogUtils.w("H5LogProxy H5UploadReporter recordEvent")
        KibanaDataReport.getInstance().report(event)
    }
}
