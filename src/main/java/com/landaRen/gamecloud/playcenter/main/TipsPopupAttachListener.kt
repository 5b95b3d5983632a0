/*
 * Attach listener that, once the view is in a window, stamps the top tips popup's content view
 * with the timestamp given at construction and then shows the popup at that view.
 */
package com.landaren.gamecloud.playcenter.main

import android.view.View
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.log.SoraLog as Logger

class TipsPopupAttachListener(private val anchor: View, private val activity: MainActivity,
private val timestamp: Long
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("23d3aada", 0) == true) {
            runtimeDirector?.invocationDispatch("23d3aada", 0, this, view)
            return
        }
        // The listener removes itself from the anchor before acting, so the popup is tagged and
        // shown on a single attach only.
        anchor.removeOnAttachStateChangeListener(this)
        Logger.log("topTipsPopupWindow showAtLocation")
        // getTopTipsPopup is called twice; a null popup or content view skips the tag, and the
        // popup is shown only if the second call returns one.
        MainActivity.getTopTipsPopup(activity)?.getContentView()?.tag = timestamp
        MainActivity.getTopTipsPopup(activity)?.showAtLocation(view, 49, 0, 0)
    }

    override fun onViewDetachedFromWindow(view: View) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("23d3aada", 1) == true) {
            // Detaching has no effect beyond the redirect check.
            runtimeDirector?.invocationDispatch("23d3aada", 1, this, view)
            return
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
