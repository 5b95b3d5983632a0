/*
 * Draws a page indicator as a row of circles in which the current page is a wider rounded bar that
 * fills with a progress colour, and keeps it in step with a ViewPager or ViewPager2. The view
 * holds a PointDrawable and forwards every style property to it. The drawable computes a scaled
 * layout in recomputeBounds, places the bar and its clip paths in updatePaths, and paints in draw.
 * Page listeners call back into the view, which stores the new index, offset or count in the
 * drawable, recomputes either only the paths or the whole layout, and then invalidates. Setting
 * properties directly only stores values; layout is recomputed on the next bounds change or page
 * callback.
 */
package com.landaren.sora.widget.tab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import java.lang.ref.WeakReference

import com.landaRen.cloudgames.Nap.R

class ProgressPageIndicator @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0)
    : AppCompatImageView(context, attr, defStyle) {
    /**
     * Horizontal placement of the row inside the drawable bounds. The gravity attribute is read as
     * an ordinal, so 0 is LEFT, 1 is RIGHT and 2 is CENTER.
     */
    enum class Gravity {
        LEFT, RIGHT, CENTER
    }

    private val pointDrawable = PointDrawable()

    /**
     * Both pager adapters take bound references to this view's functions. They read the current
     * point count from the drawable, and changes flow back through onPageScrolled and
     * onPageCountChanged.
     */
    private val viewPagerListener = ViewPagerPageListener(
        pageCountProvider = ::getPageCount,
        onPageChanged = ::onPageScrolled,
        onPageCountChanged = ::onPageCountChanged,
    )

    private val viewPager2Callback = ViewPager2PageCallback(
        pageCountProvider = ::getPageCount,
        onPageChanged = ::onPageScrolled,
        onPageCountChanged = ::onPageCountChanged,
    )

    /**
     * Typed as Any so it can hold either pager kind; detachPageListener checks the runtime type to
     * pick the matching removal call.
     */
    private var viewPagerRef: WeakReference<Any>? = null

    class PointDrawable : Drawable() {
        /**
         * Pixel sizes for one row. The selected bar's length is derived from the radius times the
         * weight.
         */
        class PointStyle(
            private var strokeWith: Float = 0F, //圆点笔宽
            private var pointRadius: Int = 5, //圆点半径
            private var selectedPointWeight: Float = 5F, //被选中的点的换算权重，一般会稍大
            private var spaceWidth: Int = 10 //间距宽度
        ) {
            var pointRadius2: Int
                get() = pointRadius
                set(value) {
                    pointRadius = value
                }

            var spaceWidth2: Int
                get() = spaceWidth
                set(value) {
                    spaceWidth = value
                }

            var selectedPointWeight2: Float
                get() = selectedPointWeight
                set(value) {
                    selectedPointWeight = value
                }

            /**
             * Outer diameter with the stroke counted on both sides, truncated to an int; radius 5
             * with stroke 1 gives 12.
             */
            fun getDiameter(): Int {
                return ((pointRadius + strokeWith) * 2).toInt()
            }

            /**
             * Bar length is weight times the bare circle diameter plus one stroke at each end, so
             * weight 5, radius 5 and stroke 1 give 52.
             */
            fun getTotalLength() = selectedPointWeight * pointRadius * 2 + strokeWith * 2

            /**
             * Distance from one circle's left edge to the next; diameter 12 with space 10 gives a
             * step of 22.
             */
            fun getPointStep(): Int = getDiameter() + spaceWidth

            fun copyFrom(option: PointStyle) {
                strokeWith = option.strokeWith
                pointRadius = option.pointRadius
                selectedPointWeight = option.selectedPointWeight
                spaceWidth = option.spaceWidth
            }

            fun setStrokeWidth(value: Float): Unit {
                strokeWith = value
            }

            fun getStrokeWidth(): Float = strokeWith

            /**
             * Divides by weight, truncating the int fields, so radius 5 scaled by 1.5 becomes 3.
             * The selected weight is left alone because it multiplies the radius, so the bar
             * shrinks with the radius.
             */
            fun scale(weight: Float) {
                strokeWith /= weight
                pointRadius = (pointRadius / weight).toInt()
                spaceWidth = (spaceWidth / weight).toInt()
            }
        }

        /**
         * One paint is shared by every draw step, and each step sets style, stroke width and
         * colour before drawing.
         */
        private val paint = Paint().also {
            it.isAntiAlias = true
            it.isDither = true
        }

        private var defaultPointColor //默认圆点颜色
                : Int = Color.BLACK
        private var selectedPointColor //被选中圆点背景颜色
                : Int = Color.BLACK
        private var progressBarColor //被选中圆点内进度颜色
                : Int = Color.BLACK
        private var defaultStrokeColor //默认圆点描边颜色
                : Int = Color.BLACK
        private var selectedStrokeColor //被选中圆点描边颜色
                : Int = Color.BLACK
        /**
         * baseOption holds the configured sizes and backs the intrinsic size. scaledOption is
         * re-copied on every layout pass and shrunk to fit the bounds, and all drawing reads it.
         */
        private val baseOption = PointStyle()
        private val scaledOption = PointStyle()
        private var pointCount //圆点个数
                : Int = 0
        /**
         * Used directly as the fraction of the bar width filled with progressBarColor in
         * drawProgress.
         */
        private var progress //被选中元素的进度
                : Float = 0F
        private var selectedIndex //最后被选中的元素的下标
                : Int = 0
        /**
         * Clamped to 0..1 in updatePaths, where it slides the bar part of the way toward the next
         * point.
         */
        private var offsetProgress //当前选中元素与下一元素之间过度动画的进度
                : Float = 0F
        private var autoZoom = true
        private var gravity //布局方向
                : Gravity = Gravity.CENTER
        /**
         * Top-left of the first circle after applying gravity, vertical centring and stroke
         * padding; written only by recomputeBounds.
         */
        private var originX = 0
        private var originY = 0
        /**
         * progressRect is the selected bar; recomputeBounds sets its size and updatePaths sets its
         * position. progressClipPath has the same shape and clips the fill. gapClipPath is the
         * same shape grown by half a stroke, so circles under the bar are cut away.
         */
        private val progressRect = RectF()
        private val progressClipPath = Path()
        private val gapClipPath = Path()

        fun setGravity2(gravity: Gravity) {
            this.gravity = gravity
        }

        fun getGravity2(): Gravity = gravity

        fun getDefaultPointColor2(): Int = defaultPointColor

        fun getSelectedPointColor2(): Int = selectedPointColor

        fun getProgressBarColor2(): Int = progressBarColor

        fun getDefaultStrokeColor2(): Int = defaultStrokeColor

        fun getSelectedStrokeColor2(): Int = selectedStrokeColor

        val baseOption2: PointStyle
            get() = baseOption

        fun getPointCount2(): Int = pointCount

        fun getProgress2(): Float = progress

        fun getSelectedIndex2(): Int = selectedIndex

        fun getOffsetProgress2(): Float = offsetProgress

        fun isAutoZoom2(): Boolean = autoZoom

        fun setAutoZoom2(autoZoom: Boolean) {
            this.autoZoom = autoZoom
        }

        fun setDefaultPointColor2(defaultPointColor: Int) {
            this.defaultPointColor = defaultPointColor
        }

        fun setSelectedPointColor2(selectedPointColor: Int) {
            this.selectedPointColor = selectedPointColor
        }

        fun setProgressBarColor2(progressBarColor: Int) {
            this.progressBarColor = progressBarColor
        }

        fun setDefaultStrokeColor2(defaultStrokeColor: Int) {
            this.defaultStrokeColor = defaultStrokeColor
        }

        fun setSelectedStrokeColor2(selectedStrokeColor: Int) {
            this.selectedStrokeColor = selectedStrokeColor
        }

        fun setPointCount2(pointCount: Int) {
            this.pointCount = pointCount
        }

        fun setProgress2(progress: Float) {
            this.progress = progress
        }

        fun setSelectedIndex2(selectedIndex: Int) {
            this.selectedIndex = selectedIndex
        }

        fun setOffsetProgress2(offsetProgress: Float) {
            this.offsetProgress = offsetProgress
        }

        /**
         * Width is pointCount - 1 steps plus one bar length; height is one diameter. With radius
         * 5, stroke 0, weight 5, space 10 and 5 points: step 20, so 80 + 50 = 130 wide and 10
         * high.
         */
        fun computeSize(option: PointStyle): Point {
            val height = option.getDiameter()
            val step = option.getPointStep()
            val normalWidth = step * (pointCount - 1)
            val specialWidth = option.getTotalLength().toInt()
            return Point(normalWidth + specialWidth, height)
        }

        /**
         * Must run before updatePaths, which reads the origin, bar size and scaled step set here.
         */
        fun recomputeBounds() {
            // Each pass starts from a fresh copy of baseOption, so scaling on repeated passes does
            // not compound.
            scaledOption.copyFrom(baseOption)
            var computeSize = computeSize(scaledOption)
            if (autoZoom) {
                // Example: 130 wide in 65 px bounds gives ratio 2, so radius 5 becomes 2, space 10
                // becomes 5 and the stroke halves. The size is then recomputed from the shrunken
                // values.
                if (computeSize.x > bounds.width()) {
                    val ratio = computeSize.x * 1.0f / bounds.width()
                    scaledOption.scale(ratio)
                    computeSize = computeSize(scaledOption)
                }
                // Height is checked after width using the already shrunk values, so a second scale
                // happens only if the row is still too tall.
                if (computeSize.y > bounds.height()) {
                    val ratio = computeSize.y * 1.0f / bounds.height()
                    scaledOption.scale(ratio)
                    computeSize = computeSize(scaledOption)
                }
            }

            val strokeWidth = scaledOption.getStrokeWidth()
            // Half of each stroke lies outside the circle's box, so the origin is pushed right by
            // that much.
            val strokePadding = (strokeWidth * 0.5f).toInt()

            // Centre example: bounds left 0 and width 200 with a 130 wide row give originX 35
            // before stroke padding.
            originX = when (gravity) {
                Gravity.LEFT -> bounds.left
                Gravity.CENTER -> bounds.left + (bounds.width() - computeSize.x) / 2
                Gravity.RIGHT -> bounds.right - computeSize.x
            } + strokePadding
            // Centred vertically, then moved down by a full stroke width.
            originY = ((bounds.height() - computeSize.y) / 2 + bounds.top + strokeWidth).toInt()

            // Bar size leaves out the stroke at both ends and is exactly one circle tall; only its
            // position changes later, in updatePaths.
            progressRect.set(
                0f,
                0f,
                scaledOption.getTotalLength() - strokeWidth * 2,
                scaledOption.pointRadius2 * 2f
            )
        }

        /**
         * Alpha and colour filter go to the shared paint used by every draw call.
         */
        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        @Suppress("DEPRECATION")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

        /**
         * Any bounds change redoes scaling, origin and paths.
         */
        override fun onBoundsChange(bounds: Rect) {
            super.onBoundsChange(bounds)
            updateAll()
        }

        /**
         * Built from the unscaled baseOption, so the view asks for the full configured size and
         * scaling happens only when it is given less.
         */
        override fun getIntrinsicWidth(): Int {
            return computeSize(baseOption).x
        }

        override fun getIntrinsicHeight(): Int {
            return computeSize(baseOption).y
        }

        /**
         * Fills and then strokes one circle whose bounding box starts at x, y, using the scaled
         * radius and stroke.
         */
        fun drawPoint(canvas: Canvas, x: Int, y: Int) {
            val radius = scaledOption.pointRadius2.toFloat()
            paint.strokeWidth = 0F
            paint.style = Paint.Style.FILL
            paint.color = defaultPointColor
            canvas.drawCircle(x + radius, y + radius, radius, paint)
            paint.strokeWidth = scaledOption.getStrokeWidth()
            paint.style = Paint.Style.STROKE
            paint.color = defaultStrokeColor
            canvas.drawCircle(x + radius, y + radius, radius, paint)
        }

        @Suppress("DEPRECATION")
        fun drawProgress(canvas: Canvas) {
            val radius = scaledOption.pointRadius2.toFloat()
            paint.strokeWidth = 0F
            paint.style = Paint.Style.FILL
            paint.color = selectedPointColor
            canvas.drawRoundRect(progressRect, radius, radius, paint)
            // The saved count lets restoreToCount drop exactly the clip added here, before the
            // outline is stroked.
            val count = canvas.save()
            canvas.clipPath(progressClipPath)
            paint.color = progressBarColor
            val progressWidth = progressRect.width() * progress
            canvas.drawRoundRect(
                progressRect.left,
                progressRect.top,
                progressRect.left + progressWidth,
                progressRect.bottom,
                radius,
                radius,
                paint
            )
            canvas.restoreToCount(count)
            paint.strokeWidth = scaledOption.getStrokeWidth()
            paint.style = Paint.Style.STROKE
            paint.color = selectedStrokeColor
            canvas.drawRoundRect(progressRect, radius, radius, paint)
        }

        /**
         * Circles are drawn with the area under the bar clipped out, and the bar is then drawn
         * over that gap.
         */
        override fun draw(canvas: Canvas) {
            var x = originX
            val y = originY
            val count = canvas.save()
            // clipOutPath exists from API 26; older versions use DIFFERENCE clipping to cut out
            // the same area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipOutPath(gapClipPath)
            } else {
                @Suppress("DEPRECATION")
                canvas.clipPath(gapClipPath, Region.Op.DIFFERENCE)
            }
            // After the circle at selectedIndex, an extra gap of bar length minus diameter is
            // added so later circles leave room for the bar; with the example sizes this is 40 px.
            for (index in 0 until pointCount) {
                drawPoint(canvas, x, y)
                x += scaledOption.getPointStep()
                if (index == selectedIndex) {
                    x += scaledOption.getTotalLength().toInt() - scaledOption.getDiameter()
                }
            }
            canvas.restoreToCount(count)
            // With an index outside the point range only circles are drawn, with no bar.
            if (selectedIndex in 0 until pointCount) {
                drawProgress(canvas)
            }
        }

        /**
         * Full relayout: scaling and origin first, then bar position and clip paths, in that
         * order.
         */
        fun updateAll() {
            recomputeBounds()
            updatePaths()
        }

        private fun clamp(x: Float, min: Float, max: Float) = when {
            x < min -> min
            x > max -> max
            else -> x
        }

        /**
         * Puts the bar selectedIndex steps from the origin plus the clamped fraction of one step.
         * Example: originX 35, step 20, index 2 and offset 0.5 give 35 + 40 + 10 = 85.
         */
        fun updatePaths() {
            val step = scaledOption.getPointStep()
            val x = originX + selectedIndex * step + (step * clamp(offsetProgress, 0f, 1f)).toInt()
            progressRect.offsetTo(x.toFloat(), originY.toFloat())
            val radius = scaledOption.pointRadius2.toFloat()
            progressClipPath.reset()
            progressClipPath.addRoundRect(
                progressRect.left, progressRect.top,
                progressRect.right, progressRect.bottom, radius, radius, Path.Direction.CW
            )
            val expand = scaledOption.getStrokeWidth() / 2
            gapClipPath.reset()
            gapClipPath.addRoundRect(
                progressRect.left - expand, progressRect.top - expand,
                progressRect.right + expand, progressRect.bottom + expand, radius, radius, Path.Direction.CW
            )
        }
    }

    /**
     * Reads the count from the drawable so the listeners can compare it with the adapter count.
     */
    private fun getPageCount() = pointDrawable.getPointCount2()

    /**
     * With no AttributeSet, the PointStyle defaults stay (radius 5, space 10, weight 5, stroke 0)
     * and pointCount is 0. With one, a missing dimension attribute becomes 0 and pointCount
     * defaults to 5.
     */
    init {
        if (attr != null) {
            context.obtainStyledAttributes(
                attr,
                R.styleable.ProgressPageIndicator,
                defStyle,
                0
            ).also {
                // Each value is assigned through the view properties below, which write straight
                // into the drawable.
                defaultPointColor = it.getColor(
                    R.styleable.ProgressPageIndicator_indicator_defaultPointColor,
                    Color.BLACK
                )
                selectedPointColor = it.getColor(
                    R.styleable.ProgressPageIndicator_indicator_selectedPointColor,
                    Color.BLACK
                )
                progressBarColor = it.getColor(
                    R.styleable.ProgressPageIndicator_indicator_progressBarColor,
                    Color.BLACK
                )
                defaultStrokeColor = it.getColor(
                    R.styleable.ProgressPageIndicator_indicator_defaultStrokeColor,
                    Color.BLACK
                )
                selectedStrokeColor = it.getColor(
                    R.styleable.ProgressPageIndicator_indicator_selectedStrokeColor,
                    Color.BLACK
                )
                strokeWith = it.getDimensionPixelSize(
                    R.styleable.ProgressPageIndicator_indicator_strokeWith,
                    0
                ).toFloat()
                pointRadius = it.getDimensionPixelSize(
                    R.styleable.ProgressPageIndicator_indicator_pointRadius,
                    0
                )
                selectedPointWeight = it.getFloat(
                    R.styleable.ProgressPageIndicator_indicator_selectedPointWeight,
                    5f
                )
                spaceWidth = it.getDimensionPixelSize(
                    R.styleable.ProgressPageIndicator_indicator_spaceWidth,
                    0
                )
                pointCount = it.getInteger(
                    R.styleable.ProgressPageIndicator_indicator_pointCount,
                    5
                )
                progress = it.getFloat(
                    R.styleable.ProgressPageIndicator_indicator_progress,
                    0f
                )
                selectedIndex = it.getInteger(
                    R.styleable.ProgressPageIndicator_indicator_selectedIndex,
                    0
                )
                offsetProgress = it.getFloat(
                    R.styleable.ProgressPageIndicator_indicator_offsetProgress,
                    0f
                )
                isAutoZoom = it.getBoolean(
                    R.styleable.ProgressPageIndicator_indicator_isAutoZoom,
                    true
                )
                gravity = Gravity.values()[
                        it.getInt(
                            R.styleable.ProgressPageIndicator_indicator_gravity,
                            Gravity.CENTER.ordinal
                        )
                ]
                // Recycled once every value has been read.
                it.recycle()
            }
        }
        // Computes the layout once from the current bounds before handing the drawable to the
        // image view.
        pointDrawable.updateAll()
        setImageDrawable(pointDrawable)
    }

    /**
     * 默认圆点颜色
     */
    var defaultPointColor: Int
        get() = pointDrawable.getDefaultPointColor2()
        set(value) = pointDrawable.setDefaultPointColor2(value)

    /**
     * 被选中圆点背景颜色
     */
    var selectedPointColor: Int
        get() = pointDrawable.getSelectedPointColor2()
        set(value) = pointDrawable.setSelectedPointColor2(value)

    /**
     * 被选中圆点内进度颜色
     */
    var progressBarColor: Int
        get() = pointDrawable.getProgressBarColor2()
        set(value) {
            pointDrawable.setProgressBarColor2(value)
        }

    /**
     * 默认圆点描边颜色
     */
    var defaultStrokeColor: Int
        get() = pointDrawable.getDefaultStrokeColor2()
        set(value) {
            pointDrawable.setDefaultStrokeColor2(value)
        }

    /**
     * 被选中圆点描边颜色
     */
    var selectedStrokeColor: Int
        get() = pointDrawable.getSelectedStrokeColor2()
        set(value) {
            pointDrawable.setSelectedStrokeColor2(value)
        }

    /**
     * 圆点个数
     */
    var pointCount: Int
        get() = pointDrawable.getPointCount2()
        set(value) {
            // Only stores the count; the row width changes on the next full relayout.
            pointDrawable.setPointCount2(value)
        }

    /**
     * 被选中元素的进度
     */
    var progress: Float
        get() = pointDrawable.getProgress2()
        set(value) {
            pointDrawable.setProgress2(value)
        }

    /**
     * 最后被选中的元素的下标
     */
    var selectedIndex: Int
        get() = pointDrawable.getSelectedIndex2()
        set(value) {
            pointDrawable.setSelectedIndex2(value)
        }

    /**
     * 当前选中元素与下一元素之间过度动画的进度
     */
    var offsetProgress: Float
        get() = pointDrawable.getOffsetProgress2()
        set(value) {
            pointDrawable.setOffsetProgress2(value)
        }

    /**
     * 圆点笔宽
     */
    var strokeWith: Float
        get() = pointDrawable.baseOption2.getStrokeWidth()
        set(value) {
            // Writes only to baseOption; the scaled copy picks it up on the next recomputeBounds.
            pointDrawable.baseOption2.setStrokeWidth(value)
        }

    /**
     * 圆点半径
     */
    var pointRadius: Int
        get() = pointDrawable.baseOption2.pointRadius2
        set(value) {
            pointDrawable.baseOption2.pointRadius2 = value
        }

    /**
     * 被选中的点的换算权重，一般会稍大
     */
    var selectedPointWeight: Float
        get() = pointDrawable.baseOption2.selectedPointWeight2
        set(value) {
            pointDrawable.baseOption2.selectedPointWeight2 = value
        }

    /**
     * 间距宽度
     */
    var spaceWidth: Int
        get() = pointDrawable.baseOption2.spaceWidth2
        set(value) {
            pointDrawable.baseOption2.spaceWidth2 = value
        }

    /**
     * When false, recomputeBounds keeps the baseOption sizes even if the row overflows the bounds.
     */
    var isAutoZoom: Boolean
        get() = pointDrawable.isAutoZoom2()
        set(value) {
            pointDrawable.setAutoZoom2(value)
        }

    /**
     * 布局方向
     */
    var gravity: Gravity
        get() = pointDrawable.getGravity2()
        set(value) {
            pointDrawable.setGravity2(value)
        }

    /**
     * Used when the point count changes, because that changes the intrinsic width.
     */
    private fun refreshLayout() {
        pointDrawable.updateAll()
        // Re-set the drawable so the view picks up the new intrinsic size and relayouts.
        setImageDrawable(null)
        setImageDrawable(pointDrawable)
        invalidate()
    }

    /**
     * Used while scrolling: it only moves the bar and its clips, leaving the scaled sizes and
     * origin unchanged.
     */
    private fun refreshPaths() {
        pointDrawable.updatePaths()
        invalidate()
    }

    private fun onPageCountChanged(count: Int) {
        pointCount = count
        refreshLayout()
    }

    private fun onPageScrolled(index: Int, offset: Float) {
        selectedIndex = index
        offsetProgress = offset
        refreshPaths()
    }

    /**
     * Removes this view's listener from any previous pager first, so the old pager stops driving
     * this view.
     */
    fun setViewPager(viewPager: ViewPager) {
        detachPageListener()
        viewPagerRef = WeakReference(viewPager)
        // The listener keeps its own reference to read the adapter's page count.
        viewPagerListener.viewPager = viewPager
        viewPager.addOnPageChangeListener(viewPagerListener)
    }

    fun setViewPager2(viewPager: ViewPager2) {
        detachPageListener()
        viewPagerRef = WeakReference(viewPager)
        viewPager2Callback.viewPager2 = viewPager
        viewPager.registerOnPageChangeCallback(viewPager2Callback)
    }

    private fun detachPageListener() {
        // If the old pager has already been collected, there is nothing to remove.
        val viewPager = viewPagerRef?.get() ?: return
        if (viewPager is ViewPager) {
            viewPager.removeOnPageChangeListener(viewPagerListener)
        } else if (viewPager is ViewPager2) {
            viewPager.unregisterOnPageChangeCallback(viewPager2Callback)
        }
    }

    class ViewPagerPageListener(
        private val pageCountProvider: () -> Int,
        private val onPageChanged: (position: Int, positionOffset: Float) -> Unit,
        private val onPageCountChanged: (pageCount: Int) -> Unit,
    ) : ViewPager.OnPageChangeListener {
        var viewPager: ViewPager? = null

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            onPageChanged(position, positionOffset)
        }

        /**
         * Snaps the offset to 0 for the new page, then syncs the point count with the adapter; a
         * missing pager or adapter counts as 0 pages. The count is synced only here, not during
         * scrolling.
         */
        override fun onPageSelected(position: Int) {
            onPageChanged(position, 0f)
            val currentPageCount = viewPager?.adapter?.count ?: 0
            if (pageCountProvider() != currentPageCount) {
                onPageCountChanged(currentPageCount)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    class ViewPager2PageCallback(
        private val pageCountProvider: () -> Int,
        private val onPageChanged: (position: Int, positionOffset: Float) -> Unit,
        private val onPageCountChanged: (pageCount: Int) -> Unit,
    ) : ViewPager2.OnPageChangeCallback() {
        var viewPager2: ViewPager2? = null

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            onPageChanged(position, positionOffset)
        }

        /**
         * Unlike the ViewPager listener, this only syncs the page count; the position comes from
         * onPageScrolled.
         */
        override fun onPageSelected(position: Int) {
            val currentPageCount = viewPager2?.adapter?.itemCount ?: 0
            if (pageCountProvider() != currentPageCount) {
                onPageCountChanged(currentPageCount)
            }
        }
    }

}
