/*
 * An RxJava Action that ends queuing. It clears the queuing flags on both managers, hides the
 * queue view and reports the response through the enqueue callback.
 */
package app.zennorio.enqueue

import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.functions.Action
import com.landaren.hotfix.runtime.patch.EmptyArgs

class EnqueueResultRunnable(private val resp: DispatchResp?) : Action {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun run() {
        val director = runtimeDirector
        if (director != null && director.isRedirect("3320a983", 0)) {
            director.invocationDispatch("3320a983", 0, this, *EmptyArgs.EMPTY)
            return
        }

        QueueFloatingManager.queuing = false
        QueueManager.isQueueEnabled = false

        QueueFloatingManager.dismissQueueView(false)
        // The callback gets true, the code 2 and the possibly null response. It is skipped when no
        // callback is registered.
        QueueFloatingManager.enqueueCallback?.invoke(true, 2, resp)
    }
}
