/*
 * Wraps a no-argument callback as a function of Throwable. Unless the m__m redirector claims the
 * call, invoke runs the callback and drops the Throwable.
 */
package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ThrowableCallback(private val callback: () -> Unit) : ((Throwable) -> Unit) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(p1: Throwable) {
        if (ThrowableCallback.m__m != null) {
            val sRuntimeDirector = ThrowableCallback.m__m
            if (sRuntimeDirector!!.isRedirect("-68ce0b54", 0)) {
                sRuntimeDirector!!.invocationDispatch("-68ce0b54", 0, this, p1)
                return
            }
        }
        // The Throwable p1 is not passed to the callback.
        callback()
    }
}
