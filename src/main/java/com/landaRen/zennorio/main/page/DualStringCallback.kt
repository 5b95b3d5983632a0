/*
 * Adapts a no-argument callback to a function of two Strings: invoke first offers the call to the
 * m__m redirector, and only if it is not taken does it run the wrapped callback.
 */
package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector

class DualStringCallback(private val callback: () -> Unit) : ((String, String) -> Unit) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(p1: String, p2: String) {
        if (DualStringCallback.m__m != null) {
            val sRuntimeDirector = DualStringCallback.m__m
            if (sRuntimeDirector!!.isRedirect("-68ce0b55", 0)) {
                sRuntimeDirector!!.invocationDispatch("-68ce0b55", 0, this, p1, p2)
                return
            }
        }
        // Reached only when m__m is null or isRedirect declines; p1 and p2 are not passed on.
        callback()
    }
}
