/*
 * A no-argument action whose only body is a redirect check. When runtimeDirector reports a
 * redirect, the call is dispatched to it. Otherwise invoking it does nothing.
 */
package app.zennorio.enqueue

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

object EnqueueResetAction : () -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector = EnqueueResetAction.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-5c03b157", 0)) {
            runtimeDirector.invocationDispatch("-5c03b157", 0, this, *EmptyArgs.EMPTY)
        }
    }
}
