/*
 * Exposes NoOpAction, whose invoke hands off to noOpActionDirector when that director reports a
 * redirect and otherwise returns at once.
 */
package app.floatview

import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@JvmField
var noOpActionDirector: RuntimeDirector? = null

/**
 * Action that does nothing.
 */
val NoOpAction: () -> Unit = object : () -> Unit {
    override fun invoke() {
        // Read once so the null check and the redirect use one director.
        val runtimeDirector = noOpActionDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("25a04295", 0)) {
            runtimeDirector.invocationDispatch("25a04295", 0, this, *EmptyArgs.EMPTY)
            return
        }
    }
}
