/*
 * Exposes DoNothingAction, a no-argument function value whose invoke does nothing unless
 * doNothingActionDirector redirects it.
 */
package app.floatview

import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@JvmField
var doNothingActionDirector: RuntimeDirector? = null

val DoNothingAction: () -> Unit = object : () -> Unit {
    override fun invoke() {
        // Read once into a local so the check and the dispatch use the same director.
        val runtimeDirector = doNothingActionDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-6a0d66b5", 0)) {
            runtimeDirector.invocationDispatch("-6a0d66b5", 0, this, *EmptyArgs.EMPTY)
            return
        }
    }
}
