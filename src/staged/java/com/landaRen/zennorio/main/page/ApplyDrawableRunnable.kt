/*
 * Runnable that, when run, sets the GradientDrawable given at construction as the background of
 * the RoundImageView given with it.
 */
package com.landaren.zennorio.main.page

import android.graphics.drawable.GradientDrawable
import com.landaren.zennorio.commonlib.view.image.RoundImageView

class ApplyDrawableRunnable(
    private val view: RoundImageView,
    private val drawable: GradientDrawable
) : Runnable {
    override fun run() {
        view.background = drawable
    }
}
