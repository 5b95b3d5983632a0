/*
 * Draws an on/off switch as a rounded track with a round thumb, both painted from drawables or
 * colours read from XML attributes. onSizeChanged works out the track shape and the thumb's two
 * end centres, then turns the four drawables into bitmaps that onDraw scales into place. A click
 * calls toggle, and setChecked updates the state, tells the listener, and then either animates
 * thumbX or jumps it to the end. The bitmaps are lateinit, so drawing needs onSizeChanged to have
 * run first.
 */
package com.landaren.zennorio.commonlib.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.graphics.drawable.toBitmap
import com.landaRen.cloudgames.Nap.R

class ToggleViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    //绘制初始化
    private var trackDrawableOn: Drawable? = null
    private var trackDrawableOff: Drawable? = null
    private var thumbDrawableOn: Drawable? = null
    private var thumbDrawableOff: Drawable? = null

    /**
     * These are assigned only in updateBitmaps, from onSizeChanged, and reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var trackBitmapOn: Bitmap
    private lateinit var trackBitmapOff: Bitmap
    private lateinit var thumbBitmapOn: Bitmap
    private lateinit var thumbBitmapOff: Bitmap

    private var width = 0f
    private var height = 0f
    private var thumbRadius = 0f
    private var trackCornerRadius = 0f
    private var thumbX = 0f
    private var thumbCenterY = 0f
    /**
     * These hold the thumb's centre x at each end, and thumbX moves between them while animating.
     */
    private var uncheckedThumbX = 0f
    private var checkedThumbX = 0f
    private var animator: ValueAnimator? = null
    private var animationProgress = 0f

    private var onCheckedChangeListener: OnCheckedChangeListener? = null

    private val trackRect = RectF()
    private var animationDuration = DEFAULT_ANIMATION_DURATION
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val trackPath = Path()
    private var thumbRatio = DEFAULT_THUMB_RATIO
    private var checked = false
    /**
     * This is the raw corner attribute, and a value of 0 or less means the track uses half its
     * height as the radius.
     */
    private var trackCornerRadiusSetting = 0f

    init {
        // 读取属性
        context.obtainStyledAttributes(attrs, R.styleable.ToggleViewV2).apply {
            try {
                checked = getBoolean(R.styleable.ToggleViewV2_tv_checked, false)
                trackDrawableOn = loadDrawable(this, R.styleable.ToggleViewV2_tv_track_on)
                trackDrawableOff = loadDrawable(this, R.styleable.ToggleViewV2_tv_track_off)
                thumbDrawableOn = loadDrawable(this, R.styleable.ToggleViewV2_tv_thumb_on)
                thumbDrawableOff = loadDrawable(this, R.styleable.ToggleViewV2_tv_thumb_off)

                animationDuration =
                    getInt(
                        R.styleable.ToggleViewV2_tv_animation_duration,
                        DEFAULT_ANIMATION_DURATION
                    )

                // 获取圆角
                trackCornerRadiusSetting =
                    getDimension(R.styleable.ToggleViewV2_tv_track_corner_radius, 0f)

                // The ratio is clamped to 0.5..1, so 1.4 becomes 1 and the thumb fills the full
                // height.
                thumbRatio =
                    getFloat(
                        R.styleable.ToggleViewV2_tv_thumb_ratio,
                        DEFAULT_THUMB_RATIO
                    ).coerceIn(0.5f, 1f)
            } finally {
                // Recycling in finally gives the TypedArray back even if reading an attribute
                // throws.
                recycle()
            }
        }

        setOnClickListener { toggle() }

        paint.apply { style = Paint.Style.FILL }
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(toggle: ToggleViewV2, from: Boolean, to: Boolean)
    }

    /**
     * A real drawable wins, and otherwise a nonzero colour is wrapped in a ColorDrawable. A
     * missing value or colour 0 gives null, which later becomes a blank bitmap.
     */
    private fun loadDrawable(ta: TypedArray, index: Int): Drawable? {
        return when {
            //直接加载 Drawable
            ta.hasValue(index) && ta.getDrawable(index) != null -> {
                ta.getDrawable(index)
            }
            //颜色值兜底（使用 ColorDrawable）
            ta.hasValue(index) && ta.getColor(index, 0) != 0 -> {
                ColorDrawable(ta.getColor(index, 0))
            }
            else -> null
        }
    }

    // 将 Drawable 转换为 Bitmap
    private fun drawableToBitmap(drawable: Drawable?, width: Int, height: Int): Bitmap {
        // A null drawable gives an empty transparent bitmap of the same size, so onDraw always has
        // something to draw.
        return drawable?.toBitmap(width, height, Bitmap.Config.ARGB_8888)
            ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    }

    // 更新图片缓存
    private fun updateBitmaps() {
        trackBitmapOn = drawableToBitmap(trackDrawableOn, width.toInt(), height.toInt())
        trackBitmapOff = drawableToBitmap(trackDrawableOff, width.toInt(), height.toInt())
        // The thumb bitmap is a square of the thumb's diameter, so height 40 with ratio 0.8 gives
        // radius 16 and size 32.
        val thumbSize = (thumbRadius * 2).toInt()
        thumbBitmapOn = drawableToBitmap(thumbDrawableOn, thumbSize, thumbSize)
        thumbBitmapOff = drawableToBitmap(thumbDrawableOff, thumbSize, thumbSize)
    }

    // 公开属性
    val isChecked: Boolean
        get() = checked

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        onCheckedChangeListener = listener
    }

    //当 animate = false 时 , 直接设置 thumbX , 手动调用invalidate()
    fun setChecked(
        checked: Boolean,
        animate: Boolean = true,
        needCallCheckedChange: Boolean = true
    ) {
        val old = this.checked
        // Setting the current state again returns here, with no callback, animation or redraw.
        if (old == checked) return
        this.checked = checked
        // The listener hears about the change before the thumb moves, getting the old and new
        // values.
        if (needCallCheckedChange) {
            onCheckedChangeListener?.onCheckedChanged(this, old, checked)
        }
        if (animate) {
            startThumbAnimation()
        } else {
            // Cancelling first stops a running animation's update listener from overwriting the
            // jump below.
            animator?.cancel()
            thumbX = if (this.checked) checkedThumbX else uncheckedThumbX
            invalidate()
        }
    }

    //开启滚动动画
    private fun startThumbAnimation() {
        // The animation starts from wherever the thumb is now, so changing direction mid-animation
        // carries on from that point.
        val startX = thumbX
        val endX = if (checked) checkedThumbX else uncheckedThumbX
        animator?.cancel()

        animator = ValueAnimator.ofFloat(startX, endX).apply {
            duration = animationDuration.toLong()
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                thumbX = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    // 切换方法
    fun toggle() {
        // Clicks are ignored while the thumb is still moving, so only setChecked can reverse a
        // slide in progress.
        if (animator?.isRunning == true) return
        setChecked(!checked, true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
        // After cancelling, the thumb is snapped to the end for the current state, so it is not
        // left halfway when the view is attached again.
        thumbX = if (checked) checkedThumbX else uncheckedThumbX
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        width = getWidth().toFloat()
        height = getHeight().toFloat()

        // 设置圆角
        trackCornerRadius = if (trackCornerRadiusSetting > 0)
            // If no radius is set, half the height gives fully round ends.
            trackCornerRadiusSetting else (height / 2f)

        // 合成圆角矩形
        trackRect.set(0f, 0f, width, height)

        thumbRadius = height * thumbRatio / 2     //半径为高度 * thumbRatio / 2
        thumbCenterY = height / 2f

        //滑块圆点到边界的距离
        val thumbPadding = (height - 2 * thumbRadius) / 2f
        //未选中时滑块圆心的 X 坐标
        uncheckedThumbX = thumbRadius + thumbPadding
        //选中时滑块圆心的 X 坐标 = 整个宽度 - 半径 - 圆点到边界的距离
        checkedThumbX = width - thumbRadius - thumbPadding

        //根据当前状态设置滑块初始位置
        val initThumbX = if (checked) checkedThumbX else uncheckedThumbX
        // Every resize snaps the thumb to the end for its current state.
        thumbX = initThumbX

        // 更新 Bitmap 缓存
        updateBitmaps()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawTrack(canvas)
        drawThumb(canvas)
    }

    private fun drawTrack(canvas: Canvas) {
        //1.将整体画布的轮廓设置为刚好的圆角
        trackPath.reset()
        // The path is rebuilt on each draw from trackRect and the radius worked out in
        // onSizeChanged.
        trackPath.addRoundRect(trackRect, trackCornerRadius, trackCornerRadius, Path.Direction.CW)

        //2.在画布之外的地方作遮罩
        canvas.clipPath(trackPath)

        //3.根据状态来判断轨道显示什么图片
        val currentBitmap = if (checked) trackBitmapOn else trackBitmapOff

        //4.绘制轨道
        canvas.drawBitmap(currentBitmap, null, trackRect, paint)
    }

    private fun drawThumb(canvas: Canvas) {
        // Like the track, the thumb image follows checked at once, while its position follows
        // thumbX.
        val currentBitmap = if (checked) thumbBitmapOn else thumbBitmapOff
        // 在中心点画图片
        //滑块默认画在上下正中间
        val thumbRectF = RectF(
            thumbX - thumbRadius,
            thumbCenterY - thumbRadius,
            thumbX + thumbRadius,
            thumbCenterY + thumbRadius
        )
        canvas.drawBitmap(currentBitmap, null, thumbRectF, paint)
    }

    companion object {
        const val DEFAULT_ANIMATION_DURATION = 300
        const val DEFAULT_THUMB_RATIO = 0.8f
    }
}
