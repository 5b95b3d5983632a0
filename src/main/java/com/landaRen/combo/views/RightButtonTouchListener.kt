/*
 * Darkens a button's text while a touch is held and turns it white again on release or cancel. A
 * RuntimeDirector stored in the companion's m__m can take over the call first.
 */
package com.landaren.combo.views

import android.view.MotionEvent
import android.view.View
import android.widget.Button

import com.landaren.hotfix.runtime.patch.RuntimeDirector

class RightButtonTouchListener(private val rightButton: Button) : View.OnTouchListener {

    /**
     * The local path returns false, so the touch is not consumed and the view's own touch handling
     * still runs.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // When m__m is set and reports isRedirect(0), the whole call is handed to
        // invocationDispatch and its result is used as the return value.
        m__m?.takeIf { it.isRedirect(0) }?.let {
            return it.invocationDispatch(0, this, arrayOf(v, event)) as Boolean
        }

        if (event.action == MotionEvent.ACTION_DOWN) {
            rightButton.setTextColor(0xff333333.toInt())
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            rightButton.setTextColor(0xffffffff.toInt())
        }
        return false
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
