/*
 * Receives the result of one blur request and applies it as the background of the ConstraintLayout
 * paired with that request. onBlurred does no view work itself. It wraps itself and the bitmap in
 * an ApplyBackgroundTask and posts that task to the main handler, so the view is changed on the
 * handler's thread. The task reaches the page's resources through the subscriber field, which
 * links back to the BlurWalletTask and its page.
 */
package com.landaren.zennorio.main.page

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.constraintlayout.widget.ConstraintLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.blur.BlurEngine
import app.blur.BlurTask.BlurCallback
import app.log.SoraLog as Logger
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.util.getMainHandler

/**
 * In pair, first is the layout to paint and second is the request whose result this callback
 * receives.
 */
class BackgroundBlurCallback(val pair: Pair<ConstraintLayout, BlurEngine.BlurRequest>, val subscriber: BlurWalletSubscriber) : BlurCallback {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onBlurred(resultBmp: Bitmap?) {
        if (BackgroundBlurCallback.m__m != null) {
            val sRuntimeDirector = BackgroundBlurCallback.m__m
            if (sRuntimeDirector!!.isRedirect("-6847888c", 0)) {
                sRuntimeDirector!!.invocationDispatch("-6847888c", 0, this, resultBmp)
                return
            }
        }
        // The bitmap may be null here, because the null check happens later in run, after the
        // post.
        getMainHandler().post(ApplyBackgroundTask(this, resultBmp))
    }

    // Applies the blurred bitmap as the area's background on the main thread
    class ApplyBackgroundTask(private val callback: BackgroundBlurCallback, private val resultBmp: Bitmap?) : Runnable {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun run() {
            if (ApplyBackgroundTask.m__m != null) {
                val sRuntimeDirector = ApplyBackgroundTask.m__m
                if (sRuntimeDirector!!.isRedirect("-748790ff", 0)) {
                    sRuntimeDirector!!.invocationDispatch("-748790ff", 0, this, *EmptyArgs.EMPTY)
                    return
                }
            }
            // A null bitmap leaves the layout's current background unchanged.
            if (resultBmp != null) {
                val bgBitmap = BitmapDrawable(callback.subscriber.blurWalletTask.page.resources, resultBmp)
                Logger.log("blurryBackground get: view.width = " + callback.pair.first.width + ", view.height = " + callback.pair.first.height + ", bg size = " + bgBitmap.getBitmap().getWidth() + " x " + bgBitmap.getBitmap().getHeight())
                // Bounds come from the layout's size at run time. For example, a 300 x 120 layout
                // gets bounds (0, 0, 300, 120) whatever the bitmap's own size, and the log line
                // above records both sizes for comparison.
                bgBitmap.setBounds(0, 0, callback.pair.first.width, callback.pair.first.height)
                callback.pair.first.background = bgBitmap
            }
        }
    }
}
