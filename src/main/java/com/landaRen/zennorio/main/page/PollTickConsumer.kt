package com.landaren.zennorio.main.page

import paystatus.PayStatusRefresher
import pi.g_2

object PollTickConsumer : g_2<Long> {
    override fun accept(t: Long) {
        PayStatusRefresher.let {
            // Same clear-then-refresh as TickConsumer; the tick index t is ignored.
            it.clearCache()
            it.refresh()
        }
    }
}
