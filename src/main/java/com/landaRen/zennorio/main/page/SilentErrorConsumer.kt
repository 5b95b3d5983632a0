/*
 * RxJava error consumer whose accept ignores every Throwable, null included.
 */
package com.landaren.zennorio.main.page

import io.reactivex.functions.Consumer

internal object SilentErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
    }
}
