package com.landaren.zennorio.main.page

import lj.g_2

internal object LogoutErrorConsumer : g_2<Throwable> {
    /**
     * Logout errors are dropped, null included; nothing is retried.
     */
    override fun accept(t: Throwable?) {}
}
