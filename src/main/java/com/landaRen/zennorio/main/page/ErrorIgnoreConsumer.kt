package com.landaren.zennorio.main.page

import lj.g_2

internal object ErrorIgnoreConsumer : g_2<Throwable> {
    /**
     * Drops the error, null included; nothing is logged or rethrown.
     */
    override fun accept(t: Throwable?) {}
}
