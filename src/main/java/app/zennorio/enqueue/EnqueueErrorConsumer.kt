/*
 * A Throwable consumer that passes errors to runtimeDirector when it reports a redirect. Otherwise
 * it drops them without logging or rethrowing.
 */
package app.zennorio.enqueue

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.functions.Consumer

object EnqueueErrorConsumer : Consumer<Throwable> {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun accept(throwable: Throwable) {
        val director = runtimeDirector
        if (director != null && director.isRedirect("86639e7", 0)) {
            director.invocationDispatch("86639e7", 0, this, throwable)
        }
    }
}
