/*
 * Lays out each child enlarged by its scaleWeight and centred, then slides it with the device tilt
 * to give a parallax effect. Tilt values come from a lazily created GravityTracker through
 * onGravityChanged, which stores them in the deflection pair and moves the children at once
 * without a new measure pass. onMeasure sizes every child to the group's size times scaleWeight,
 * and layoutChildren spends that overflow on an offset chosen by the child's frame type.
 * registerSensor starts the readings; unregisterSensor, also run on detach, stops them.
 */
package com.landaren.sora.widget.parallax

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.landaRen.cloudgames.Nap.R
import sensor.GravityTracker

class ParallaxGroup : ViewGroup {

    enum class FrameType {
        FIXED,
        SAME_DIRECTION,// 保持和偏移方向对齐
        REVERSE
    }

    enum class SensorDelay(val flag: Int) {
        FASTEST(0), GAME(1), UI(2), NORMAL(3)
    }

    /**
     * Backing store for deflectionX and deflectionY, so resetDeflection can zero both in one loop;
     * the setters are private, so only sensor callbacks and reset change it.
     */
    private val deflection = FloatArray(2)
    var deflectionX: Float
        get() = deflection[0]
        private set(value) {
            deflection[0] = value
        }

    var deflectionY: Float
        get() = deflection[1]
        private set(value) {
            deflection[1] = value
        }

    /**
     * Read only inside registerSensor, so a change takes effect on the next registration.
     */
    var sensorDelay = SensorDelay.UI

    private fun onGravityChanged(x: Float, y: Float) {
        // The X reading is negated before storing, so the same tilt moves content the opposite way
        // along X than along Y.
        deflectionX = (x * -1f)//取反
        deflectionY = y
        // Calls layoutChildren directly rather than requestLayout, so children move on every
        // reading using the sizes from the last measure.
        layoutChildren()
    }


    /**
     * Built on first use by registerSensor, unregisterSensor or resetDeflection; detaching before
     * any registration still creates it in order to unregister.
     */
    private val gravitySensorHelper by lazy {
        GravityTracker().also { sensorHelper ->
            sensorHelper.listener = GravityTracker.ScaledTiltListener(object : GravityTracker.OnTiltListener { override fun onTilt(x: Float, y: Float) = onGravityChanged(x, y) })
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    override fun generateDefaultLayoutParams(): LayoutParams {
        return FrameLayoutParams()
    }

    private fun clamp(value: Float, min: Float, max: Float): Float {
        if (value < min) {
            return min
        }

        if (value > max) {
            return max
        }

        return value
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutChildren()
    }

    private fun layoutChildren() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val frameLayoutParams = child.layoutParams as FrameLayoutParams
            val scaleWeight = frameLayoutParams.scaleWeight
            // Every child is scaleWeight times the group's size, at least 1x because of the
            // setter, so deltaX and deltaY are never negative.
            val width = (width * scaleWeight).toInt()
            val height = (height * scaleWeight).toInt()

            // Half the overflow; with a 1000 px group and scaleWeight 1.2 the child is 1200 px and
            // deltaX is 100, so x = -100 centres it.
            val deltaX = ((width - this.width) * 0.5f).toInt()
            val deltaY = ((height - this.height) * 0.5f).toInt()
            var x = -deltaX
            var y = -deltaY

            when (frameLayoutParams.frameType) {
                FrameType.FIXED -> {
                }
                FrameType.SAME_DIRECTION -> {
                    val normalizedDeflectionX = clamp(deflectionX, -1f, 1f)
                    val normalizedDeflectionY = clamp(deflectionY, -1f, 1f)
                    // Deflection -1..1 maps x to -2*deltaX..0; with deltaX 100 and deflection 0.5,
                    // x = 100 * (0.5 - 1) = -50.
                    x = (deltaX * (normalizedDeflectionX - 1f)).toInt()
                    y = (deltaY * (normalizedDeflectionY - 1f)).toInt()
                }
                FrameType.REVERSE -> {
                    val normalizedDeflectionX = clamp(deflectionX, -1f, 1f)
                    val normalizedDeflectionY = clamp(deflectionY, -1f, 1f)
                    // Same range mirrored; with deltaX 100 and deflection 0.5, x = 100 * (-0.5 -
                    // 1) = -150.
                    x = (deltaX * (normalizedDeflectionX * -1f - 1f)).toInt()
                    y = (deltaY * (normalizedDeflectionY * -1f - 1f)).toInt()
                }
            }
            //修正边界问题
            if (x > 0) {
                x = 0
            }
            val xMixThresh = -2 * deltaX
            if (x < xMixThresh) {
                x = xMixThresh
            }

            // Same bound for Y so the top and bottom edges stay covered.
            if (y > 0) {
                y = 0
            }
            val yMixThresh = -2 * deltaY
            if (y < yMixThresh) {
                y = yMixThresh
            }
            child.layout(x, y, x + width, y + height)
        }
    }

