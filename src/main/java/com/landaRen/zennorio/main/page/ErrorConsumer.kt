/*
 * An RxJava Consumer of Throwable. When m__m is non-null and isRedirect accepts index 0 of its id,
 * accept hands itself and the error to invocationDispatch and returns.
 */
package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.functions.Consumer

object ErrorConsumer : Consumer<Throwable> {

    @JvmField
    var m__m: RuntimeDirector? = null

    override fun accept(e: Throwable) {
        if (ErrorConsumer.m__m != null) {
            val sRuntimeDirector = ErrorConsumer.m__m
            if (sRuntimeDirector!!.isRedirect("5e1132b", 0)) {
                sRuntimeDirector!!.invocationDispatch("5e1132b", 0, this, e)
                return
            }
        }
    }
}
