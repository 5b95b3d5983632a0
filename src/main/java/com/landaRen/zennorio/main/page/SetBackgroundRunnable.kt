/*
 * Runnable that sets a prepared GradientDrawable as a RoundImageView's background, so that the
 * assignment can be posted and run later.
 */
package com.landaren.zennorio.main.page

import android.graphics.drawable.GradientDrawable
import com.landaren.zennorio.commonlib.view.image.RoundImageView

internal class SetBackgroundRunnable(
    private val view: RoundImageView,
    private val drawable: GradientDrawable
) : Runnable {
    override fun run() {
        view.background = drawable
    }
}
