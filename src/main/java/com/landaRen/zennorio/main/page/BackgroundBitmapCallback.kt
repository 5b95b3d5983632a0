/*
 * Receives a blurred bitmap and makes it the given view's background, with bounds set to the
 * bitmap's own pixel size; a null bitmap leaves the background unchanged.
 */
package com.landaren.zennorio.main.page

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import app.blur.BlurTask

internal class BackgroundBitmapCallback(
    private val view: View
) : BlurTask.BlurCallback {
    override fun onBlurred(bitmap: Bitmap?) {
        if (bitmap != null) {
            val drawable = BitmapDrawable(view.resources, bitmap)
            drawable.setBounds(0, 0, bitmap.width, bitmap.height)
            view.background = drawable
        }
    }
}
