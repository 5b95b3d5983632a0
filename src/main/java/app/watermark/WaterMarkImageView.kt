/*
 * Shows a watermark bitmap cropped to fill the view and rotates it again whenever the screen
 * rotation differs from the orientation the bitmap was given with. Rotation changes reach
 * tryAdjustBitmap from onConfigurationChanged, and from onLayout when the view's width and height
 * are the bitmap's swapped. A window set through setWindow lets checkWindowSizeChange compare the
 * screen size with the last recorded size. It notifies the callback only when the size changed
 * other than by a width and height swap. setBitmapWithOrientation seeds the recorded size from the
 * bitmap and resets seq.
 */
package app.watermark

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import app.weltelor.WelteLorSizeChangeCallback
import cover.AppUtils
import watermark.WaterMarkReporter

class WaterMarkImageView(context: Context) : ImageView(context) {

    private var logTag = "WelteLorSDK|WaterMarkImageView|${this.hashCode()}"

    private var callback: WelteLorSizeChangeCallback? = null

    private var window: Window? = null
    private var bitmap: Bitmap? = null
    /**
     * Rotation the current bitmap matches, in Display.rotation units of quarter turns from 0 to 3.
     */
    private var orientation: Int = 0
    /**
     * Counts rotations applied since the last setBitmapWithOrientation.
     */
    private var seq = 0
    /**
     * -1 means no size is known yet; otherwise this holds the bitmap size or the last observed
     * screen size.
     */
    private var oriWidth = -1
    private var oriHeight = -1

    fun setBitmapWithOrientation(bitmap: Bitmap?, orientation: Int) {
        seq = 0
        this.orientation = orientation
        this.bitmap = bitmap
        oriWidth = bitmap?.width ?: -1
        oriHeight = bitmap?.height ?: -1
        bitmap?.let {
            this.setImageDrawable(BitmapDrawable(context.resources, it))
            scaleType = ScaleType.CENTER_CROP
        }
        if (bitmap == null) {
            this.setImageBitmap(null)
        }
    }

    fun setWindow(window: Window) {
        this.window = window
    }

    fun clearWindow() {
        window = null
    }

    fun checkWindowSizeChange() {
        val window = window
        if (window != null) {
            val windowSize = AppUtils.getScreenSize(window)
            val windowSizeW = windowSize.width
            val windowSizeH = windowSize.height
            // Example: with 1080x2400 recorded, a 2400x1080 screen is a pure swap and gives no
            // callback, while 1200x2400 triggers it.
            if ((windowSizeW != oriWidth || windowSizeH != oriHeight) && (windowSizeH != oriWidth || windowSizeW != oriHeight)) {
                callback?.onChange(this, window, oriWidth, oriHeight)
            }
            // The size is recorded even when no callback fired, so later checks compare against
            // the latest screen.
            oriWidth = windowSizeW
            oriHeight = windowSizeH
        }
    }

    private fun getScreenRotation(): Int {
        // 视图未附加到屏幕时display为空，这里会抛出异常
        display.rotation
        return (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay.rotation
    }

    fun tryAdjustBitmap(from: String) {
        bitmap?.let {
            try {
                val orientation = getScreenRotation()
                // Example: bitmap at rotation 0 and screen now at 1 gives a diff of 1, a 90 degree
                // turn; going from 3 to 0 gives -3, or -270 degrees, the same turn as 90.
                val rotationDiff = orientation - this.orientation
                if (rotationDiff != 0) {
                    // 仅在旋转角度变化时触发Bitmap计算
                    val matrix = Matrix()
                    matrix.setRotate(rotationDiff * 90f)
                    // Rotates the current bitmap, which already matches this.orientation, so
                    // successive diffs compose.
                    bitmap = Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, false)
                    this.orientation = orientation

                    this.setImageDrawable(BitmapDrawable(context.resources, bitmap))
                    seq++
                }
            } catch (e: Throwable) {
                val message = e.message ?: "other error"
                // Every failure, including the unattached-view case, is reported instead of
                // propagating.
                WaterMarkReporter.reportWaterMarkError("tryAdjustBitmap $from error: $message", orientation)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        tryAdjustBitmap(CONFIG_CHANGED_FROM)
        // The window size check only runs while a bitmap is set.
        if (bitmap != null) {
            checkWindowSizeChange()
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val width = right - left
        val height = bottom - top
        val bWidth = bitmap?.width ?: 0
        val bHeight = bitmap?.height ?: 0
        // Example: a 1080x1920 bitmap in a 1920x1080 view passes, while a 1080x1080 view does not.
        if (bWidth > 0 && bHeight > 0 && width != bWidth && height != bHeight &&
            // 仅在视图宽高与Bitmap宽高互换时调整
            width == bHeight && height == bWidth
        ) {
            tryAdjustBitmap(LAYOUT_FROM)
        }
    }

    fun setScreenSizeChangeHandle(callback: WelteLorSizeChangeCallback) {
        this.callback = callback
    }

    companion object {
        const val CONFIG_CHANGED_FROM = "onConfigurationChanged"
        const val LAYOUT_FROM = "onLayout"
    }
}
