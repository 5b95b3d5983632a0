package com.landaren.combo.tracer

/**
 * What identifies a tracked event when it is built at run time rather than as a ComboTraceEvent.
 */
interface ITrackerSetting {
    fun actionId(): Int
    fun actionName(): String
    fun type(): Int
    fun stage(): Int
}
