/*
 * Singleton click handler that, on each click not redirected by m__m, posts SleepRunnable to the
 * main handler to run 2000 ms later.
 */
package com.landaren.zennorio.debug

import android.view.View
import app.util.getMainHandler
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object DelayedClickListener : View.OnClickListener {
    @JvmField
    var m__m: RuntimeDirector? = null
    override fun onClick(view: View?) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-533e87c", 0)) {
                runtimeDirector.invocationDispatch("-533e87c", 0, this, view)
                return
            }
        }
        // Each click adds its own post, so repeated clicks queue several sleeps that run one after
        // another on the main thread.
        getMainHandler().postDelayed(SleepRunnable, 2000L)
    }
}
