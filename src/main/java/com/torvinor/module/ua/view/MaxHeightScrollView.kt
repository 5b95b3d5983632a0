/*
 * A scroll view that always measures its height as AT_MOST maxHeight, ignoring the mode and size
 * the parent passed for height. The maxHeight getter and onMeasure can each be redirected through
 * m__m.
 */
package com.torvinor.module.ua.view

import android.content.Context
import android.widget.ScrollView
import com.torvinor.framework.utils.ComboLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class MaxHeightScrollView(context: Context, maxHeight: Int) : ScrollView(context) {

    /**
     * Reads go through this getter, so a redirect under index 0 can supply a different cap than
     * the constructor value.
     */
    val maxHeight: Int = maxHeight
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as Int
            }
            return field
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
        var maxHeightMeasureSpec = heightMeasureSpec
        try {
            // A smaller or EXACTLY parent limit is replaced as well: a parent limit of 300 with
            // maxHeight 500 lets the view measure up to 500.
            maxHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } catch (ex: Exception) {
            ComboLog.d("MaxHeightScrollView", ex)
        }
        super.onMeasure(widthMeasureSpec, maxHeightMeasureSpec)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
