/*
 * Receives a Throwable from an RxJava stream and discards it without action.
 */
package com.landaren.zennorio.main.page

import io.reactivex.functions.Consumer

object FailureConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
