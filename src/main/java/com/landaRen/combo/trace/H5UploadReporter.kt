/*
 * Adapts the reporter interface to the KibanaDataReport singleton. Each call is passed straight
 * through, with recordEvent mapped to report, so events are stored and later uploaded by that
 * singleton's background thread.
 */
package com.landaren.combo.trace

import android.content.Context
import com.torvinor.framework.utils.ComboLog as LogUtils

internal class H5UploadReporter : IComboH5LogReportInterface {
    override fun alarm(tkCode: Int, tkMessage: String, extraData: Map<String, Any?>?) {
        KibanaDataReport.instance.alarm(tkCode, tkMessage, extraData)
    }

    override fun init(context: Context) {
        KibanaDataReport.instance.init(context)
    }

    override fun setExtraData(data: Map<String, Any?>) {
        KibanaDataReport.instance.setExtraData(data)
    }

    override fun start() {
        // Runs the interface's empty default, then starts the singleton's upload loop, which
        // ignores repeated starts.
        super.start()
        KibanaDataReport.instance.start()
    }

    override fun recordEvent(event: Map<String, Any?>?) {
        LogUtils.w("H5LogProxy H5UploadReporter recordEvent")
        KibanaDataReport.instance.report(event)
    }
}
