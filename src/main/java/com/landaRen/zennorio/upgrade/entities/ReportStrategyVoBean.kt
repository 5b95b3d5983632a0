/*
 * Plain mutable holder for a strategy id, an integer step and a Long time; each custom accessor
 * only reads or writes its backing field.
 */
package com.landaren.zennorio.upgrade.entities

class ReportStrategyVoBean {
    var strategy_id: Int = 0
        get() {
            return field
        }
        set(value) {
            field = value
        }

    var step: Int = 0
        get() {
            return field
        }
        set(value) {
            field = value
        }

    var time: Long = 0L
        get() {
            return field
        }
        set(value) {
            field = value
        }
}
