/*
 * Attach listener that waits for a view to reach a window and then shows MainActivity's top tips
 * popup at that view, one time only.
 */
package com.landaren.gamecloud.playcenter.main

import android.view.View
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class PopupAttachListener(private val anchor: View, private val activity: MainActivity) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-6c0afb28", 0) == true) {
            runtimeDirector?.invocationDispatch("-6c0afb28", 0, this, view)
            return
        }
        // Removing itself from the anchor before showing means a later attach of the anchor does
        // not show the popup again.
        anchor.removeOnAttachStateChangeListener(this)
        // If getTopTipsPopup returns null nothing is shown, but the listener has already been
        // removed.
        MainActivity.getTopTipsPopup(activity)?.showAtLocation(view, 49, 0, 0)
    }

    override fun onViewDetachedFromWindow(view: View) {
        val runtimeDirector = m__m
        // Detaching has no effect of its own beyond the redirect check.
        if (runtimeDirector?.isRedirect("-6c0afb28", 1) == true) {
            runtimeDirector?.invocationDispatch("-6c0afb28", 1, this, view)
            return
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
