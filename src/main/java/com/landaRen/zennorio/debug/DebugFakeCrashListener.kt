/*
 * Click listener that throws a RuntimeException with message "Fake crash" on the click's thread,
 * crashing the app there, unless the RuntimeDirector in m__m redirects the call first.
 */
package com.landaren.zennorio.debug

import android.view.View
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object DebugFakeCrashListener : View.OnClickListener {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onClick(view: View) {
        m__m?.let {
            if (it.isRedirect("-533e894", 0)) {
                it.invocationDispatch("-533e894", 0, this, view)
                return@onClick
            }
        }
        throw RuntimeException("Fake crash")
    }
}
