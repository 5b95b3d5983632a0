package com.landaren.zennorio.main.page

import com.landaren.zennorio.interfaces.pay.PayResult
import utils.applySchedulers
import hi.z_2
import java.util.concurrent.TimeUnit

object PollPayResultHandler : (PayResult) -> Unit {

    override fun invoke(payResult: PayResult) {
        // Nonzero codes return early, so polling starts only after a zero code.
        if (payResult.code != 0) {
            return
        }
        // Eleven ticks, one second apart
        z_2.d3(0, 1, TimeUnit.SECONDS).Z5(11).applySchedulers().D5(PollTickConsumer)
    }
}
