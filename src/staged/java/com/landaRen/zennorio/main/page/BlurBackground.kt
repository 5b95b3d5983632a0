/*
 * Runnable that finds the page's game background image and has the round image view apply a
 * blurred copy of it, circle-cropped, with radius 64 and a translucent black tint.
 */
package com.landaren.zennorio.main.page

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.view.image.RoundImageView

class BlurBackground(val view: RoundImageView, val page: MainGameHomePage) : Runnable {
    override fun run() {
        val backgroundView = page.findViewById<ImageView>(R.id.ivGameBackground)
        with(page) { view.applyBlurBackground(backgroundView, circleCrop = true, radius = 64, color = ContextCompat.getColor(page.context, R.color.black_alpha_40)) }
    }
}
