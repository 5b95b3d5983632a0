/*
 * An RxJava Consumer of Throwable. When m__m is non-null and isRedirect approves index 0 of its
 * own id, accept passes the error to invocationDispatch and returns.
 */
package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.functions.Consumer

object LoginErrorConsumer : Consumer<Throwable> {

    @JvmField
    var m__m: RuntimeDirector? = null

    override fun accept(e: Throwable) {
        if (LoginErrorConsumer.m__m != null) {
            val sRuntimeDirector = LoginErrorConsumer.m__m
            if (sRuntimeDirector!!.isRedirect("-67938782", 0)) {
                sRuntimeDirector!!.invocationDispatch("-67938782", 0, this, e)
                return
            }
        }
    }
}
