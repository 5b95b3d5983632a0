/*
 * A no-argument action whose only body is a redirect check. When runtimeDirector is set and
 * reports a redirect, the call goes to invocationDispatch. Otherwise invoking it does nothing.
 */
package app.zennorio.enqueue

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

object EnqueueDismissAction : () -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector = EnqueueDismissAction.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-c4eb2a5", 0)) {
            runtimeDirector.invocationDispatch("-c4eb2a5", 0, this, *EmptyArgs.EMPTY)
        }
    }
}
