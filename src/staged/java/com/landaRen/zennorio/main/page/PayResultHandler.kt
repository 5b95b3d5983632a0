/*
 * Reacts to a PayResult. invoke only delegates to onPayResult, which holds the m__m redirect
 * check. A code of 0 starts an RxJava interval whose ticks go to PayCountdownTickConsumer, and any
 * other code does nothing.
 */
package com.landaren.zennorio.main.page

import io.reactivex.Observable
import com.landaren.zennorio.interfaces.pay.PayResult
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.concurrent.TimeUnit
import utils.applySchedulers

object PayResultHandler : ((PayResult) -> Unit) {

    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(p1: PayResult) {
        onPayResult(p1)
    }

    fun onPayResult(result: PayResult) {
        if (PayResultHandler.m__m != null) {
            val sRuntimeDirector = PayResultHandler.m__m
            if (sRuntimeDirector!!.isRedirect("5bf0d630", 0)) {
                sRuntimeDirector!!.invocationDispatch("5bf0d630", 0, this, result)
                return
            }
        }
        val statusCode = result.code
        if (statusCode == 0) {
            // Refresh the wallet once a second, 11 times, after a successful payment
            Observable.interval(0, 1, TimeUnit.SECONDS).take(11).applySchedulers().subscribe(PayCountdownTickConsumer)
        }
    }
}
