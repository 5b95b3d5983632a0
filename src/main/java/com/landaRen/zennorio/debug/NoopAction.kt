/*
 * Has no effect when invoked unless m__m is set and reports a redirect. In that case the call goes
 * to invocationDispatch with no arguments.
 */
package com.landaren.zennorio.debug

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

object NoopAction : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e8b3", 0)) {
            runtimeDirector.invocationDispatch("-533e8b3", 0, this, *EmptyArgs.EMPTY)
        }
    }
}
