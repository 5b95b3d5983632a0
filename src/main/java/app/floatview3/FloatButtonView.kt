/*
 * Shows a pill-shaped button that is square on the left and rounded on the right, which the user
 * can drag vertically and partly off the left edge of the screen. The outer layout holds one inner
 * draggable child. That child builds its icon and label once, places itself from the screen size
 * and orientation, and keeps its own touch state between events. A press records the start point
 * and derives a scale between screen and layout coordinates. Moves shift the margins and stop the
 * press counting as a tap once the finger passes the slop. Release then reports a click, dismisses
 * the button when it was dragged far enough left, or moves it clear of the touchable rect, and
 * each stage reports to the optional FloatViewEvent listener.
 */
package app.floatview3

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.display.DisplayUtils
import kotlin.math.abs
import kotlin.math.min

@SuppressLint("ViewConstructor")
class FloatButtonView(
    private var activity: Activity,
    private val buttonText: String,
    private val buttonBgColor: String?,
    private val buttonTextColor: String?,
    private val eventListener: FloatViewEvent?,
) : RelativeLayout(activity) {
    private var dragButton: DraggableButton? = null

    /**
     * Creates the only child; the outer layout adds no other views, so all sizing and touch
     * handling happen inside DraggableButton.
     */
    init {
        val btn = DraggableButton(context)
        dragButton = btn
        addView(btn)
    }

    /**
     * Only the reference is replaced: later screen-size and touchable-rect lookups use the new
     * activity, but the current position is not recomputed until the next attach, orientation flip
     * or press.
     */
    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    @SuppressLint("SetTextI18n")
    private inner class DraggableButton(context: Context) : RelativeLayout(context) {
        /**
         * Both sizes are in dp and go through DisplayUtils.dp2px; minWidth becomes the view's
         * minimum width and buttonHeight its fixed layout height.
         */
        val minWidth = 68
        val buttonHeight = 24
        /**
         * Touch offset inside the view at ACTION_DOWN; subtracting it from a raw screen coordinate
         * gives where the view's top-left corner should land.
         */
        var downX = 0
        var downY = 0
        /**
         * Raw screen position at ACTION_DOWN, the centre of the slop square that decides whether
         * the release counts as a tap.
         */
        var startRawX = 0
        var startRawY = 0
        /**
         * True from each ACTION_DOWN until a move leaves the slop square; after that, release is
         * handled as a drag.
         */
        var tapPending: Boolean
        val touchSlop: Int            // touchSlop 是一个误差范围，比如手指快速从ActionDOWN到ACTION_UP 由于速度太快了，系统可能就误以为他是乱动，是move，实际他就是手抖了一下而已，这个值就是为了处理这种情况。超过这个值才算MOVE
        var scale: Float               // 上次的缩放大小
        /**
         * Refreshed from DisplayUtils on attach and on each ACTION_DOWN; when it is null, attach
         * skips the overlap adjustment and release places the button flush left.
         */
        var touchArea: Rect? = null    // 可触摸区域
        private var lastOrientation: Int? = null // 1 为横屏，2 为竖屏

        init {
            isClickable = true
            updateLayout()
            // Any failure to parse the configured colour falls back to blue, so a bad value never
            // stops construction.
            val ect = let {
                try { Color.parseColor(buttonBgColor) } catch (e: Exception) {
                    "parse bg color error use default:$e"
                    Color.BLUE
                }
            }
            // cornerRadii pairs run top-left, top-right, bottom-right, bottom-left, so only the
            // right corners get this large radius and the left edge stays square.
            var cornersRadius: Int = DisplayUtils.getScreenWidth(activity) / 2//视屏幕宽的一半个大小的圆角----药丸型
            val gradientDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = floatArrayOf(
                    0f, 0f,
                    cornersRadius.toFloat(), cornersRadius.toFloat(),
                    cornersRadius.toFloat(), cornersRadius.toFloat(),
                    0f, 0f
                )
                setColor(ect)//自定义背景色
            }
            background = gradientDrawable

            // The text colour is parsed the same way, falls back to white, and is shared by the
            // icon tint and the label.
            val etc = let {
                try { Color.parseColor(buttonTextColor) } catch (e: Exception) {
                    "parse text color error use default:$e"
                    Color.WHITE
                }
            }
            // The icon drawable is looked up by name at runtime, and any exception while building
            // it is caught, so the label is still added without the icon.
            try {
                val resourceId = context.resources.getIdentifier(
                    "rennotro_arrow_back_round", "drawable", context.packageName
                )
                //资源文件id
                val layoutParamsIcon = LayoutParams(DisplayUtils.dp2px(16), DisplayUtils.dp2px(16)).apply {
                    // A 2 dp margin plus 16 dp of width puts the icon's right edge at 18 dp, which
                    // matches the label's left margin below.
                    setMargins(DisplayUtils.dp2px(2), 0, 0, 0)
                    addRule(CENTER_VERTICAL)
                }
                val iconImageView = ImageView(context).apply {
                    this.layoutParams = layoutParamsIcon
                    scaleType = ImageView.ScaleType.FIT_XY
                    setImageResource(resourceId)
                    setColorFilter(etc)//自定义按钮字体同一颜色
                }
                addView(iconImageView)//资源加入
            } catch (e: Exception) {
                "get resource id error:$e"
            }
            // This full-height, wrap-width label is what makes the button wider than its minimum;
            // the 8 dp right margin keeps the text off the rounded end.
            val textView = TextView(context).apply {
                text = "返回$buttonText"
                setTextColor(etc)//自定义按钮字体颜色
                gravity = Gravity.CENTER
                includeFontPadding = false
                textSize = 10f
                setSingleLine(true)
                val layoutParamsText = LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT
                ).apply {
                    setMargins(DisplayUtils.dp2px(18), 0, DisplayUtils.dp2px(8), 0)
                    addRule(CENTER_VERTICAL)
                }
                this.layoutParams = layoutParamsText
            }
            addView(textView)//文字加入
            //初始化触碰判定因子
            tapPending = true
            // A finger must stay strictly within 5 dp of the start point on both axes for the
            // press to remain a tap.
            touchSlop = DisplayUtils.dp2px(5)
            scale = 1f //初始缩放
        }

        /**
         * Layout params are rebuilt only on the first call or when width versus height flips,
         * which resets the left margin to 0 and the top to a default. The default top centres the
         * button at half the screen width in portrait and a quarter of it in landscape. For
         * example, a 1080 px wide portrait screen with a 72 px height gives 540 - 36 = 504.
         */
        private fun updateLayout() {
            val screenWidth = DisplayUtils.getScreenWidth(activity)
            val screenHeight = DisplayUtils.getScreenHeight(activity)
            val screenOrientation =
                if (screenWidth > screenHeight) 1 else 2
            if (lastOrientation == null || screenOrientation != lastOrientation) {
                val w = DisplayUtils.dp2px(minWidth)
                val h = DisplayUtils.dp2px(buttonHeight)
                val layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT, h
                )
                this.minimumWidth = w
                if (screenWidth > screenHeight) {//横屏
                    lastOrientation = 1
                    layoutParams.setMargins(0, screenWidth / 4 - h / 2, 0, 0)
                } else {//竖屏
                    lastOrientation = 2
                    layoutParams.setMargins(0, screenWidth / 2 - h / 2, 0, 0)
                }
                this.layoutParams = layoutParams
            }
        }

        /** 控件大小变化还原坐标 */
        private fun clampToEdge() {
            // The button's default rect starts at the left edge and uses the minimum width. If it
            // overlaps the touchable rect, landscape moves the button down by the rect's bottom
            // and portrait moves it right to the rect's right edge.
            val params = layoutParams as? RelativeLayout.LayoutParams
            if (params != null) {
                val viewRect = Rect(
                    0, params.topMargin, this.minimumWidth, params.topMargin + params.height
                )
                if (touchArea != null && viewRect.intersect(touchArea ?: return)) {
                    if (DisplayUtils.getScreenWidth(activity) > DisplayUtils.getScreenHeight(activity))
                        params.setMargins(
                            0, params.topMargin + (touchArea ?: return).bottom, 0, 0
                        )
                    else params.setMargins((touchArea ?: return).right, params.topMargin, 0, 0)
                }
            }
            layoutParams = params
        }

        /** 获取原生的点击x */
        private fun getRawX(event: MotionEvent): Float {
            return event.rawX
        }

        /** 获取原生的点击y */
        private fun getRawY(event: MotionEvent): Float {
            return event.rawY
        }

        /** 手指松开后：左侧隐藏/右侧回弹/过滤区域回弹*/
        private fun snapToEdge(tdX: Int, tdY: Int) {
            // The button is dismissed when its left edge ended at least half its current width
            // past the left side of the screen; with width 200, tdX -100 dismisses and -99 does
            // not.
            val sRW = width//获取的缩放的宽
            if (tdX < 0 && abs(tdX) >= sRW / 2) eventListener?.onDismiss()
            else {
                val params = layoutParams as? RelativeLayout.LayoutParams
                if (params != null) {
                    // The proposed rect and the touchable rect are both divided by scale so the
                    // overlap test runs in layout units. On overlap, landscape places the button
                    // below the rect and portrait places it at the rect's right edge; otherwise it
                    // returns flush left at the released height.
                    val viewRect = Rect(
                        0, (tdY / abs(scale)).toInt(),//缩放后的高
                        this.measuredWidth, (tdY / abs(scale)).toInt() + this.measuredHeight
                    )
                    touchArea?.apply {
                        val touchAreaShow = Rect(
                            (left / abs(scale)).toInt(), (top / abs(scale)).toInt(),
                            (right / abs(scale)).toInt(), (bottom / abs(scale)).toInt()
                        )
                        if (viewRect.intersect(touchAreaShow)) if (DisplayUtils.getScreenWidth(activity) > DisplayUtils.getScreenHeight(activity)) {
                            params.setMargins(
                                0, (tdY / scale).toInt() + touchAreaShow.bottom, 0, 0
                            )
                        } else {
                            params.setMargins(
                                touchAreaShow.right, (tdY / abs(scale)).toInt(), 0, 0
                            )
                        }
                        else params.setMargins(0, (tdY / abs(scale)).toInt(), 0, 0)
                    } ?: {
                        params.setMargins(0, (tdY / abs(scale)).toInt(), 0, 0)
                    }.invoke()
                }
                this.layoutParams = params
            }
        }

        /** 拖拽移动：竖向移动和停留移动 */
        private fun dragTo(tdX: Int, tdY: Int) {
            val params = layoutParams as? RelativeLayout.LayoutParams
            if (params != null) {
                // Dragging left pushes the view off-screen by at most its own measured width; with
                // width 200, tdX -350 gives a margin of -200. When tdX is zero or more, the left
                // margin keeps its last value, and the top always follows tdY divided by scale.
                val sW = params.leftMargin
                val sRW = this.measuredWidth

                params.setMargins(
                    if (tdX < 0) 0 - min(
                        abs(tdX), sRW
                    ) else sW, (tdY / abs(scale)).toInt(), 0, 0
                )
            }
            layoutParams = params
        }

        /**
         * On attach, the button re-checks orientation, fetches the touchable rect and moves off
         * that rect before it is first shown.
         */
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            updateLayout()
            touchArea = DisplayUtils.getOrRefreshTouchableRect(activity)
            clampToEdge()
        }

        /**
         * Only the orientation check runs here; the touchable rect is refreshed on the next attach
         * or press.
         */
        override fun onConfigurationChanged(newConfig: Configuration?) {
            super.onConfigurationChanged(newConfig)
            updateLayout()
        }

        override fun onTouchEvent(event: MotionEvent?): Boolean {
            when {
                event != null && event.action == MotionEvent.ACTION_DOWN -> {
                    touchArea = DisplayUtils.getOrRefreshTouchableRect(activity)//初始化可触摸区域
                    eventListener?.onTouchDown()
                    //初始化自定义点击判定因子，每次按下都从头开始
                    tapPending = true
                    downX = event.x.toInt()
                    downY = event.y.toInt()
                    startRawX = getRawX(event).toInt()
                    startRawY = getRawY(event).toInt()
                    // startTop is the view's top on screen, and dividing it by the layout top
                    // margin gives scale. For example, a screen top of 750 with a margin of 500
                    // gives 1.5, and a later tdY of 900 then maps to a margin of 600. If either
                    // value is zero, the previous scale is kept.
                    val startTop = startRawY - downY
                    var params = layoutParams as? RelativeLayout.LayoutParams
                    if (params != null) {
                        if (params.topMargin != 0 && startTop != 0) {//两个相除是缩放的大小
                            scale = abs(startTop.toFloat()) / abs(params.topMargin.toFloat())
                            if (scale == 0f) scale = 1f//缩放为0时重置为1
                        }
                    }
                    layoutParams = params
                }

                event != null && event.action == MotionEvent.ACTION_MOVE -> {
                    val tdX = getRawX(event).toInt() - downX
                    val tdY = getRawY(event).toInt() - downY
                    dragTo(tdX, tdY)
                    // Once the raw point leaves the open ±touchSlop square around the start, the
                    // press stops being a tap for the rest of the gesture; the view still follows
                    // the finger while inside the square.
                    if (getRawX(event).toInt() > startRawX - touchSlop && getRawX(event).toInt() < startRawX + touchSlop && getRawY(
                            event
                        ).toInt() > startRawY - touchSlop && getRawY(event).toInt() < startRawY + touchSlop
                    ) {
                    } else {
                        tapPending = false
                    }
                }

                // CANCEL is handled like UP, except that a cancelled press that barely moved does
                // not fire onClick.
                event != null && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) -> {
                    eventListener?.onTouchUp()
                    // A tap never moves the view on release; only a drag goes through snapToEdge.
                    if (tapPending) { if (event.action == MotionEvent.ACTION_UP) eventListener?.onClick() }//移动没有超过滑动因子则触发点击
                    else {
                        var tdX = getRawX(event).toInt() - downX
                        var tdY = getRawY(event).toInt() - downY
                        /** 判断超出屏幕 */
                        val navigationBarHeight = DisplayUtils.getNavigationBarHeight(context)//虚拟按键的高度
                        // A drag released with its top edge above the navigation bar height is
                        // placed at that height instead, before scaling.
                        tdY = if (tdY < navigationBarHeight) navigationBarHeight else tdY //不小于虚拟按键的高度
                        snapToEdge(tdX, tdY)
                    }
                    // Clearing these is harmless, because the next ACTION_DOWN sets them again
                    // before any MOVE reads them.
                    startRawX = 0
                    startRawY = 0
                    downX = 0
                    downY = 0
                }
            }
            // Because isClickable is set in init, the base implementation consumes the stream, so
            // MOVE and UP keep arriving here.
            return super.onTouchEvent(event)
        }
    }
}
