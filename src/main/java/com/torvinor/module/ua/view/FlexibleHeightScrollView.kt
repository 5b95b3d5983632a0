/*
 * A nested scroll view whose height can be pinned through fixedHeight. When fixedHeight is null,
 * measurement is unchanged; otherwise the view is measured at exactly the smaller of the fixed
 * height and the parent's limit. Setting the property requests a new layout only when the value
 * actually changes.
 */
package com.torvinor.module.ua.view

import android.content.Context
import androidx.core.widget.NestedScrollView
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class FlexibleHeightScrollView(context: Context) : NestedScrollView(context) {
    var fixedHeight: Int? = null
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, arrayOf(value))
                return
            }
            // Skipping equal values avoids needless layout passes.
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(
                1,
                this,
                arrayOf(widthMeasureSpec, heightMeasureSpec)
            )
            return
        }
        if (fixedHeight == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            val heightMode = MeasureSpec.getMode(heightMeasureSpec)
            val heightSize = MeasureSpec.getSize(heightMeasureSpec)
            // An UNSPECIFIED spec carries no usable size, so the fixed height is used as is. For
            // example, fixedHeight 400 under AT_MOST 300 gives EXACTLY 300, and under UNSPECIFIED
            // gives EXACTLY 400.
            val maxHeight = if (heightMode == MeasureSpec.UNSPECIFIED) {
                fixedHeight!!
            } else {
                kotlin.math.min(fixedHeight!!, heightSize)
            }
            val maxHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)
            super.onMeasure(widthMeasureSpec, maxHeightMeasureSpec)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
