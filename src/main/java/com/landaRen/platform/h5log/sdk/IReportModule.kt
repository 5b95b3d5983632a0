/*
 * Declares the single entry point for recording one log event.
 */
package com.landaren.platform.h5log.sdk

interface IReportModule {

    /**
     * 上报数据
     */
    fun report(module: String?, function:String?=null, extraData:Map<String, *>? = null)

}
