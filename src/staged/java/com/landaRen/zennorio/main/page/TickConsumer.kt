/*
 * On each tick, clears PayStatusRefresher's cache and then refreshes, ignoring the tick value.
 */
package com.landaren.zennorio.main.page

import paystatus.PayStatusRefresher
import io.reactivex.functions.Consumer

object TickConsumer : Consumer<Long> {
    override fun accept(t: Long) {
        PayStatusRefresher.let {
            it.clearCache()
            it.refresh()
        }
    }
}
