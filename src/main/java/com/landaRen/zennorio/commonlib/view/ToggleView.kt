/*
 * Draws and drives an animated on/off switch: a stadium-shaped track filled with a colour or a
 * bitmap, and a round thumb that slides and stretches between its two ends. onSizeChanged derives
 * all geometry, paths and bitmap shaders from the view size. onTouchEvent and the setters move a
 * four-value state machine through setState and switchState. onDraw turns the (state, lastState)
 * pair and two decaying progress values into a thumb offset through calcThumbTranslate and a
 * stretch through buildThumbPath, lowering both values by 0.1 per frame and redrawing until they
 * reach zero. The checked flag follows the ON and OFF states and is saved and restored through a
 * BaseSavedState subclass.
 */
package com.landaren.zennorio.commonlib.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.drawable.toBitmap
import app.log.SoraLog
import com.landaRen.cloudgames.Nap.R
import kotlin.math.max
import kotlin.math.min

/**
 * Extends AppCompatTextView, so its background and any text are painted by super.onDraw before the
 * switch is drawn over them.
 */
class ToggleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var viewWidth: Float = 0.0f
    /**
     * Set to 91% of the view height; the 9% left below it becomes translateY, the downward drop of
     * the thumb shadow.
     */
    private var trackHeight: Float = 0.0f

    var centerX: Float = 0.0f//中心点坐标
    var centerY: Float = 0.0f

    var moveRange = 0.0f//按钮拉伸距离
    var radius: Float = 0.0f//当前轨道半径
    var thumbSize: Float = 0.0f//按钮直径

    var padding: Float = 0.0f//轨迹跟按钮之间的间隙
    /**
     * Set to 12% of trackHeight and also copied into padding, so the gap around the thumb is the
     * same on all sides.
     */
    private var paddingTop: Float = 0.0f

    var rightBound: Float = 0.0f//弧形矩形右边线
    var bottomBound: Float = 0.0f//弧形矩形下边线

    var maxTranslateX: Float = 0.0f//打开状态按钮左边线坐标
    var midTranslateX: Float = 0.0f//打开状态左边线减去拉伸距离
    /**
     * Stays 0, so the tap-on animation can start the thumb left of its off position, giving a
     * small overshoot.
     */
    var minTranslateX: Float = 0.0f

    var onShader: BitmapShader? = null//打开状态的轨迹图片渲染
    var offShader: BitmapShader? = null//关闭状态的轨迹图片渲染
    var roundShader: BitmapShader? = null//开关的图片渲染

    var offLeftX: Float = 0.0f//关状态左边线坐标，实际就是按钮的padding值
    var translateY: Float = 0.0f//阴影y轴的偏移量

    /**
     * Invoked only after a tap; setChecked and setCheckedDelayed never call it.
     */
    private var checkedChangeListener: ((ToggleView, Boolean) -> Unit)? = null

    var onEnableListener: ((ToggleView) -> Unit)? = null //视图不可操作时的点击监听

    /**
     * Both progress values are set to 1 when a transition starts and fall by 0.1 on each onDraw
     * until they reach 0.
     */
    var pressProgress: Float = 0.0f//触摸动画执行进度
    var animProgress: Float = 0.0f//自动切换动画执行进度

    var shadowShader: RadialGradient? = null
    var sizeWidth: Int = 0
    var sizeHeight: Int = 0
    var contentWidth: Float = 0.0f
    var contentHeight: Float = 0.0f
    var startX: Float = 0.0f
    var startY: Float = 0.0f
    var colorOn: Int = DEFAULT_COLOR_ON
    var colorOff: Int = DEFAULT_COLOR_OFF

    var showShadow: Boolean = true
    private val paint = Paint()
    val trackPath = Path()
    val thumbPath = Path()
    val rect = RectF()
    /**
     * With factor 2 this returns input to the fourth power, so 0.9 maps to 0.6561. Because
     * progress counts down, the thumb moves fastest at first and settles slowly.
     */
    val interpolator = AccelerateInterpolator(2.0f)

    /**
     * Holds one of the companion state constants. lastState is the value replaced by the latest
     * setState, and calcThumbTranslate picks its formula from state minus lastState.
     */
    private var state: Int = STATE_OFF
    private var lastState: Int = STATE_OFF

    /**
     * When false, applyAlpha returns colours unchanged, so a disabled track is not faded.
     */
    var colorAlphaEnable: Boolean = true

    var drawableOn: Drawable? = null
    var drawableOff: Drawable? = null
    var drawableRound: Drawable? = null

    fun getChecked() = checked

    private var checked = false

    init {
        // Any drawable attribute left unset keeps its shader null, and onDraw falls back to
        // colorOn, colorOff or a plain thumb colour.
        var ta = getContext().obtainStyledAttributes(attrs, R.styleable.ToggleView)  //获取自定义属性和默认值
        try {
            colorOn = ta.getColor(R.styleable.ToggleView_color_on, DEFAULT_COLOR_ON)
            colorOff = ta.getColor(R.styleable.ToggleView_color_off, DEFAULT_COLOR_OFF)
            showShadow = ta.getBoolean(R.styleable.ToggleView_showShadow, true)
            drawableOn = ta.getDrawable(R.styleable.ToggleView_drawable_on)
            drawableOff = ta.getDrawable(R.styleable.ToggleView_drawable_off)
            drawableRound = ta.getDrawable(R.styleable.ToggleView_drawable_round)
            checked = ta.getBoolean(R.styleable.ToggleView_checked, false)
            state = if (checked) STATE_ON else STATE_OFF
        } finally {
            ta.recycle()
        }

        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Example with w=200, h=100: trackHeight=91, translateY=9, padding=10.92, rightBound=80.08,
     * thumbSize=69.16, radius=43.225, moveRange=8.645, maxTranslateX=119.92 and
     * midTranslateX=111.275.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        SoraLog.verbose("ToggleView onSizeChanged $w , $h")
        sizeWidth = w
        sizeHeight = h

        startX = 0.0f
        startY = 0.0f

        viewWidth = w.toFloat()
        trackHeight = h * 0.91f

        contentWidth = viewWidth - startX
        contentHeight = trackHeight - startY

        centerX = (viewWidth + startX) / 2
        centerY = (trackHeight + startY) / 2

        translateY = h - trackHeight

        paddingTop = trackHeight * 0.12f

        padding = paddingTop

        bottomBound = trackHeight - paddingTop
        rightBound = trackHeight - paddingTop
        thumbSize = rightBound - padding

        radius = (trackHeight - startY) / 2 * 0.95f
        moveRange = radius * 0.2f//按钮拉伸距离
        // Places the thumb's right edge at contentWidth minus padding, which is 200-10.92 in the
        // example.
        maxTranslateX = contentWidth - thumbSize - padding
        midTranslateX = maxTranslateX - moveRange
        offLeftX = padding
        minTranslateX = 0.0f

        // Joins a left half-circle (90° sweeping 180°) and a right half-circle (270° sweeping
        // 180°), each as tall as the track. Closing the path gives a stadium that spans the full
        // width.
        val oval = RectF(startX, startY, trackHeight, trackHeight)
        trackPath.reset()
        trackPath.arcTo(oval, 90f, 180f)
        oval.left = viewWidth - trackHeight
        oval.right = viewWidth
        trackPath.arcTo(oval, 270f, 180f)
        trackPath.close()

        // Sets the thumb's resting box in unshifted coordinates. buildThumbPath later moves its
        // edges, and onDraw translates the canvas.
        rect.left = padding
        rect.right = rightBound
        rect.top = paddingTop
        rect.bottom = bottomBound

        // Centred on the thumb's own square, fading from black at the centre to transparent at the
        // edge.
        shadowShader = RadialGradient(thumbSize / 2, thumbSize / 2, thumbSize / 2, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP)


        drawableOn?.let {
            // The on and off bitmaps are scaled to the whole track box and clipped by trackPath
            // when drawn.
            val bitmap = it.toBitmap(viewWidth.toInt(), trackHeight.toInt(), Bitmap.Config.ARGB_8888)
            bitmap?.run {
                onShader = BitmapShader(this, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }
        }

        drawableOff?.let {
            val bitmap = it.toBitmap(viewWidth.toInt(), trackHeight.toInt(), Bitmap.Config.ARGB_8888)
            bitmap?.run {
                offShader = BitmapShader(this, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }
        }

        drawableRound?.let {
            // The thumb bitmap is sized to the thumb rect, which must already be set just above.
            val bitmap = it.toBitmap(rect.width().toInt(), rect.height().toInt(), Bitmap.Config.ARGB_8888)
            bitmap?.run {
                roundShader = BitmapShader(this, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }
        }
    }

    /**
     * Takes the spec sizes whatever their mode, so wrap_content receives the full size the parent
     * offers.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(widthSize, heightSize)
    }

    /**
     * Draws the left half-circle at rest and shifts the right half by percent times moveRange. At
     * percent 1 in the example the thumb is 8.645 wider, a pill instead of a circle. This leaves
     * rect.left and rect.right shifted.
     */
    fun buildThumbPath(percent: Float) {
        thumbPath.reset()
        rect.left = padding
        rect.right = rightBound
        thumbPath.arcTo(rect, 90f, 180f)
        rect.left = padding + percent * moveRange
        rect.right = rightBound + percent * moveRange
        thumbPath.arcTo(rect, 270f, 180f)
        thumbPath.close()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Taps are handled only when at least one progress value is zero and the state is settled
        // ON or OFF. A tap during a running transition falls through to the superclass.
        if (pressProgress * animProgress == 0.0f &&
                (state == STATE_ON || state == STATE_OFF)) {
            when (event.action) {
                // Consuming ACTION_DOWN is what makes this view receive the following ACTION_UP.
                MotionEvent.ACTION_DOWN -> return true
                MotionEvent.ACTION_UP -> {
                    // A disabled view does not toggle; it reports the tap through onEnableListener
                    // instead.
                    if (!isEnabled) {
                        onEnableListener?.invoke(this)
                        return super.onTouchEvent(event)
                    }

                    // From OFF, setState(TURNING_ON) records lastState=OFF. switchState(ON) then
                    // sees lastState OFF, sets both progress values to 1 and ends with
                    // lastState=TURNING_ON and state=ON, a difference of 2. Turning off gives 1
                    // after 3, a difference of -2.
                    lastState = state
                    when (state) {
                        STATE_OFF -> setState(STATE_TURNING_ON)
                        STATE_ON -> setState(STATE_TURNING_OFF)
                    }
                    animProgress = 1.0f
                    invalidate()

                    when (state) {
                        STATE_TURNING_ON -> {
                            switchState(STATE_ON)
                        }
                        STATE_TURNING_OFF -> {
                            switchState(STATE_OFF)
                        }
                    }
                    // checked has already been flipped by setState(ON or OFF), so the listener
                    // receives the new value.
                    checkedChangeListener?.invoke(this, checked)
                }
            }
        }
        return super.onTouchEvent(event)
    }

    // 根据状态变化计算按钮x轴位移
    fun calcThumbTranslate(animPercent: Float): Float {

        SoraLog.verbose("ToggleView calcBTranslate state : $state , lastState : $lastState")

        var bTranslateX = 0.0f

        // The companion values OFF=1, TURNING_ON=2, TURNING_OFF=3 and ON=4 make this difference
        // encode the kind of transition.
        val stateDiff = state - lastState

        when (stateDiff) {
            1 -> {
                bTranslateX = when (state) {
                    // Tap on (difference 2, state ON): at animPercent 0.6561 in the example the
                    // position is 119.92-119.92×0.6561=41.24, then it grows to 119.92.
                    STATE_ON -> maxTranslateX - (maxTranslateX - midTranslateX) * animPercent
                    STATE_TURNING_ON -> minTranslateX - (minTranslateX - offLeftX) * animPercent
                    else -> bTranslateX
                }
            }
            2 -> {
                bTranslateX = when (state) {
                    STATE_ON -> maxTranslateX - (maxTranslateX - minTranslateX) * animPercent
                    STATE_ON -> midTranslateX - (midTranslateX - offLeftX) * animPercent
                    else -> bTranslateX
                }
            }
            -1 -> {
                bTranslateX = when (state) {
                    // Tap off (difference -2, state OFF): the position starts near midTranslateX,
                    // 10.92+100.355×0.6561=76.76 in the example, and ends at offLeftX.
                    STATE_OFF -> offLeftX + (minTranslateX - offLeftX) * animPercent
                    STATE_TURNING_OFF -> midTranslateX + (maxTranslateX - midTranslateX) * animPercent
                    else -> bTranslateX
                }
            }
            3 -> {
                // Reached by setChecked(true) from OFF. With animProgress 0 the thumb jumps
                // straight to maxTranslateX; after setCheckedDelayed it slides there.
                bTranslateX = maxTranslateX - (maxTranslateX - offLeftX) * animPercent
            }
            -3 -> {
                bTranslateX = offLeftX + (maxTranslateX - offLeftX) * animPercent
            }
            -2 -> {
                bTranslateX = when (state) {
                    STATE_TURNING_ON -> minTranslateX + (maxTranslateX - minTranslateX) * animPercent
                    STATE_OFF -> offLeftX + (midTranslateX - offLeftX) * animPercent
                    else -> bTranslateX
                }
            }
            0 -> {
                bTranslateX = when (state) {
                    STATE_OFF -> offLeftX
                    STATE_ON -> maxTranslateX
                    else -> bTranslateX
                }
            }
        }
        SoraLog.verbose("ToggleView calcBTranslate result : $bTranslateX , bOffLeftX : $offLeftX")
        // Subtracting offLeftX is needed because thumbPath is already built starting at padding.
        return bTranslateX - offLeftX
    }

    override fun onDraw(canvas: Canvas) {
        var i = 0
        super.onDraw(canvas)
        paint.isAntiAlias = true

        // A switch that is turning off still shows the on track until setState reaches OFF.
        val isOn = state == STATE_ON || state == STATE_TURNING_OFF
        paint.style = Paint.Style.FILL

        // paint.setShader returns the shader it was given, so the colour fallback runs only when
        // no bitmap shader exists for this side.
        if (pickShader(isOn)?.let {
                    paint.setShader(it) != null
                } != true) {
            paint.setShader(null)
            paint.color = getTrackColor(isOn)
        }

        canvas.drawPath(trackPath, paint)

        // Clamps at 0 so the progress values never go negative and the redraw loop below ends
        // after about ten frames.
        pressProgress = (pressProgress - 0.1f).takeIf { it > 0 } ?: 0f
        animProgress = (animProgress - 0.1f).takeIf { it > 0 } ?: 0f

        val pressT = interpolator.getInterpolation(pressProgress)
        val animT = interpolator.getInterpolation(animProgress)

        canvas.save()

        val transX = calcThumbTranslate(animT)
        SoraLog.verbose("ToggleView btn transX : $transX")
        // Shifts down by translateY first, so the shadow pass is drawn below the thumb.
        canvas.translate(transX, translateY)

        buildThumbPath(
                when (state) {
                    // Turning states use 1-animT, so the stretch grows as progress decays. Settled
                    // states shrink the pill back to a circle.
                    STATE_TURNING_OFF,
                    STATE_TURNING_ON -> 1f - animT
                    else -> animT
                })
        if (showShadow) {
            paint.style = Paint.Style.FILL
            paint.color = -0xcccccd
            paint.setShader(shadowShader)
            canvas.drawPath(thumbPath, paint)
        }

        paint.setShader(null)

        // Undoes the vertical shadow offset, so the thumb itself sits at track height.
        canvas.translate(0f, -translateY)

        // Shrinks the thumb to 98% around the centre of its square, leaving a thin rim of the
        // shadow visible.
        canvas.scale(0.98f, 0.98f, thumbSize / 2, thumbSize / 2)//圆形
        paint.style = Paint.Style.FILL

        if (roundShader?.let {
                    paint.setShader(it) != null
                } != true) {
            // With no thumb shader, the paint shader is already null, so this colour fills the
            // thumb.
            paint.color = -0x1
        }

        canvas.drawPath(thumbPath, paint)

        // Keeps requesting frames while either progress is above zero.
        if (pressProgress > i || animProgress > i) {
            invalidate()
        }
    }

    /**
     * Only the settled ON or OFF state is restored; lastState is left as is, so calcThumbTranslate
     * sees whatever difference results.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val savedState = state as? ToggleViewSavedState
        if (savedState != null) {
            super.onRestoreInstanceState(savedState.superState)
            checked = savedState.checked
            this.state = if (checked) STATE_ON else STATE_OFF
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val savedState = ToggleViewSavedState(superState)
        savedState.checked = checked
        return savedState
    }

    private fun getTrackColor(isOn: Boolean): Int {
        val origin = if (isOn) {
            colorOn
        } else {
            colorOff
        }
        // A disabled track uses 30% alpha: 0.3×255 gives 76.
        return if (!isEnabled) applyAlpha(0.3f, origin)
        else origin
    }

    private fun applyAlpha(defaultAlpha: Float, origin: Int): Int {
        if (!colorAlphaEnable) return origin
        val alpha = (defaultAlpha * 0xFF).toInt()
        val fixAlpha = min(0xFF, max(0x0, alpha))
        // Replaces the top byte with the clamped alpha and keeps the RGB bits, so adding the two
        // parts cannot carry.
        return (fixAlpha shl 24) + (origin and 0x00FFFFFF)
    }

    private fun pickShader(isOn: Boolean) = if (isOn) {
        onShader
    } else {
        offShader
    }

    /**
     * Only the settled states change checked; turning states leave it alone.
     */
    private fun setState(newState: Int) {
        if (!checked && newState == STATE_ON) {
            checked = true
        } else if (checked && newState == STATE_OFF) {
            checked = false
        }
        lastState = state
        state = newState
        postInvalidate()
    }

    /**
     * Starting both progress values at 1 begins the animation. pressProgress is set only when the
     * move comes from the opposite side.
     */
    @Synchronized
    private fun switchState(switchState: Int) {
        if (switchState == STATE_ON || switchState == STATE_OFF) {
            if (switchState == STATE_ON && (lastState == STATE_OFF || lastState == STATE_TURNING_ON)) {
                pressProgress = 1.0f
            } else if (switchState == STATE_OFF && (lastState == STATE_ON || lastState == STATE_TURNING_OFF)) {
                pressProgress = 1.0f
            }
            animProgress = 1.0f
            setState(switchState)
        }
    }

    /**
     * Leaves the progress values unchanged, so when no animation is running the thumb jumps to its
     * new end without animating.
     */
    fun setChecked(isChecked: Boolean) {
        setState(if (isChecked) STATE_ON else STATE_OFF)
    }

    /**
     * Sets checked at once, so getChecked reports the new value during the 300 ms wait before the
     * animated switch runs.
     */
    fun setCheckedDelayed(isChecked: Boolean) {
        checked = isChecked
        postDelayed({
            switchState(if (isChecked) STATE_ON else STATE_OFF)
        }, 300)
    }

    fun setOnCheckedChangeListener(listener: ((ToggleView, Boolean) -> Unit)?) {
        checkedChangeListener = listener
    }

    /**
     * Turns every tap into a request: the view disables itself, stops fading and passes the
     * current value and its inverse to the listener. It does not toggle, so the caller must call
     * setChecked to apply a change.
     */
    fun setPreCheckChangeListener(listener: (ToggleView, Boolean, Boolean) -> Unit) {
        isEnabled = false
        colorAlphaEnable = false
        onEnableListener = {
            val oldChecked = checked
            val newChecked = !oldChecked
            listener(this@ToggleView, oldChecked, newChecked)
        }
    }

    /**
     * Adds the checked flag to the standard view saved state.
     */
    internal class ToggleViewSavedState : BaseSavedState {

        var checked: Boolean = false

        override fun toString(): String {
            return ("MiHoYo.ToggleView.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " checked=" + checked + "}")
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            // Written as a boxed value; the parcel constructor reads it back the same way and
            // falls back to false if the value is not a Boolean.
            out.writeValue(checked)
        }

        constructor(superState: Parcelable?) : super(superState) {

        }

        private constructor(`in`: Parcel) : super(`in`) {
            checked = `in`.readValue(null) as? Boolean ?: false
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ToggleViewSavedState> = object : Parcelable.Creator<ToggleViewSavedState> {
                override fun createFromParcel(`in`: Parcel): ToggleViewSavedState? {
                    return ToggleViewSavedState(`in`)
                }

                override fun newArray(size: Int): Array<ToggleViewSavedState?> {
                    return arrayOfNulls(size)
                }
            }

        }
    }

    companion object {
        /**
         * The numeric order of these four states matters, because calcThumbTranslate subtracts
         * them.
         */
        const val STATE_ON = 4

        const val STATE_OFF = 1

        const val STATE_TURNING_ON = 2

        const val STATE_TURNING_OFF = 3

        const val DEFAULT_COLOR_ON = -0x100

        const val DEFAULT_COLOR_OFF = -0x1

    }
}
