/*
 * Business reporter that, on init, sets up TraceEventDao and then TracePersistenceWorker; for each
 * event it logs, hands the string to TracePersistenceWorker, then starts TraceReportWorker.
 */
package com.landaren.combo.tracer

import android.content.Context
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.traceapi.IComboReportInterface
import com.landaren.combo.tracer.db.TraceEventDao

class BusinessUpLoadReporter : IComboReportInterface<String> {

    override fun init(context: Context) {
        TraceEventDao.init(context)
        TracePersistenceWorker.init()
    }

    override fun recordEvent(event: String) {
        LogUtils.w("ComboTraceProxy BusinessUpLoadReporter recordEvent")
        TracePersistenceWorker.recordEvent(event)
        TraceReportWorker.start()
    }
}
