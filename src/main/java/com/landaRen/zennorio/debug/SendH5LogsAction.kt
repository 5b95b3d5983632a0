/*
 * Sends a burst of pay reports through H5LogReporter, each with an empty parameter map and the
 * FLOAT_PULL_GOODS_FAILED step, unless m__m redirects the call.
 */
package com.landaren.zennorio.debug

import com.landaren.zennorio.commonlib.manager.PayStep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.config3.H5LogReporter
import com.landaren.hotfix.runtime.patch.EmptyArgs

object SendH5LogsAction : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2975498f", 0)) {
            runtimeDirector.invocationDispatch("-2975498f", 0, this, *EmptyArgs.EMPTY)
            return
        }
        // The range 0..999 is inclusive, so each invocation sends 1000 reports, each with its own
        // new LinkedHashMap.
        for (i in 0..999) {
            H5LogReporter.getInstance().reportPay(LinkedHashMap(), PayStep.FLOAT_PULL_GOODS_FAILED)
        }
    }
}
