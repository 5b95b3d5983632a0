/*
 * Function object that sends 1000 pay reports through H5LogReporter when invoked, unless m__m
 * redirects the call. Each report has an empty mutable map, step FLOAT_CLIENT_PAY_RESULT and a
 * failure message with a blank order number.
 */
package com.landaren.zennorio.debug

import app.config3.H5LogReporter
import com.landaren.zennorio.commonlib.manager.PayStep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object DebugPayFailureLogger : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        m__m?.let {
            if (it.isRedirect("-2975498e", 0)) {
                it.invocationDispatch("-2975498e", 0, this, *emptyArray<Any?>())
                return@invoke
            }
        }
        // All 1000 calls are made on the caller's thread before invoke returns.
        for (i in 0 until 1000) {
            H5LogReporter.getInstance().reportPay(mutableMapOf(), PayStep.FLOAT_CLIENT_PAY_RESULT, "type is failed,orderNo is ")
        }
    }
}
