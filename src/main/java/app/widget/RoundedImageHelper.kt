/*
 * Draws an ImageView's drawable through an offscreen bitmap so it shows with rounded corners and
 * an optional border. `draw` either paints unsupported drawable types straight through the image
 * matrix, or reuses a cached bitmap, or calls `renderMaskedBitmap`. That method gets a bitmap
 * (cached, pooled or new) and clears it. It then fills a white rounded-rect mask, composites the
 * image over the mask and strokes the border. One `Paint` and one `Path` are shared by these
 * steps, so each step resets the mode, colour and style it needs. `getDrawBounds` and
 * `computeScaledSize` size the mask to the area the scaled image covers.
 */
package app.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.ImageView.ScaleType

import androidx.annotation.ColorInt

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import app.util.ScreenHelper

import java.lang.ref.WeakReference

import kotlin.math.max
import kotlin.math.min

/**
 * 圆角矩形裁切
 */
class RoundedImageHelper(val imageView: ImageView) {
    private val tagName: String = RoundedImageHelper::class.java.simpleName

    private var bitmapPool: BitmapPool? = null
    /**
     * Weak reference, so the rendered bitmap can still be collected; both `draw` and
     * `obtainBitmap` check it before reuse.
     */
    private var cachedBitmap: WeakReference<Bitmap>? = null
    private var lastDrawable: Drawable? = null

    @ColorInt
    private var borderColor = Color.WHITE
    private var borderWidth = 0
    /**
     * Eight values, as x/y pairs per corner, in `Path.addRoundRect` order: top-left, top-right,
     * bottom-right, bottom-left. By default the first three corners are 10 and bottom-left is 5.
     */
    private var cornerRadii = floatArrayOf(10f, 10f, 10f, 10f, 10f, 10f, 5f, 5f)

    private val paint = Paint().apply {
        isAntiAlias = true
        color = Color.WHITE
        strokeWidth = 0f
    }

    private val clipPath = Path()

    /**
     * Returns the part of the view the drawable covers after scaling. Example: a 200x100 view, a
     * 400x400 drawable and CENTER_CROP give s = max(2, 4) = 4, a size of 100x100, x = 50 and y =
     * 0, so the result is (50, 0, 150, 100).
     */
    fun getDrawBounds(): Rect {
        val w = imageView.width
        val h = imageView.height
        var x = 0
        var y = 0

        val rect = Rect(0, 0, w, h)
        val d = imageView.drawable
        if (d is ColorDrawable) {
            return rect
        }
        when (imageView.scaleType) {
            ScaleType.MATRIX, ScaleType.FIT_XY, ScaleType.FIT_START -> {
                return rect
            }
            else -> {
                // nothing
            }
        }
        val point = computeScaledSize(w, h, d.intrinsicWidth, d.intrinsicHeight)

        when (imageView.scaleType) {
            ScaleType.CENTER, ScaleType.CENTER_CROP -> {
                x = (w - point.x) / 2
                y = (h - point.y) / 2
            }
            // FIT_END anchors the image at the bottom-right. FIT_CENTER and CENTER_INSIDE reach
            // the else branch, so they keep x = y = 0 at the top-left.
            ScaleType.FIT_END -> {
                x = w - point.x
                y = h - point.y
            }
            else -> {
                // nothing
            }
        }
        rect.left = x
        rect.top = y
        rect.right = x + point.x
        rect.bottom = y + point.y
        return rect
    }

    fun draw(canvas: Canvas) {
        val d = imageView.drawable
        if (d == null || d.intrinsicWidth == 0 || d.intrinsicHeight == 0) {
            return
        }
        // Drawables other than bitmaps and colours get no mask or border; they are only drawn with
        // the view's image matrix.
        if (d !is BitmapDrawable && d !is ColorDrawable) {
            val m = imageMatrix
            if (m == null) {
                d.draw(canvas)
            } else {
                canvas.apply {
                    save()
                    concat(m)
                    d.draw(canvas)
                    restore()
                }
            }
            return
        }

        // The cached bitmap is reused only for the same drawable while the weak reference is still
        // alive, the bitmap is not recycled and the view keeps the height it was rendered at.
        val bitmap = if (d == lastDrawable) {
            val cache = cachedBitmap
            val cached = cache?.get()
            if (cached == null || cached.isRecycled || cached.height != imageView.height) {
                renderMaskedBitmap(d, getDrawBounds())
            } else {
                cachedBitmap?.get()
            }
        } else {
            renderMaskedBitmap(d, getDrawBounds())
        } ?: return
        // The rendered bitmap is the view's size, so it is drawn at the origin.
        canvas.drawBitmap(bitmap, 0f, 0f, null)
    }

