/*
 * Turns a view click into a delayed stall by posting DebugAnrDelayTask to the handler from
 * getMainHandler, unless the RuntimeDirector in m__m takes the call.
 */
package com.landaren.zennorio.debug

import android.view.View
import app.util.getMainHandler
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object DebugAnrClickListener : View.OnClickListener {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onClick(view: View) {
        m__m?.let {
            if (it.isRedirect("-533e87e", 0)) {
                it.invocationDispatch("-533e87e", 0, this, view)
                return@onClick
            }
        }
        // The click returns at once, and the 20-second sleep starts 2000 ms later on that
        // handler's thread.
        getMainHandler().postDelayed(
            DebugAnrDelayTask,
            2000L,
        )
    }
}
