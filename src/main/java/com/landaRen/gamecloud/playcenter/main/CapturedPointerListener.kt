/*
 * Captured-pointer listener that reports each event as handled by returning true, unless m__m is
 * set and redirects the call.
 */
package com.landaren.gamecloud.playcenter.main

import android.view.MotionEvent
import android.view.View
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Consumes every captured pointer event.
 */
object CapturedPointerListener : View.OnCapturedPointerListener {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onCapturedPointer(view: View?, event: MotionEvent?): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("263f165e", 0) == true) {
            // When redirected, the dispatched value decides whether the event counts as handled,
            // and it must be a Boolean for the cast to succeed.
            return runtimeDirector?.invocationDispatch("263f165e", 0, this, view, event) as Boolean
        }
        return true
    }
}
