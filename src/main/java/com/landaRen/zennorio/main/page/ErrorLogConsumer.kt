package com.landaren.zennorio.main.page

import fi.g_2

object ErrorLogConsumer : g_2<Throwable> {
    /**
     * The throwable is discarded, and no log call is made here.
     */
    override fun accept(t: Throwable) {
    }

}
