/*
 * Caps a ScrollView's measured height at maxHeight pixels, while shorter content keeps its natural
 * height.
 */
package com.landaren.combo.views

import android.content.Context
import android.widget.ScrollView
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class MaxHeightScrollView(context: Context, @JvmField val maxHeight : Int) : ScrollView(context) {


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val runtimeDirector = m__m
        if(runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(widthMeasureSpec, heightMeasureSpec))
            return
        }

        var tempHeightMeasureSpec = heightMeasureSpec
        try {
            // The parent's height spec is replaced with AT_MOST maxHeight. For example, with
            // maxHeight 300, 120 px of content measures 120, while 800 px measures 300 and
            // scrolls. If this throws, the original spec is used.
            tempHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } catch (t: Throwable) {
            LogUtils.e("MaxHeightScrollView", t)
        }
        super.onMeasure(widthMeasureSpec, tempHeightMeasureSpec)

    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
