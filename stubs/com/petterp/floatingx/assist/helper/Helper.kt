// Stand-in for the FloatingX floating-window library (com.petterp.floatingx), which no registry
// serves: only the members the app calls. Option names are plain ones of our own.
package com.petterp.floatingx.assist.helper

import android.app.Application
import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import com.petterp.floatingx.assist.Direction
import com.petterp.floatingx.impl.ActivityStackHolder
import com.petterp.floatingx.listener.FxTouchListener
import com.petterp.floatingx.listener.FxViewLifecycle

/** Settings of one floating view, made by [Builder]. */
class Helper private constructor(builder: Builder) {
    @LayoutRes val layoutId: Int = builder.layoutId
    val tag: String = builder.tag
    val direction: Direction = builder.direction
    val edgeOffset: Float = builder.edgeOffset
    val margins: FloatArray = builder.margins
    val touchListener: FxTouchListener? = builder.touchListener
    val viewLifecycle: FxViewLifecycle? = builder.viewLifecycle
    val clickListener: ((View) -> Unit)? = builder.clickListener

    fun isPresenterEnabled(): Boolean = true

    class Builder {
        internal var layoutId = 0
        internal var tag = "FloatingX"
        internal var direction = Direction.LEFT_OR_CENTER
        internal var edgeOffset = 0f
        internal var margins = FloatArray(4)
        internal var touchListener: FxTouchListener? = null
        internal var viewLifecycle: FxViewLifecycle? = null
        internal var clickListener: ((View) -> Unit)? = null
        // Options the app sets whose meaning is not known; kept and otherwise unused.
        internal var enableLog = false
        internal var optionE = false
        internal var optionJ = false
        internal var optionD = false

        fun setLayout(@LayoutRes id: Int) = apply { layoutId = id }

        fun setEnableLog(enable: Boolean) = apply { enableLog = enable }

        /** Starts following the activities of the application context. */
        fun setContext(context: Context, tag: String) = apply {
            this.tag = tag
            ActivityStackHolder.register(context.applicationContext as Application)
        }

        fun setDirection(direction: Direction) = apply { this.direction = direction }

        fun optionE() = apply { optionE = true }

        fun setOptionJ(value: Boolean) = apply { optionJ = value }

        fun optionD() = apply { optionD = true }

        /** Distance kept from the side the view snaps to after a drag. */
        fun setEdgeOffset(offset: Float) = apply { edgeOffset = offset }

        fun setBorderMargin(left: Float, top: Float, right: Float, bottom: Float) =
            apply { margins = floatArrayOf(left, top, right, bottom) }

        fun setTouchListener(listener: FxTouchListener) = apply { touchListener = listener }

        fun setViewLifecycle(listener: FxViewLifecycle) = apply { viewLifecycle = listener }

        fun setOnClickListener(listener: (View) -> Unit) = apply { clickListener = listener }

        fun build() = Helper(this)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
