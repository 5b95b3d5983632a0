/*
 * Exposes EmptyAction, a no-argument function value whose invoke is empty unless
 * emptyActionDirector redirects it.
 */
package app.floatview

import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@JvmField
var emptyActionDirector: RuntimeDirector? = null

val EmptyAction: () -> Unit = object : () -> Unit {
    override fun invoke() {
        // Copied to a local so a concurrent change cannot split the check from the dispatch.
        val runtimeDirector = emptyActionDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("7e6ca630", 0)) {
            runtimeDirector.invocationDispatch("7e6ca630", 0, this, *EmptyArgs.EMPTY)
            return
        }
    }
}
