/*
 * Ends the whole process with exit status 0 when invoked, unless the redirect in m__m reports that
 * it handles this method, in which case only invocationDispatch runs.
 */
package com.landaren.zennorio.debug

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.system.exitProcess
import com.landaren.hotfix.runtime.patch.EmptyArgs

object ExitProcessAction : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e8b5", 0)) {
            runtimeDirector.invocationDispatch("-533e8b5", 0, this, *EmptyArgs.EMPTY)
        } else {
            exitProcess(0)
        }
    }
}
