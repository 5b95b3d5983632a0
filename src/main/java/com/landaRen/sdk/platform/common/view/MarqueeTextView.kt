/*
 * Shows a single line of text that scrolls as a marquee only when it is wider than the space
 * inside its padding, and right-aligns it otherwise; the check runs once, after construction.
 */
package com.landaRen.sdk.platform.common.view

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 单行跑马灯动画
 */
class MarqueeTextView(context: Context) : TextView(context) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        // Posted because width is still 0 in the constructor. For example, width 300 with padding
        // 20 per side leaves 260, so text measuring 280 scrolls and text measuring 240 is
        // right-aligned.
        post {
            var runtimeDirector: RuntimeDirector? = m__m
            runtimeDirector?.let {
                if (it.isRedirect(0)) {
                    runtimeDirector?.invocationDispatch(0, null, arrayOf(this))
                    return@post
                }
            }
            val textToShow = text.toString()
            val paint = paint
            val targetWidth = (width - paddingLeft - paddingRight).toFloat()
            if (paint.measureText(textToShow) > targetWidth) {
                // A marquee only scrolls on a focused view, hence the focus request and the
                // focusable flags above; -1 repeats without limit.
                requestFocus()
                ellipsize = TextUtils.TruncateAt.MARQUEE
                marqueeRepeatLimit = -1
            } else {
                gravity = Gravity.RIGHT
            }
        }
    }

}
