/*
 * Singleton RxJava consumer for Throwables; its accept takes no action on them.
 */
package com.landaren.zennorio.main.page

import io.reactivex.functions.Consumer

object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }

}
