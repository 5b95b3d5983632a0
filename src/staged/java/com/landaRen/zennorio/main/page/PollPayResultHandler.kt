/*
 * A pay result with code zero starts an interval whose ticks go to PollTickConsumer, and any other
 * code starts nothing.
 */
package com.landaren.zennorio.main.page

import com.landaren.zennorio.interfaces.pay.PayResult
import utils.applySchedulers
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

object PollPayResultHandler : (PayResult) -> Unit {

    /**
     * The initial delay of zero fires the first tick at once, so the ticks fall at seconds 0
     * through 10.
     */
    override fun invoke(payResult: PayResult) {
        if (payResult.code != 0) {
            return
        }
        // Eleven ticks, one second apart
        Observable.interval(0, 1, TimeUnit.SECONDS).take(11).applySchedulers().subscribe(PollTickConsumer)
    }
}
