/*
 * Reacts to a PayResult in the same way as PayResultHandler, but sends ticks to
 * PayRetryTickConsumer. invoke delegates to onPayResult, which checks the m__m redirector first. A
 * code of 0 starts the interval, and any other code does nothing.
 */
package com.landaren.zennorio.main.page

import io.reactivex.Observable
import com.landaren.zennorio.interfaces.pay.PayResult
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.concurrent.TimeUnit
import utils.applySchedulers

object PayResultRetryHandler : ((PayResult) -> Unit) {

    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(p1: PayResult) {
        onPayResult(p1)
    }

    fun onPayResult(result: PayResult) {
        if (PayResultRetryHandler.m__m != null) {
            val sRuntimeDirector = PayResultRetryHandler.m__m
            if (sRuntimeDirector!!.isRedirect("-26530c9d", 0)) {
                sRuntimeDirector!!.invocationDispatch("-26530c9d", 0, this, result)
                return
            }
        }
        val statusCode = result.code
        if (statusCode == 0) {
            // Refresh the wallet once a second, 11 times, after a successful payment
            Observable.interval(0, 1, TimeUnit.SECONDS).take(11).applySchedulers().subscribe(PayRetryTickConsumer)
        }
    }
}