    override fun checkLayoutParams(p: LayoutParams?): Boolean {
        // Only FrameLayoutParams pass, which is what the casts in layoutChildren and onMeasure
        // rely on.
        return p is FrameLayoutParams
    }

    fun unregisterSensor() {
        gravitySensorHelper.unregister(context)
    }

    fun registerSensor() {
        gravitySensorHelper.sensorDelay = sensorDelay.flag
        gravitySensorHelper.register(context)
    }

    /**
     * Does not relayout; children keep their place until the next sensor reading or layout pass.
     */
    fun resetDeflection() {
        gravitySensorHelper.reset()
        for (i in deflection.indices) {
            deflection[i] = 0f
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        //只支持精确模式和最大模式
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(0, 0)
            return
        }
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Children are always measured EXACTLY at the scaled size, whatever they ask for in their
        // own params.
        val childWidthSpecMode = MeasureSpec.EXACTLY

        for (i in 0 until childCount) {
            val child = this.getChildAt(i)
            val frameLayoutParams = child.layoutParams as FrameLayoutParams
            val scaleWeight = frameLayoutParams.scaleWeight
            val width = (widthSize * scaleWeight).toInt()
            val childWidthSpec =
                    MeasureSpec.makeMeasureSpec(width, childWidthSpecMode)
            val height = (heightSize * scaleWeight).toInt()
            val childHeightSpec =
                    MeasureSpec.makeMeasureSpec(height, childWidthSpecMode)
            child.measure(childWidthSpec, childHeightSpec)
        }

        // Under AT_MOST the group still takes the whole available size.
        setMeasuredDimension(widthSize, heightSize)
    }

    @SuppressLint("CustomViewStyleable")
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        val layoutParams = FrameLayoutParams()
        if (attrs == null) {
            return layoutParams
        }

        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.ParallaxGroup_Layout
        )
        // The stored int is an index into FrameType's declaration order; when the attribute is
        // absent the default is SAME_DIRECTION, not the FIXED default of FrameLayoutParams.
        layoutParams.frameType =
                FrameType.values()[typedArray.getInt(
                    R.styleable.ParallaxGroup_Layout_layout_frameType, FrameType.SAME_DIRECTION.ordinal
                )
                ]
        // XML children default to 1.2x, while code-created params default to 1x.
        layoutParams.scaleWeight =
                typedArray.getFloat(R.styleable.ParallaxGroup_Layout_layout_scaleWeight, 1.2f)
        typedArray.recycle()

        return layoutParams
    }

    override fun onDetachedFromWindow() {
        try {
            // Any failure is printed so super.onDetachedFromWindow still runs.
            unregisterSensor()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        super.onDetachedFromWindow()
    }

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        p?.let(FrameLayoutParams.Companion::from)
        // 始终返回默认参数
        return FrameLayoutParams()
    }


    class FrameLayoutParams : LayoutParams {
        var frameType: FrameType = FrameType.FIXED
        /**
         * Values below 1 become 1, so a child never ends up smaller than the group.
         */
        var scaleWeight: Float = 1f
            set(value) {
                field = if (value < 1) 1f else value
            }

        companion object {
            fun from(layoutParams: LayoutParams): FrameLayoutParams {
                return if (layoutParams is FrameLayoutParams) {
                    FrameLayoutParams().also {
                        it.frameType = layoutParams.frameType
                        it.scaleWeight = layoutParams.scaleWeight
                    }
                } else {
                    FrameLayoutParams()
                }
            }
        }

        /**
         * Width and height are passed as 0 because onMeasure ignores them and sizes from
         * scaleWeight.
         */
        constructor() : super(0, 0)
    }

}
