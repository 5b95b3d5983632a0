/*
 * Provides one shared RxJava Consumer that discards every value it receives unless a runtime
 * director redirects the call.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.functions.Consumer

internal object IgnoringConsumer : Consumer<Any> {

    @JvmField
    var m__m: RuntimeDirector? = null // runtime redirect

    /**
     * If m__m is null or not redirecting, the value is dropped and nothing is thrown.
     */
    override fun accept(value: Any) {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("7993c557", 0)) {
            runtimeDirector.invocationDispatch("7993c557", 0, this, value)
        }
    }
}
