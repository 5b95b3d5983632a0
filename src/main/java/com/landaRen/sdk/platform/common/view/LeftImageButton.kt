/*
 * Centers a left compound image and the text together in a MainStyleButton by setting equal
 * horizontal padding just before each draw.
 */
package com.landaRen.sdk.platform.common.view

import android.content.Context
import android.graphics.Canvas
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class LeftImageButton(context: Context) : MainStyleButton(context) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onDraw(canvas: Canvas) {
        val m__m = m__m
        if (m__m?.isRedirect(0) == true) {
            m__m.invocationDispatch(0, this, arrayOf(canvas))
            return
        }
        try {
            // Without a left drawable, the padding is left as it is.
            compoundDrawables[0]?.let { leftImage ->
                val imageWidth = leftImage.intrinsicWidth
                val textWidth = paint.measureText(text.toString())
                val contentWidth = compoundDrawablePadding + imageWidth + textWidth
                // Example: width 300, image 24, drawable padding 8 and text 100 give a content
                // width of 132, so each side gets (300-132)/2 = 84.
                val leftRight = ((width - contentWidth) / 2).toInt()
                setPadding(leftRight, 0, leftRight, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDraw(canvas)
    }
}
