/*
 * Constraint layout whose touch interception can be decided from outside. When mInterceptListener
 * is set, its answer replaces the default onInterceptTouchEvent result. Both property accessors
 * and the override check the class's static RuntimeDirector first, and they return its dispatched
 * value when it redirects.
 */
package com.landaren.gamecloud.playcenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ListenDispatchEventConstraintLayout : ConstraintLayout {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Null keeps the default ConstraintLayout interception.
     */
    var mInterceptListener: ((event: MotionEvent?) -> Boolean)? = null
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-7ea08bb7", 0)) {
                @Suppress("UNCHECKED_CAST")
                return director.invocationDispatch("-7ea08bb7", 0, this, *EmptyArgs.EMPTY) as ((event: MotionEvent?) -> Boolean)?
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("-7ea08bb7", 1)) {
                director.invocationDispatch("-7ea08bb7", 1, this, value)
                return
            }
            field = value
        }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("-7ea08bb7", 2)) {
            return director.invocationDispatch("-7ea08bb7", 2, this, ev) as Boolean
        }
        // Reads through the getter above, so a redirected getter can also supply the listener.
        // Returning true takes the rest of the gesture from the children, which get ACTION_CANCEL,
        // and later events go to this layout's onTouchEvent. The event passed in may be null.
        mInterceptListener?.let {
            return it.invoke(ev)
        }
        return super.onInterceptTouchEvent(ev)
    }
}
