/*
 * A RecyclerView whose height is capped at maxHeight pixels. onMeasure replaces the parent's
 * height spec with AT_MOST maxHeight, so shorter content keeps its own height.
 */
package com.landaRen.sdk.platform.module.login

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

class MaxHeightRecyclerView constructor(context : Context, private val maxHeight : Int) : RecyclerView(
        context
) {
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val customHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, customHeightSpec)
    }
}
