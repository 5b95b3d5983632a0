package com.landaren.zennorio.main.page

import pi.g_2

object IgnoredErrorConsumer : g_2<Throwable> {
    /**
     * Swallows any Throwable; nothing is logged or rethrown here.
     */
    override fun accept(t: Throwable) {
    }
}
