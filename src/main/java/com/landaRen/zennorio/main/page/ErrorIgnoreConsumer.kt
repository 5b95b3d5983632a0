/*
 * RxJava error consumer that discards every Throwable it receives, null included.
 */
package com.landaren.zennorio.main.page

import io.reactivex.functions.Consumer

internal object ErrorIgnoreConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {}
}
