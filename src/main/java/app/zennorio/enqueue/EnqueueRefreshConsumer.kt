package app.zennorio.enqueue

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import lj.g_2

object EnqueueRefreshConsumer : g_2<Long> {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * The emitted value is unused. Each emission dismisses the current tip.
     */
    override fun accept(ignored: Long) {
        val director = runtimeDirector
        if (director != null && director.isRedirect("86639e6", 0)) {
            director.invocationDispatch("86639e6", 0, this, ignored)
            return
        }
        QueueFloatingManager.dismissTip()
    }
}
