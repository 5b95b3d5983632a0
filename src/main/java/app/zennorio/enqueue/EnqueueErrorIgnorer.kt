/*
 * An error consumer shaped like EnqueueErrorConsumer but with its own dispatch key. Without a
 * redirect the throwable is discarded and nothing else happens.
 */
package app.zennorio.enqueue

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.functions.Consumer

object EnqueueErrorIgnorer : Consumer<Throwable> {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun accept(throwable: Throwable) {
        val director = runtimeDirector
        if (director != null && director.isRedirect("3320a982", 0)) {
            director.invocationDispatch("3320a982", 0, this, throwable)
        }
    }
}
