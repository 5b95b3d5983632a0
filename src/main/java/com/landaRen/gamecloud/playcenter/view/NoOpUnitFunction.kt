/*
 * Supplies one shared () -> Unit that does nothing by default, for use where a callback is
 * required but no action is wanted.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

internal object NoOpUnitFunction : () -> Unit {

    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Without a redirect for index 0, the call returns at once with no side effects.
     */
    override fun invoke() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("363cfbc7", 0)) {
            runtimeDirector.invocationDispatch("363cfbc7", 0, this, *EmptyArgs.EMPTY)
        }
    }
}
