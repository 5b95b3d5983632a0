/*
 * Draws a banner page indicator as a row of bitmap dots, one per page, with the current page drawn
 * using a separate selected bitmap. onMeasure and onDraw both read the page count, current
 * position and spacing from the base indicator's config, and they derive the same step between dot
 * centers from the two bitmap widths, so the measured width fits what is drawn. The paint and both
 * bitmaps are created lazily on first use through small loader objects. Each getter, method and
 * loader invoke here first checks its m__m RuntimeDirector, and when isRedirect returns true for
 * its key and index, it returns the result of invocationDispatch instead of running the local
 * logic.
 */
package com.landaren.zennorio.main.page

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.landaRen.cloudgames.Nap.R
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.youth.banner.indicator.BaseIndicator
import com.landaren.hotfix.runtime.patch.EmptyArgs
import kotlin.math.max

class HomeBannerIndicator @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyle: Int = 0
) : BaseIndicator(context, attributeSet, defStyle) {

    /**
     * Each view gets its own Lazy, but every instance shares the PaintLoader object and its m__m
     * field; the Paint itself is created anew for each view on first access.
     */
    private val indicatorPaintDelegate = lazy(PaintLoader)

    private val indicatorPaint: Paint
        get() {
            val runtime = m__m
            if (runtime != null && runtime.isRedirect("145d8f0b", 3)) {
                return runtime.invocationDispatch("145d8f0b", 3, this, *EmptyArgs.EMPTY) as Paint
            }
            return indicatorPaintDelegate.value
        }

    // 未选中的指示点
    private val normalBitmapDelegate = lazy(NormalBitmapLoader(this))

    private val normalBitmap: Bitmap
        get() {
            val runtime = m__m
            if (runtime != null && runtime.isRedirect("145d8f0b", 0)) {
                return runtime.invocationDispatch("145d8f0b", 0, this, *EmptyArgs.EMPTY) as Bitmap
            }
            return normalBitmapDelegate.value
        }

    // 选中的指示点
    private val selectedBitmapDelegate = lazy(SelectedBitmapLoader(this))

    private val selectedBitmap: Bitmap
        get() {
            val runtime = m__m
            if (runtime != null && runtime.isRedirect("145d8f0b", 1)) {
                return runtime.invocationDispatch("145d8f0b", 1, this, *EmptyArgs.EMPTY) as Bitmap
            }
            return selectedBitmapDelegate.value
        }

    // View 缓存
    private var viewCache: HashMap<Int, View?>? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        m__m?.let { runtime ->
            if (runtime.isRedirect("145d8f0b", 2)) {
                runtime.invocationDispatch(
                    "145d8f0b",
                    2,
                    this,
                    widthMeasureSpec,
                    heightMeasureSpec
                )
                return
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With zero or one page, the method returns early and keeps the size that super.onMeasure
        // set, without sizing from the bitmaps.
        val count = config.indicatorSize
        if (count <= 1) {
            return
        }

        val normalBitmapWidth = normalBitmap.width
        val selectedBitmapWidth = selectedBitmap.width
        val height = max(normalBitmap.height, selectedBitmap.height)

        // Reading the bitmaps here triggers their lazy decode; a zero size leaves super's
        // measurement in place.
        if (normalBitmapWidth <= 0 || selectedBitmapWidth <= 0 || height <= 0) {
            return
        }

        // Worked example: normal width 10, selected width 20, space 6 gives a step of (10+20)/2+6
        // = 21. With 3 pages, the width is 20 + 2*21 = 62.
        val distance = (normalBitmapWidth + selectedBitmapWidth) / 2 + config.indicatorSpace
        setMeasuredDimension(
            max(selectedBitmapWidth, normalBitmapWidth) + (count - 1) * distance,
            height
        )
    }

    override fun onDraw(canvas: Canvas) {
        m__m?.let { runtime ->
            if (runtime.isRedirect("145d8f0b", 4)) {
                runtime.invocationDispatch("145d8f0b", 4, this, canvas)
                return
            }
        }

        super.onDraw(canvas)
        // The same early exits as in onMeasure keep drawing consistent with the measured size.
        val count = config.indicatorSize
        if (count <= 1) {
            return
        }

        val normalBitmapWidth = normalBitmap.width
        val selectedBitmapWidth = selectedBitmap.width
        val maxHeight = max(normalBitmap.height, selectedBitmap.height)

        if (normalBitmapWidth <= 0 || selectedBitmapWidth <= 0 || maxHeight <= 0) {
            return
        }

        // startX is the center of the first dot, set at half the wider bitmap so either bitmap
        // fits at the left edge. With widths 10 and 20, the centers fall at 10, 31 and 52, and a
        // selected dot at 52 spans 42 to 62.
        var startX = max(selectedBitmapWidth, normalBitmapWidth) / 2f
        val distance = (normalBitmapWidth + selectedBitmapWidth) / 2 + config.indicatorSpace

        for (i in 0 until count) {
            // Only the dot whose index equals config.currentPosition uses the selected bitmap. The
            // y offset (maxHeight minus the bitmap's own height) aligns the shorter bitmap to the
            // bottom edge.
            if (i == config.currentPosition) {
                // The half width is computed with integer division before it is subtracted from
                // the float center, so an odd width such as 11 shifts the dot by 5, not 5.5.
                canvas.drawBitmap(
                    selectedBitmap,
                    startX - selectedBitmapWidth / 2,
                    (maxHeight - selectedBitmap.height).toFloat(),
                    indicatorPaint
                )
            } else {
                canvas.drawBitmap(
                    normalBitmap,
                    startX - normalBitmapWidth / 2,
                    (maxHeight - normalBitmap.height).toFloat(),
                    indicatorPaint
                )
            }
            startX += distance
        }
    }

    fun getCachedView(id: Int): View? {
        m__m?.let { runtime ->
            if (runtime.isRedirect("145d8f0b", 5)) {
                return runtime.invocationDispatch(
                    "145d8f0b",
                    5,
                    this,
                    id
                ) as View?
            }
        }

        // A null lookup result is stored, but a null entry is looked up again on the next call, so
        // only views that are found are effectively cached.
        val viewCacheMap = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var cachedView = viewCacheMap[id]
        if (cachedView == null) {
            cachedView = findViewById(id)
            viewCacheMap[id] = cachedView
        }
        return cachedView
    }

    fun clearViewCache() {
        m__m?.let { runtime ->
            if (runtime.isRedirect("145d8f0b", 6)) {
                runtime.invocationDispatch("145d8f0b", 6, this, *EmptyArgs.EMPTY)
                return
            }
        }
        // Empties the map but keeps it; nothing happens if getCachedView was never called.
        viewCache?.clear()
    }

    // 画笔的延迟初始化
    private object PaintLoader : () -> Paint {

        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Returns a new anti-aliased Paint on each call; each Lazy calls it once.
         */
        override fun invoke(): Paint {
            val runtime = PaintLoader.m__m
            if (runtime != null && runtime.isRedirect("6929b191", 0)) {
                return runtime.invocationDispatch("6929b191", 0, this, *EmptyArgs.EMPTY) as Paint
            }
            return Paint(Paint.ANTI_ALIAS_FLAG)
        }
    }

    // 未选中指示点图片的延迟加载
    private class NormalBitmapLoader(private val view: HomeBannerIndicator) : () -> Bitmap {

        override fun invoke(): Bitmap {
            val runtime = NormalBitmapLoader.m__m
            if (runtime != null && runtime.isRedirect("-7e36f9c8", 0)) {
                return runtime.invocationDispatch("-7e36f9c8", 0, this, *EmptyArgs.EMPTY) as Bitmap
            }

            // Decodes the unselected dot drawable using the owning view's resources.
            return BitmapFactory.decodeResource(
                view.resources,
                R.drawable.icon_banner_page_indicator_unselected
            )
        }

        /**
         * Each loader class has its own m__m, separate from the outer class and from the other
         * loader.
         */
        companion object {

            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    // 选中指示点图片的延迟加载
    private class SelectedBitmapLoader(private val view: HomeBannerIndicator) : () -> Bitmap {

        override fun invoke(): Bitmap {
            val runtime = SelectedBitmapLoader.m__m
            if (runtime != null && runtime.isRedirect("-6c5b7514", 0)) {
                return runtime.invocationDispatch("-6c5b7514", 0, this, *EmptyArgs.EMPTY) as Bitmap
            }

            // Decodes the selected dot drawable using the owning view's resources.
            return BitmapFactory.decodeResource(
                view.resources,
                R.drawable.icon_banner_page_indicator_selected
            )
        }

        companion object {

            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    companion object {

        /**
         * Consulted by the outer class's getters and methods only; the loaders read their own
         * fields.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
