/*
 * A linear layout that caps its measured height at the maxHeight given at construction, while a
 * parent's exact height is kept. Measuring adjusts only the height spec and passes the width spec
 * through.
 */
package com.torvinor.module.ua.view

import android.content.Context
import android.widget.LinearLayout
import com.torvinor.framework.utils.ComboLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.math.min

/**
 * maxHeight is used directly as a measure spec size, so it is a pixel value.
 */
class MaxHeightLinearLayout(context: Context, private val maxHeight: Int) : LinearLayout(context) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector
                .invocationDispatch(0, this, arrayOf(widthMeasureSpec, heightMeasureSpec))
            return
        }
        // Starts from the parent's spec so that, if building the capped spec throws, the error is
        // logged and measurement proceeds with the original height.
        var newHeightMeasureSpec = heightMeasureSpec
        try {
            val mode = MeasureSpec.getMode(heightMeasureSpec)
            val size = MeasureSpec.getSize(heightMeasureSpec)
            // An EXACTLY spec passes through untouched. Otherwise the height is capped at AT_MOST
            // min(size, maxHeight), or maxHeight when UNSPECIFIED; for example, a parent limit of
            // 900 with maxHeight 500 gives AT_MOST 500.
            if (mode != MeasureSpec.EXACTLY) {
                newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    if (mode == MeasureSpec.UNSPECIFIED) maxHeight else min(size, maxHeight),
                    MeasureSpec.AT_MOST
                )
            }
        } catch (ex: Throwable) {
            ComboLog.d("MaxHeightLinearLayout", ex)
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
