/*
 * Generic contract for reporters: one-time setup with a Context, then event recording.
 */
package com.landaren.combo.traceapi

import android.content.Context

interface IComboReportInterface<T> {
    fun init(context: Context)
    fun recordEvent(event: T)
}
