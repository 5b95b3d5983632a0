// Stand-in for the FloatingX floating-window library (com.petterp.floatingx), which no registry
// serves: only the members the app calls.
package com.petterp.floatingx.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.petterp.floatingx.assist.helper.Helper
import kotlin.math.abs

/** The frame laid over an activity's content that holds the floating layout; it can be dragged. */
@SuppressLint("ViewConstructor")
class FloatingView(context: Context, private val helper: Helper) : FrameLayout(context) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startX = 0f
    private var startY = 0f
    private var dragged = false

    /** Runs action on the main thread once the view is laid out; with post it always waits a frame. */
    fun runOnView(post: Boolean, action: Runnable) {
        if (!post && isLaidOut) action.run() else post(action)
    }

    /** Width and height of the area the view floats in. */
    fun getRootPosition(): IntArray {
        val parent = parent as? View ?: return intArrayOf(0, 0)
        return intArrayOf(parent.width, parent.height)
    }

    /** Side for a tip next to the view: 0 right, 1 below, 2 left, 3 above. */
    fun arrowDirection(): Int {
        val root = getRootPosition()
        return if (x + width / 2f <= root[0] / 2f) 0 else 2
    }

    /** Puts the view at its start place: against the configured side, centred vertically. */
    fun placeAtStart() {
        val root = getRootPosition()
        x = helper.margins[0]
        y = (root[1] - height) / 2f
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) startTouch(ev)
        if (ev.actionMasked == MotionEvent.ACTION_MOVE && isDrag(ev)) return true
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val listener = helper.touchListener
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> startTouch(event)
            MotionEvent.ACTION_MOVE -> if (isDrag(event)) {
                dragged = true
                val root = getRootPosition()
                val m = helper.margins
                x = (startX + event.rawX - downX).coerceIn(m[0], maxOf(m[0], root[0] - width - m[2]))
                y = (startY + event.rawY - downY).coerceIn(m[1], maxOf(m[1], root[1] - height - m[3]))
                listener?.onDrag(event, x, y)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                listener?.onUp()
                if (dragged) {
                    snapToSide()
                    listener?.onDragEnd()
                } else if (event.actionMasked == MotionEvent.ACTION_UP) {
                    performClick()
                }
            }
        }
        return true
    }

    override fun performClick(): Boolean {
        super.performClick()
        helper.clickListener?.invoke(this)
        return true
    }

    private fun startTouch(event: MotionEvent) {
        downX = event.rawX
        downY = event.rawY
        startX = x
        startY = y
        dragged = false
        helper.touchListener?.onDown(event)
    }

    private fun isDrag(event: MotionEvent) =
        dragged || abs(event.rawX - downX) > touchSlop || abs(event.rawY - downY) > touchSlop

    private fun snapToSide() {
        val root = getRootPosition()
        val left = x + width / 2f <= root[0] / 2f
        val target = if (left) helper.edgeOffset else root[0] - width - helper.edgeOffset
        animate().x(target).setDuration(200).start()
    }
}
