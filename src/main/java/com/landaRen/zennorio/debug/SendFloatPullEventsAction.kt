/*
 * Debug action that sends 1000 pay reports in one go, each with a new empty map and the
 * FLOAT_PULL_GOODS_FAILED step.
 */
package com.landaren.zennorio.debug

import com.landaren.zennorio.commonlib.manager.PayStep
import java.util.LinkedHashMap
import app.config3.H5LogReporter as Tracker

internal val sendFloatPullEventsAction: () -> Unit get() = {
    repeat(1000) {
        Tracker.getInstance().reportPay(LinkedHashMap(), PayStep.FLOAT_PULL_GOODS_FAILED)
    }
}
