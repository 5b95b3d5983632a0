/*
 * Supplies one shared () -> Unit callback whose body does anything only when a runtime director
 * redirects it.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

internal object NoOpUnitFunctionForT : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null
    override fun invoke() = this.invoke0()

    /**
     * invoke forwards here, so both entry points share the same redirect check; otherwise the call
     * returns without doing anything.
     */
    fun invoke0(): Unit {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("55127332", 0)) {
            runtimeDirector.invocationDispatch("55127332", 0, this, *EmptyArgs.EMPTY)
        }
    }
}
