/*
 * A consumer of Long values that hides the floating tip through QueueFloatingManager. The received
 * value itself is never read.
 */
package app.zennorio.enqueue

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.functions.Consumer

object EnqueueRefreshConsumer : Consumer<Long> {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun accept(ignored: Long) {
        val director = runtimeDirector
        if (director != null && director.isRedirect("86639e6", 0)) {
            director.invocationDispatch("86639e6", 0, this, ignored)
            // The return skips the local dismissal when the director has handled the call.
            return
        }
        QueueFloatingManager.dismissTip()
    }
}
