/*
 * Centers a left icon and its text together by recomputing symmetric horizontal padding before
 * each draw.
 */
package com.torvinor.support.basewebview.common.view

import android.content.Context
import android.graphics.Canvas
import com.torvinor.support.base.view.MainStyleButton
import kotlin.math.max

// 左Icon居中的MainStyle按钮类
class LeftIconMainStyleButton(context: Context) : MainStyleButton(context) {

    init {
        isAllCaps = false
    }

    override fun onDraw(canvas: Canvas) {
        try {
            // Example: width 300, icon 24, drawable padding 8 and text 100 give a total of 132, so
            // each side gets (300-132)/2 = 84. Content wider than the view clamps the padding to
            // 0. Any exception is printed and drawing continues.
            val drawable = compoundDrawables[0]
            drawable?.let {
                val iconWidth = it.intrinsicWidth
                val textWidth = paint.measureText(text.toString())
                val totalWidth = iconWidth + compoundDrawablePadding + textWidth
                val padding = max(0, ((width - totalWidth) / 2).toInt())
                setPadding(padding, 0, padding, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDraw(canvas)
    }
}