    /**
     * Order matters: the image's SRC_ATOP and the border's layer both rely on the mask already
     * being in the bitmap. Returns null before layout (zero size) or when no bitmap can be
     * allocated.
     */
    fun renderMaskedBitmap(drawable: Drawable, canvasBounds: Rect): Bitmap? {
        val w = imageView.width
        val h = imageView.height
        if (w <= 0 || h <= 0) {
            return null
        }

        val bitmap = obtainBitmap() ?: return null
        val canvas = Canvas(bitmap)
        // Needed because the bitmap may come from the cache or the pool with old pixels in it.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        drawRoundRectMask(canvas, canvasBounds)
        drawImageContent(drawable, canvas)
        drawBorder(canvas, canvasBounds)
        lastDrawable = imageView.drawable
        cachedBitmap = WeakReference(bitmap)
        return bitmap
    }

    /**
     * The mask only supplies alpha. Its white colour is replaced when the image is drawn SRC_ATOP.
     * The xfermode is cleared so the mask itself is drawn normally. Only the width and height of
     * `canvasBounds` are used, so the mask always starts at (0,0).
     */
    fun drawRoundRectMask(canvas: Canvas, canvasBounds: Rect) {
        clipPath.reset()
        paint.xfermode = null
        paint.color = Color.WHITE
        val bounds = RectF(0f, 0f, canvasBounds.width().toFloat(), canvasBounds.height().toFloat())
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW)
        paint.style = Paint.Style.FILL
        clipPath.fillType = Path.FillType.EVEN_ODD
        canvas.drawPath(clipPath, paint)
    }

    fun drawBorder(canvas: Canvas, canvasBounds: Rect) {
        if (borderWidth <= 0) {
            return
        }
        val bounds = RectF(0f, 0f, canvasBounds.width().toFloat(), canvasBounds.height().toFloat())
        // `saveLayer` applies this paint's xfermode when the layer is restored. At this point that
        // is still SRC_ATOP from `drawImageContent`, so the border lands only where the mask left
        // alpha. The half of the stroke outside the rounded rect is dropped.
        canvas.saveLayer(bounds, paint)
        // The layer starts empty, so DST_ATOP leaves the stroke as drawn.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
        paint.color = borderColor
        clipPath.reset()
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW)
        paint.style = Paint.Style.STROKE
        canvas.drawPath(clipPath, paint)
        canvas.restore()
    }

    /**
     * SRC_ATOP keeps image pixels only where the mask is opaque. FIT_XY stretches the bitmap to
     * the view. Other scale types use the view's image matrix, falling back to stretching when
     * there is none. A `ColorDrawable` fills the mask area with its colour through SRC_IN.
     */
    fun drawImageContent(drawable: Drawable, canvas: Canvas) {
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap ?: return
            if (imageView.scaleType == ScaleType.FIT_XY) {
                canvas.drawBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height), Rect(0, 0, imageView.width, imageView.height), paint)
            } else {
                val matrix = imageMatrix ?: kotlin.run {
                    canvas.drawBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height), Rect(0, 0, imageView.width, imageView.height), paint)
                    return
                }
                canvas.drawBitmap(bitmap, matrix, paint)
            }
        } else if (drawable is ColorDrawable) {
            canvas.drawColor(drawable.color, PorterDuff.Mode.SRC_IN)
        }
    }

    val imageMatrix: Matrix?
        get() = imageView.imageMatrix

    /**
     * Returns the drawable's size after scaling, in view pixels. FIT_* and CENTER_CROP divide by
     * the larger ratio so the image fits both axes. CENTER crops each axis to the view. Any other
     * type returns the view size. Example: CENTER_INSIDE with a 200x100 view and a 50x40 drawable
     * returns 50x40 unchanged.
     */
    fun computeScaledSize(vW: Int, vH: Int, dW: Int, dH: Int): Point {
        val result = Point(vW, vH)
        when (imageView.scaleType) {
            ScaleType.CENTER_CROP, ScaleType.FIT_CENTER, ScaleType.FIT_END -> {
                val s = max(dW / vW.toFloat(), dH / vH.toFloat())
                val newWidth = (dW / s).toInt()
                val newHeight = (dH / s).toInt()
                result.set(newWidth, newHeight)
            }
            ScaleType.CENTER_INSIDE -> {
                if (dW <= vW && dH <= vH) {
                    result.set(dW, dH)
                } else {
                    val s = max(dW / vW.toFloat(), dH / vH.toFloat())
                    val newWidth = (dW / s).toInt()
                    val newHeight = (dH / s).toInt()
                    result.set(newWidth, newHeight)
                }
            }
            ScaleType.CENTER -> {
                result.set(min(vW, dW), min(vH, dH))
            }
            else -> {
                // nothing
            }
        }
        return result
    }

    /**
     * Tries, in order, a cached bitmap of the view's exact size, then the pool, then a fresh
     * allocation. Any exception returns null, and `draw` then draws nothing.
     */
    fun obtainBitmap(): Bitmap? {
        val cache = cachedBitmap
        if (cache != null) {
            val b = cache.get()
            // A cached bitmap is reused only while it has the view's width and height.
            if (b != null && b.width == imageView.width && b.height == imageView.height) {
                return b
            }
        }

        return try {
            if (bitmapPool != null) {
                // With a pool, the width is capped at the screen width. RGB_565 halves memory per
                // pixel for views taller than 3000 px.
                val imgWidth = if (imageView.width > ScreenHelper.getScreenWidth()) {
                    ScreenHelper.getScreenWidth()
                } else {
                    imageView.width
                }

                val imgHeight = imageView.height
                val config = if (imageView.height > 3000) Bitmap.Config.RGB_565 else Bitmap.Config.ARGB_8888

                try {
                    bitmapPool!!.get(imgWidth, imgHeight, config)
                } catch (e: Exception) {
                    Bitmap.createBitmap(imageView.resources.displayMetrics, imgWidth, imgHeight, config)
                }
            } else {
                Bitmap.createBitmap(
                    imageView.resources.displayMetrics,
                    imageView.width,
                    imageView.height,
                    Bitmap.Config.ARGB_8888
                )
            }
        } catch (e: Exception) {
            null
        }
    }

    fun setBitmapPool(bitmapPool: BitmapPool) {
        this.bitmapPool = bitmapPool
    }

    fun setBorderColor(@ColorInt boundColor: Int) {
        this.borderColor = boundColor
        paint.color = boundColor // border drawn using paint
    }

    fun setBorderWidth(boundWidth: Int) {
        this.borderWidth = boundWidth
        paint.strokeWidth = boundWidth.toFloat() // border drawn using paint
    }

    /**
     * Fills all eight values, so every corner is circular with one radius. Like the other setters,
     * the change is not seen while `draw` keeps reusing the cached bitmap for the same drawable
     * and height.
     */
    fun setCornerRadius(cornerRadius: Int) {
        cornerRadii.fill(cornerRadius.toFloat())
    }

    /**
     * Each corner's x and y radii are set equal. The bottom-right value goes to indices 4–5 and
     * bottom-left to 6–7, following the array order.
     */
    fun setCornerRadii(topLeftRadius: Int, topRightRadius: Int, bottomLeftRadius: Int, bottomRightRadius: Int) {
        cornerRadii[0] = topLeftRadius.toFloat()
        cornerRadii[1] = topLeftRadius.toFloat()
        cornerRadii[2] = topRightRadius.toFloat()
        cornerRadii[3] = topRightRadius.toFloat()
        cornerRadii[4] = bottomRightRadius.toFloat()
        cornerRadii[5] = bottomRightRadius.toFloat()
        cornerRadii[6] = bottomLeftRadius.toFloat()
        cornerRadii[7] = bottomLeftRadius.toFloat()
    }

    @ColorInt
    fun getBorderColor(): Int {
        return borderColor
    }

    fun getBorderWidth(): Int {
        return borderWidth
    }
}
