/*
 * Sets a blurred bitmap as the background of one wallet ConstraintLayout. The work is posted to
 * the main handler, and the drawable's resources come from the page held by the emitter's
 * runnable.
 */
package com.landaren.zennorio.main.page

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.constraintlayout.widget.ConstraintLayout
import app.blur.BlurEngine
import app.blur.BlurTask
import app.log.SoraLog
import app.util.mainHandler

internal class BlurBackgroundCallback(
    private val pair: Pair<ConstraintLayout, BlurEngine.BlurRequest>,
    private val emitter: BlurWalletEmitter
) : BlurTask.BlurCallback {

    override fun onBlurred(bitmap: Bitmap?) {
        // 背景需要在主线程设置
        mainHandler.post {
            if (bitmap != null) {
                val drawable = BitmapDrawable(
                    (
                        emitter.runnable.page
                    ).resources, bitmap
                )

                SoraLog.verbose("blurryBackground get: view.width = ${pair.first.width}, view.height = ${pair.first.height}, bg size = ${drawable.bitmap.width} x ${drawable.bitmap.height}")

                // The bounds come from the layout's current width and height rather than from the
                // bitmap's size, as the log line above shows.
                drawable.setBounds(0, 0, pair.first.width, pair.first.height)

                pair.first.background = drawable
            }
        }
    }
}
