/*
 * Holds two string values, f and p, which both start empty. Each getter and setter first asks the
 * shared RuntimeDirector in m__m whether to redirect. If it does, the call goes to
 * invocationDispatch under one class key with its own index: 0 and 1 for f, 2 and 3 for p.
 * Otherwise the backing field is read or written.
 */
package com.landaren.gamecloud.torvinor

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class AndroidDataEntity {
    companion object {
        /**
         * m__m is shared by every instance, and while it is null all four accessors use their
         * backing fields.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    var f: String = ""
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("6983278d", 0)) {
                // The dispatch result is cast to String, so a redirect that returns null or
                // another type throws here.
                return runtimeDirector.invocationDispatch("6983278d", 0, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("6983278d", 1)) {
                // Returning right after dispatch leaves the backing field untouched, so a later
                // unredirected getter still returns the old value.
                runtimeDirector.invocationDispatch("6983278d", 1, this, value)
                return
            }
            field = value
        }

    var p: String = ""
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("6983278d", 2)) {
                return runtimeDirector.invocationDispatch("6983278d", 2, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("6983278d", 3)) {
                runtimeDirector.invocationDispatch("6983278d", 3, this, value)
                return
            }
            field = value
        }
}
