/*
 * Touch listener that returns true from onTouch, marking every touch on its view as handled,
 * unless m__m is set and redirects.
 */
package com.landaren.gamecloud.playcenter.main

import android.view.MotionEvent
import android.view.View
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class TouchConsumeListener : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("4db83f0e", 0) == true) {
            // A redirected call returns the dispatched value cast to Boolean instead.
            return runtimeDirector?.invocationDispatch("4db83f0e", 0, this, view, event) as Boolean
        }
        return true
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
