package com.landaren.zennorio.main.page

import fi.g_2

object IgnoreErrorConsumer : g_2<Throwable> {
    /**
     * Every throwable is discarded, with nothing logged or rethrown.
     */
    override fun accept(t: Throwable) {

    }

}
