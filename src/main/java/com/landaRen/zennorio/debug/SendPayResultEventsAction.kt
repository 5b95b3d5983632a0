/*
 * Debug action that sends 1000 FLOAT_CLIENT_PAY_RESULT pay reports, each with a new empty map and
 * a fixed failure text whose order number is blank.
 */
package com.landaren.zennorio.debug

import com.landaren.zennorio.commonlib.manager.PayStep
import java.util.LinkedHashMap
import app.config3.H5LogReporter as Tracker

internal val sendPayResultEventsAction: () -> Unit get() = {
    repeat(1000) {
        Tracker.getInstance().reportPay(
            LinkedHashMap(),
            PayStep.FLOAT_CLIENT_PAY_RESULT,
            "type is failed,orderNo is "
        )
    }
}
