/*
 * Custom image view whose painting is handed entirely to a RoundedImageHelper built around this
 * view. Each setter forwards corner radii, border width, border color or a Glide BitmapPool to the
 * helper, then calls invalidate so the next onDraw paints with the new values.
 */
package app.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

open class RoundCornerImageView : AppCompatImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Declared before the init block, so Kotlin creates the helper first and initAttributes can
     * already rely on it.
     */
    private val helper = RoundedImageHelper(this)

    init {
        initAttributes()
    }

    private fun initAttributes() {

    }

    fun setBitmapPool(pool: BitmapPool) {
        helper.setBitmapPool(pool)
    }

    /**
     * @param cornerRadius 圆角半径
     */
    fun setCornerRadius(cornerRadius: Int) {
        helper.setCornerRadius(cornerRadius)
        invalidate()
    }

    /**
     * @param topLeftRadius     左上角圆角半径
     * @param topRightRadius    右上角圆角半径
     * @param bottomLeftRadius  左下角圆角半径
     * @param bottomRightRadius 右下角圆角半径
     */
    fun setCornerRadii(topLeftRadius: Int, topRightRadius: Int, bottomLeftRadius: Int, bottomRightRadius: Int) {
        helper.setCornerRadii(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius)
        invalidate()
    }

    var boundWidth: Int
        get() = helper.getBorderWidth()
        set(boundWidth) {
            helper.setBorderWidth(boundWidth)
            invalidate()
        }

    var boundColor: Int
        get() = helper.getBorderColor()
        set(@ColorInt boundColor) {
            helper.setBorderColor(boundColor)
            invalidate()
        }

    /**
     * Does not call super.onDraw, so only the helper paints the image. An exception from it is
     * printed rather than thrown out of the draw pass.
     */
    override fun onDraw(canvas: Canvas) {
        try {
            helper.draw(canvas)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }
}
