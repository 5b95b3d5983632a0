// Stand-in for the FloatingX floating-window library (com.petterp.floatingx): only the members the
// app calls.
package com.petterp.floatingx.listener

import android.view.MotionEvent

/** Touch events of the floating view. */
interface FxTouchListener {
    fun onDown(event: MotionEvent)

    fun onDrag(event: MotionEvent, x: Float, y: Float)

    fun onUp()

    /** Called on release after the view was dragged. */
    fun onDragEnd()
}
