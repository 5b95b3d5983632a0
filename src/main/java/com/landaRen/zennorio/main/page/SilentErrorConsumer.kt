package com.landaren.zennorio.main.page

import lj.g_2

internal object SilentErrorConsumer : g_2<Throwable> {
    /**
     * Error is swallowed silently, null included; no logging or rethrow.
     */
    override fun accept(t: Throwable?) {
    }
}
