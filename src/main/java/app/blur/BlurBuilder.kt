/*
 * Collects blur settings into one BlurConfig through chained setters, several of which are alias
 * names forwarding to the same field. It then hands the config and the target view to a BlurTask
 * that runs executeAsync. target() must come before into(): it records the view and copies the
 * view's current width and height into the config. Without a target, into() does nothing.
 */
package app.blur

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.util.Size
import android.view.View

/**
 * Fills a BlurConfig under the names its callers use, then blurs the target view on the blur pool.
 */
class BlurBuilder private constructor(private val context: Context) {
    private val config = BlurConfig()
    private var target: View? = null

    fun radius(radius: Int) = apply { config.radius = radius }
    /**
     * Aliases such as this one forward to the primary setter, so each config field is written in
     * one place only.
     */
    fun setRadius(radius: Int) = radius(radius)

    fun sampling(sampling: Int) = apply { config.sampling = sampling }
    fun downSampling(sampling: Int) = sampling(sampling)
    fun scale(sampling: Int) = sampling(sampling)

    fun color(color: Int) = apply { config.color = color }
    fun overlayColor(color: Int) = color(color)
    fun setColor(color: Int) = color(color)

    fun setSourceRect(origin: Point, size: Size) = apply {
        config.cropOrigin = origin
        config.cropSize = size
    }

    /**
     * Each radius is stored twice, as the x and y value of its corner, in Android's eight-value
     * corner order: top-left, top-right, bottom-right, bottom-left; for example (8, 8, 0, 0)
     * rounds only the top corners.
     */
    fun setCornerRadii(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) = apply {
        config.cornerRadii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
    }

    fun setCircleCrop(circleCrop: Boolean) = apply { config.circular = circleCrop }

    /**
     * The bitmap goes into config.cachedBitmap; passing null clears one set earlier.
     */
    fun setPlaceholder(bitmap: Bitmap?) = apply { config.cachedBitmap = bitmap }

    /**
     * The size is read now, not when the blur runs; a view that has not been laid out yet reports
     * 0 by 0.
     */
    fun target(view: View) = apply {
        target = view
        config.width = view.width
        config.height = view.height
    }
    fun setCapture(view: View) = target(view)

    fun into(callback: BlurTask.BlurCallback) {
        // With no target set, nothing runs and the callback is never called.
        val view = target ?: return
        BlurTask(view, config, callback).executeAsync()
    }
    /**
     * Adapts a Kotlin lambda to the BlurCallback interface so both kinds of caller share one path.
     */
    fun into(callback: (Bitmap?) -> Unit) = into(BlurTask.BlurCallback { callback(it) })
    fun start(callback: BlurTask.BlurCallback) = into(callback)

    /**
     * Sets the blurred bitmap as the view's background; a failed blur leaves it unchanged.
     */
    open class BackgroundBitmapCallback(private val view: View) : BlurTask.BlurCallback {
        override fun onBlurred(bitmap: Bitmap?) {
            if (bitmap == null) return
            view.background = BitmapDrawable(view.resources, bitmap)
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context) = BlurBuilder(context)
        @JvmStatic
        fun with(context: Context) = BlurBuilder(context)
        @JvmStatic
        fun from(context: Context) = BlurBuilder(context)
    }
}
