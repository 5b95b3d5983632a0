/*
 * A Runnable that holds a tip text and a floating view. When it runs, it passes both to
 * QueueFloatingManager.showTipAt, unless runtimeDirector redirects the call.
 */
package app.zennorio.enqueue

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.petterp.floatingx.view.FloatingView

class EnqueueStartRunnable(private val tip: String, private val callback: FloatingView) : Runnable {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun run() {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-5992e4ba", 0)) {
            director.invocationDispatch("-5992e4ba", 0, this, *EmptyArgs.EMPTY)
            return
        }
        // Both values are fixed at construction, so the tip shown is the text captured when the
        // runnable was created.
        QueueFloatingManager.showTipAt(tip, callback)
    }
}
