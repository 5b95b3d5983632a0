/*
 * Extends reporting with setup, coded alarms and device fingerprint updates; setUp must come
 * first.
 */
package com.landaren.platform.h5log.sdk

import android.content.Context

interface IH5LogReportModule:IReportModule {
    fun setUp(context: Context, config:ReportConfig, params: BaseParams)
    fun alarm(tkCode:Int, tkMessage:String, module:String?, function:String?, extraData:Map<String, *>?)
    fun setDeviceFp(deviceFp:String)
}
