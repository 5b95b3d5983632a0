/*
 * Common contract for H5 log reporters; start does nothing by default, so only implementations
 * that need it override it.
 */
package com.landaren.combo.trace

import com.landaren.combo.traceapi.IComboReportInterface

internal interface IComboH5LogReportInterface : IComboReportInterface<Map<String, Any?>?> {

    fun alarm(tkCode: Int, tkMessage: String, extraData: Map<String, Any?>?)

    fun setExtraData(data: Map<String, Any?>)

    fun start() {
    }

}
