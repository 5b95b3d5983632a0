/*
 * Trace event with fixed identifying fields; the constructor's stage is passed as the last field,
 * and the companion constants name the start, success and failure stages of a protocol comparison.
 */
package com.torvinor.module.ua

import com.landaren.combo.tracer.ComboTraceEvent

class ExternalUaV2Event(
    stage: Int,
) : ComboTraceEvent(
    1042,
    "start_user_policy",
    -1,
    stage
){

    companion object{
        const val COMPARE_PROTOCOL_START = 0
        const val COMPARE_PROTOCOL_SUCCESS = 1
        const val COMPARE_PROTOCOL_FAILURE = 2
    }
}
