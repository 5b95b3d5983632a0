/*
 * Sets a given gradient as a rounded image view's background when run. As a Runnable, it can be
 * queued to run later, such as on the view's thread.
 */
package com.landaren.zennorio.main.page

import android.graphics.drawable.GradientDrawable
import com.landaren.zennorio.commonlib.view.image.RoundImageView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class HomeBackgroundApplier(
        private val view: RoundImageView,
        private val drawable: GradientDrawable
) : Runnable {
    /**
     * One companion hook is shared by every instance of this class.
     */
    companion object {
        // Patch hook; the hotfix runtime looks this field up by name.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun run() {
        val send = m__m
        if (send != null && send.isRedirect("79879c52", 0)) {
            // When redirected, the background is not assigned here at all.
            send.invocationDispatch("79879c52", 0, this, EmptyArgs.EMPTY)
        } else {
            view.background = drawable
        }
    }
}
