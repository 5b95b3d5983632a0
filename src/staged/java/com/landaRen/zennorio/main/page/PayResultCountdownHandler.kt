/*
 * Handles a payment result; only a code of 0 starts a countdown, and any other code does nothing.
 */
package com.landaren.zennorio.main.page

import com.landaren.zennorio.interfaces.pay.PayResult
import java.util.concurrent.TimeUnit
import utils.applySchedulers
import io.reactivex.Observable

//支付结果
object PayResultCountdownHandler : (PayResult) -> Unit {
    override fun invoke(payResult: PayResult) {
        if (payResult.code == 0) {
            //支付成功
            // CountdownTickConsumer 关闭dialog
            Observable.interval(
                0,
                1,
                TimeUnit.SECONDS
            ).take(11).applySchedulers().subscribe(CountdownTickConsumer)
        }
    }
}
