package com.landaren.zennorio.main.page

import paystatus.PayStatusRefresher
import pi.g_2

object TickConsumer : g_2<Long> {
    override fun accept(t: Long) {
        PayStatusRefresher.let {
            // Clears the cache before each refresh; the tick value t is ignored.
            it.clearCache()
            it.refresh()
        }
    }
}
