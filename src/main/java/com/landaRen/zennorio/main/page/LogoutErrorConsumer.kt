/*
 * RxJava error consumer used for logout that drops every Throwable silently.
 */
package com.landaren.zennorio.main.page

import io.reactivex.functions.Consumer

internal object LogoutErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {}
}
