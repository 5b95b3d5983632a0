/*
 * Singleton RxJava Throwable consumer whose accept does no work, so each error is dropped.
 */
package com.landaren.zennorio.main.page

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {

    }

}
