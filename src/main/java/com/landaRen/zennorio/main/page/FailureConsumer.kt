package com.landaren.zennorio.main.page

import pi.g_2

object FailureConsumer : g_2<Throwable> {
    /**
     * Discards the Throwable, so this consumer reports no failure onward.
     */
    override fun accept(t: Throwable) {
    }
}
