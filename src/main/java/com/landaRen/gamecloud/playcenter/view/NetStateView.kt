/*
 * Shows a small overlay with a network-type icon, latency, loss, bandwidth and frame rate, and
 * lets the user drag it along the screen edges. Values arrive from the viewModel's items stream
 * and go into applyStats. The first applyStats call also restores lastRecord through applyRecord.
 * Dragging becomes possible only after attachListener puts the touch listener on the drag icon:
 * ACTION_DOWN builds the edge bands, ACTION_MOVE shifts ConstraintLayout margins and flips the
 * layout when the finger enters a band, and ACTION_UP animates a snap to an edge. When that
 * animation ends, onPositionChanged reports the side and centre fraction, the same pair a
 * NetStateViewRecord stores for applyRecord to rebuild.
 */
package com.landaren.gamecloud.playcenter.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.landaRen.cloudgames.Nap.R
import app.language.LanguageManager
import app.log.SoraLog
import app.notch.MetricsStore
import app.util.NetworkMonitor
import app.util.ScreenUtils2
import app.util.ViewUtils2
import utils.dp2px
import utils.gone
import utils.invisible
import utils.show
import app.util2.findActivityFromView
import com.google.gson.annotations.SerializedName
import java.text.DecimalFormat
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Screen width and height are taken as the longer and shorter window sides, so all edge, snap and
 * percent math treats the window as landscape. Positions are start/top margins in a
 * ConstraintLayout parent, and the laid-out left/top are compared directly with those screen
 * sizes. The math therefore matches real screen positions only when the parent spans the screen
 * from its origin.
 */
class NetStateView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {

        // 默认横向显示
        const val DEFAULT_ORIENTATION = 0

        const val DEFAULT_OFFSET = 10

        /**
         * Alpha of the whole inflated content until attachListener raises it to 1, so the
         * display-only overlay stays faint.
         */
        private const val IDLE_ALPHA = 0.35f

        /**
         * Thickness of the top and bottom bands built in updateEdgeRects; a pointer inside one of
         * them switches a vertical view to horizontal.
         */
        private val BAR_HEIGHT = 32.dp2px()

        /**
         * Width of the left and right bands; a pointer inside one of them switches a horizontal
         * view to vertical.
         */
        private val PANEL_WIDTH = 80.dp2px()

        private const val  KEY_NET_STATE_RECORD = "key_net_state_record"

        // 根据网络等级与当前网络类型（WiFi/移动网络）选择图标
        fun getSignalIcon(level: Int): Int {
            // When NetworkMonitor.checkConnected() returns true the wifi icon set is used,
            // otherwise the mobile set. In both sets levels 1, 2 and 3 map to yellow, orange and
            // red, and any other level, including 0 or a negative one, falls back to green.
            if (NetworkMonitor.checkConnected()) {
                return when (level) {
                    1 -> R.drawable.net_wifi_yellow
                    2 -> R.drawable.net_wifi_orange
                    3 -> R.drawable.net_wifi_red
                    else -> R.drawable.net_wifi_green
                }
            }

            return when (level) {
                1 -> R.drawable.net_mobile_yellow
                2 -> R.drawable.net_mobile_orange
                3 -> R.drawable.net_mobile_red
                else -> R.drawable.net_mobile_green
            }
        }

        /**
         * Uses the same level scale as getSignalIcon (1 notice, 2 warn, 3 error, anything else
         * success), so applyStats can colour text to match the icon.
         */
        fun getSignalColor(level: Int): Int {
            return when (level) {
                1 -> R.color.function_notice
                2 -> R.color.function_warn
                3 -> R.color.function_error
                else -> R.color.function_success
            }
        }
    }

    /**
     * Callbacks for the host of a drag: onEdgesUpdated fires on every ACTION_DOWN, and
     * onDragFinished fires right after the snap animation is started, before it ends.
     */
    interface DragListener {

        fun onDragStart()

        fun onDragFinished()

        /**
         * The four rects are this view's own fields and are overwritten by the next
         * updateEdgeRects, so a listener that keeps them past the call has to copy them. They use
         * raw screen coordinates, the same space as MotionEvent.rawX/rawY.
         */
        fun onEdgesUpdated(hTop: Rect, hBottom: Rect, vLeft: Rect, vRight: Rect)


    }

    /**
     * Saved layout of the overlay. Gson writes the keys side, percent and flags, and also accepts
     * the short keys a, b and c when reading. percent is the centre as a fraction of the screen
     * width for SIDE_TOP/SIDE_BOTTOM and of the screen height for SIDE_LEFT/SIDE_RIGHT. flags
     * needs at least five entries, indexed by the INDEX_FLAG_ constants, because applyRecord reads
     * indices 0 to 4 with no size check.
     */
    @Keep
    data class NetStateViewRecord(
        // 所在边 0:上 1:下 2:左 3:右
        @SerializedName(alternate = ["a"], value = "side")
        var side: Int,

        // 初始状态下的中心点
        @SerializedName(alternate = ["b"], value = "percent")
        var percent: Float,

        // 前 5 位代表显示哪个，
        @SerializedName(alternate = ["c"], value = "flags")
        val flags: MutableList<Boolean>
    ) {

        // 重置方法
        fun reset() {
            // Mutates this instance in place to the values createDefault builds, so every holder
            // of the instance sees the reset. flags is a val, so the list is refilled rather than
            // replaced.
            side = SIDE_TOP
            percent = 0.5f
            flags.clear()
            flags.addAll(mutableListOf(true, true, true, true, true))
        }

        companion object {
            const val SIDE_TOP = 0
            const val SIDE_BOTTOM = 1
            const val SIDE_LEFT = 2
            const val SIDE_RIGHT = 3

            const val INDEX_FLAG_NETWORK_TYPE = 0
            const val INDEX_FLAG_LATENCY = 1
            const val INDEX_FLAG_LOSS = 2
            const val INDEX_FLAG_BANDWIDTH = 3
            const val INDEX_FLAG_FPS = 4


            /**
             * Top edge, centred at 0.5, with all five items shown.
             */
            fun createDefault(): NetStateViewRecord {
                return NetStateViewRecord(SIDE_TOP, 0.5f, mutableListOf(true, true, true, true, true))
            }
        }
    }

    // 记录当前的边界，更新边界时，也会将该值更新为当前边界
    @JvmField
    var limitRect: Rect? = null

    // 当viewModel数据回调后，应用上一次的记录
    private var recordApplied = false

    // 临时记录上一次的状态记录，用户刚进入展示时，应用上一次的记录
    var lastRecord: NetStateViewRecord? = null

    private var pendingOrientation = 0

    var isAnimating = false


    /**
     * Returns the shorter window side when an activity can be found from this view, otherwise the
     * real screen height; getScreenWidth mirrors this with the longer side.
     */
    private fun getScreenHeight() = findActivityFromView()
        ?.let { ScreenUtils2.getMinWindowSide(it) }
        ?: ScreenUtils2.getRealScreenHeight(context)


    private fun getScreenWidth() = findActivityFromView()
        ?.let { ScreenUtils2.getMaxWindowSide(it) }
        ?: ScreenUtils2.getRealScreenWidth(context)


    /**
     * When true, applyRecord returns at once and leaves layout, visibility and lastRecord
     * untouched; dragging is not affected.
     */
    var locked = false
    private var dragListener: DragListener? = null
    /**
     * Stays false until attachListener runs. Until then the touch listener declines every event
     * and applyOrientation leaves the background alone.
     */
    private var touchEnabled = false

    /**
     * Previous raw pointer position. Each ACTION_MOVE turns the difference into a margin delta,
     * and up or cancel resets it to 0.
     */
    private var lastRawX = 0
    private var lastRawY = 0

    // 在以下边界，判定需要调整方向
    private val topEdge = Rect()
    private val bottomEdge = Rect()
    private val leftEdge = Rect()
    private val rightEdge = Rect()
    /**
     * Source of the stats; init observes its items and passes each value to applyStats.
     */
    val viewModel = MetricsStore()

    // 位置变化回调：所在边与中心点比例
    var onPositionChanged: (Int, Float) -> Unit = { _, _ -> }

    /**
     * Derives the saved pair from the laid-out bounds. Example: a horizontal view with left 1000
     * and right 1400 on a 2400-wide screen has centre 1200, giving percent 0.5; if its top is
     * below half the screen height, the side is SIDE_BOTTOM. In vertical mode the side test
     * compares the left edge, not the centre, with half the width.
     */
    fun notifyPositionChanged() {

        if (orientation != HORIZONTAL) {
            // 左边缘超过屏幕一半则视为贴右侧
            val side = if (left >= getScreenWidth() / 2) {
                NetStateViewRecord.SIDE_RIGHT  // 右侧
            } else {
                NetStateViewRecord.SIDE_LEFT  // 左边
            }

            onPositionChanged.invoke(side, ((top + bottom) / 2f / getScreenHeight().toFloat()))
        } else {
            val side = if (top < getScreenHeight() / 2) {
                NetStateViewRecord.SIDE_TOP // 上边
            } else {
                NetStateViewRecord.SIDE_BOTTOM // 下边
            }

            onPositionChanged.invoke(side, ((left + right) / 2f / getScreenWidth().toFloat()))
        }


    }

    /**
     * Installed only on the drag icon, by attachListener. A gesture runs ACTION_DOWN, then any
     * number of ACTION_MOVE, then ACTION_UP or ACTION_CANCEL. Any other action, or a null event,
     * is not consumed.
     */
    private val touchListener = object : OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {

            if (!touchEnabled) return false

            if (event?.action == MotionEvent.ACTION_DOWN) {
                lastRawX = event.rawX.toInt()
                lastRawY = event.rawY.toInt()
                // Bands are rebuilt for each gesture so they follow the current window size; this
                // call also switches to the highlight background.
                updateEdgeRects()

                return true
            } else if (event?.action == MotionEvent.ACTION_MOVE) {

                val rawX = event.rawX.toInt()
                val rawY = event.rawY.toInt()
                // Deltas come from raw coordinates, so the view moving under the finger does not
                // feed back into them. Example: last 500 and now 512 give dX 12.
                val dX = rawX - lastRawX
                val dY = rawY - lastRawY
                lastRawX = rawX
                lastRawY = rawY


                // The view moves first. Then the raw pointer, not the view bounds, is tested
                // against the bands, so the flip happens when the finger enters a band.
                updateMargins(dX, dY)
                handleDrag(rawX, rawY, dX, dY)

                return true
            } else if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
                lastRawX = 0
                lastRawY = 0
                // Even a tap with no movement ends in finishDrag and therefore snaps.
                finishDrag()

                return true
            }

            return false
        }

    }

    /**
     * The stored rect is the area computeSnapPoint steers around on later snaps, both from
     * finishDrag and from applyRecord's default argument.
     */
    fun setLimitRect(rect: Rect?) {
        limitRect = rect
        refreshLayout()
    }

    /**
     * Ends a drag: restores the static background, snaps to an edge for the current orientation
     * and animates there. updateIconGravity and onDragFinished run at once, against the bounds
     * before the animation moves the view. The final position is reported later, by animateTo's
     * end callback.
     */
    private fun finishDrag() {
        val container = findViewById<LinearLayout>(R.id.llNetStateContainer)

        container.background = createBackground(false)

        // The two branches differ only in the orientation passed to computeSnapPoint.
        if (orientation == VERTICAL) { // 竖向
            // 重新计算终点
            val endPoint = computeSnapPoint(
                VERTICAL,
                Rect(left, top, right, bottom),
                limitRect
            )

            SoraLog.verbose("onDragEnd , endLeft : ${endPoint.x}, endTop : ${endPoint.y}")

            // 做动画，到达终点
            animateTo(left.toFloat(), endPoint.x.toFloat(), top.toFloat(), endPoint.y.toFloat())
        } else { // 横向
            // 重新计算终点
            val endPoint = computeSnapPoint(
                HORIZONTAL,
                Rect(left, top, right, bottom),
                limitRect
            )
            SoraLog.verbose("onDragEnd , endLeft : ${endPoint.x} , endTop : ${endPoint.y}")
            animateTo(left.toFloat(), endPoint.x.toFloat(), top.toFloat(), endPoint.y.toFloat())
        }

        updateIconGravity()

        dragListener?.onDragFinished()
    }

    /**
     * applyOrientation is called before orientation is assigned, so it still receives the old
     * value as from. Both the outer layout and the inner container are flipped so the items
     * restack. Corners count only as top or bottom band, because the side bands stop BAR_HEIGHT
     * short of each end.
     */
    private fun handleDrag(x: Int, y: Int, dx: Int, dy: Int) {
        SoraLog.verbose("Dragging : ($x, $y), ($dx, $dy)")
        // 1. 判断是否需要 转换方向
        if (orientation == HORIZONTAL) {
            // 如果进入 左边 /右边 ，转换方向
            val containLeft = leftEdge.contains(x, y)
            val containRight = rightEdge.contains(x, y)


            if (containLeft || containRight) {
                applyOrientation(orientation, VERTICAL)
                orientation = VERTICAL
                val container = findViewById<LinearLayout>(R.id.llNetStateContainer)
                container.orientation = VERTICAL
            }

        } else {
            // 如果进入上/下边,转换方向
            val containTop = topEdge.contains(x, y)
            val containBottom = bottomEdge.contains(x, y)

            if (containTop || containBottom) {
                applyOrientation(orientation, HORIZONTAL)
                orientation = HORIZONTAL
                val container = findViewById<LinearLayout>(R.id.llNetStateContainer)
                container.orientation = HORIZONTAL
            }
        }

    }

    /**
     * Switches labels and spacing between the two layouts. Horizontal uses the play_center_notice_
     * texts, with 8dp start padding on each label. Vertical uses the checkbox_ texts stacked, with
     * 10dp above each label and 4dp above each value. Every padding is set outright in both
     * branches, so the result does not depend on the previous orientation.
     */
    fun applyOrientation(from: Int, to: Int, isInit: Boolean = false) {

        if (to != VERTICAL) {
            this.gravity = Gravity.CENTER_VERTICAL

            with(findViewById<TextView>(R.id.tv_ping)) {
                text = LanguageManager.getString("play_center_notice_delay")
            }

            with(findViewById<TextView>(R.id.tv_loss)) {
                text = LanguageManager.getString("play_center_notice_pack_loss_rate")
            }

            with(findViewById<TextView>(R.id.tv_band)) {
                text = LanguageManager.getString("play_center_notice_band")
            }

            with(findViewById<TextView>(R.id.tv_fps)) {
                text = LanguageManager.getString("play_center_notice_fps")
            }

            with(findViewById<LinearLayout>(R.id.llNetStateContainer)) {
                setPadding(16.dp2px(), 3.dp2px(), 16.dp2px(), 3.dp2px())
            }


            arrayOf(
                findViewById<TextView>(R.id.tv_ping),
                findViewById<TextView>(R.id.tv_band),
                findViewById<TextView>(R.id.tv_loss),
                findViewById<TextView>(R.id.tv_fps)
            ).onEach { view -> view.setPadding(8.dp2px(), 0, 0, 0) }

            arrayOf(
                findViewById<TextView>(R.id.tv_ping_value),
                findViewById<TextView>(R.id.tv_band_value),
                findViewById<TextView>(R.id.tv_loss_value),
                findViewById<TextView>(R.id.tv_fps_value)
            ).onEach { view -> view.setPadding(0, 0, 0, 0) }

        } else {
            this.gravity = Gravity.START


            with(findViewById<TextView>(R.id.tv_ping)) {
                text = LanguageManager.getString("checkbox_latency")
            }

            with(findViewById<TextView>(R.id.tv_loss)) {
                text = LanguageManager.getString("checkbox_loss")
            }

            with(findViewById<TextView>(R.id.tv_band)) {
                text = LanguageManager.getString("checkbox_bandwidth")
            }

            with(findViewById<TextView>(R.id.tv_fps)) {
                text = LanguageManager.getString("checkbox_fps")
            }

            with(findViewById<LinearLayout>(R.id.llNetStateContainer)) {
                setPadding(8.dp2px(), 16.dp2px(), 8.dp2px(), 16.dp2px())
            }

            arrayOf(
                findViewById<TextView>(R.id.tv_ping),
                findViewById<TextView>(R.id.tv_band),
                findViewById<TextView>(R.id.tv_loss),
                findViewById<TextView>(R.id.tv_fps)
            ).onEach { view -> view.setPadding(0, 10.dp2px(), 0, 0) }

            arrayOf(
                findViewById<TextView>(R.id.tv_ping_value),
                findViewById<TextView>(R.id.tv_band_value),
                findViewById<TextView>(R.id.tv_loss_value),
                findViewById<TextView>(R.id.tv_fps_value)
            ).onEach { view -> view.setPadding(0, 4.dp2px(), 0, 0) }
        }

        // The background changes only once dragging is enabled. A restore from a record passes
        // isInit true and gets the static look, while a flip during a drag keeps the highlight.
        if (touchEnabled) {
            val container = findViewById<LinearLayout>(R.id.llNetStateContainer)
            container.background = createBackground(!isInit)
        }

    }


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var touchSlop = 10

    private lateinit var rootView: View

    init {
        // 初始化设置
        isFocusable = false
        isClickable = false
        // inflate with this as root attaches the layout's children to this view and returns this
        // view itself. rootView and this are therefore the same object, and IDLE_ALPHA dims
        // everything.
        rootView = LayoutInflater.from(context).inflate(R.layout.net_state_layout, this)


        rootView.alpha = IDLE_ALPHA

        // Each item's fields are passed in order: timestamp as ping, level as pingLevel, volume as
        // band, height as fps, enabled as isBadFps, ratio as loss, and index as lossLevel.
        viewModel.items.observeForever {
            applyStats(
                it.timestamp,
                it.level,
                it.volume,
                it.height,
                it.enabled,
                it.ratio,
                it.index
            )
        }
    }

    // 更新网络状态显示
    fun applyStats(
        ping: Long,
        pingLevel: Int,
        band: Float,
        fps: Int,
        isBadFps: Boolean,
        loss: Double,
        lossLevel: Int
    ) {

        // The icon depends on both pingLevel and the connectivity check in getSignalIcon, so it is
        // reset on every update.
        rootView.findViewById<ImageView>(R.id.ivPingIcon)
            .setImageResource(getSignalIcon(pingLevel))

        // ping值
        rootView.findViewById<TextView>(R.id.tv_ping).also { title ->
            title.setTextColor(
                if (ping == 0L) ViewUtils2.getColor(this, R.color.white)
                else ViewUtils2.getColor(this, getSignalColor(pingLevel))
            )
        }

        rootView.findViewById<TextView>(R.id.tv_ping_value).also { value ->
            value.setTextColor(
                if (ping == 0L) ViewUtils2.getColor(this, R.color.white)
                else ViewUtils2.getColor(this, getSignalColor(pingLevel))
            )
            // A ping of 0 reads " - ms", and both the title and the value are white instead of a
            // level colour.
            value.text = "${if (ping == 0L) " - " else ping}ms"
        }

        // loss
        rootView.findViewById<TextView>(R.id.tv_loss).also { title ->
            title.setTextColor(ViewUtils2.getColor(this, getSignalColor(lossLevel)))
        }

        rootView.findViewById<TextView>(R.id.tv_loss_value).also { value ->
            value.setTextColor(ViewUtils2.getColor(this, getSignalColor(lossLevel)))
            // Formats with one decimal and a literal percent sign, using the default locale; loss
            // 0.1 gives "0.1%". Unlike ping, loss is always coloured by its level.
            value.text = "%.1f%%".format(loss)
        }


        // band is treated as MB/s. At 1000 KB or more it is shown in MB with two decimals,
        // otherwise as whole KB. Examples: 1.0 is 1024 KB, so "1.00MB/s"; 0.5 gives "512KB/s";
        // 0.98 is 1003.5 KB, so "0.98MB/s", because the cut-off is 1000, not 1024.
        if(band * 1024 >= 1000){
            val decimalFormat = DecimalFormat("0.00")
            decimalFormat.format(band).also {
                rootView.findViewById<TextView>(R.id.tv_band_value).text = "$it" + "MB/s"
            }
        }else{
            val kBps = band * 1024
            rootView.findViewById<TextView>(R.id.tv_band_value).text = "%.0fKB/s".format(kBps)
        }


        arrayOf(
            rootView.findViewById<TextView>(R.id.tv_fps),
            rootView.findViewById<TextView>(R.id.tv_fps_value)
        ).onEach {
            // The fps title and value both switch to the error colour when isBadFps is true, and
            // to white otherwise.
            if (isBadFps) {
                it.setTextColor(ViewUtils2.getColor(this, R.color.function_error))
            } else {
                it.setTextColor(ViewUtils2.getColor(this, R.color.white_alpha_100))
            }
        }

        rootView.findViewById<TextView>(R.id.tv_fps_value).text = fps.toString()

        // The first update, including the sample one from attachListener, restores lastRecord
        // once; later updates leave the position alone.
        if (!recordApplied) {
            // 应用上一次的记录
            recordApplied = true

            lastRecord?.also {
                applyRecord(it)
            }
        }
    }

    /**
     * Builds the bands in screen coordinates. Example on a 2400×1080 window, if dp2px yields 96
     * for BAR_HEIGHT and 240 for PANEL_WIDTH: top 0..2400 × 0..96, bottom 0..2400 × 984..1080,
     * left 0..240 × 96..984, right 2160..2400 × 96..984.
     */
    fun updateEdgeRects() {
        val barHeight: Int = BAR_HEIGHT // 比如顶部条带区域的高度
        topEdge.set(0, 0, getScreenWidth(), barHeight)
        bottomEdge.set(0, getScreenHeight() - barHeight, getScreenWidth(), getScreenHeight())

        val panelWidth: Int = PANEL_WIDTH // 比如左右两侧竖向区域的可拖宽
        leftEdge.set(0, barHeight, panelWidth, getScreenHeight() - barHeight)
        rightEdge.set(
            getScreenWidth() - panelWidth,
            barHeight,
            getScreenWidth(),
            getScreenHeight() - barHeight
        )

        // The highlight background marks the start of a drag; finishDrag restores the static one.
        with(findViewById<LinearLayout>(R.id.llNetStateContainer)) {
            background = createBackground(true)
        }

        dragListener?.onEdgesUpdated(topEdge, bottomEdge, leftEdge, rightEdge)
    }

    /**
     * Turns an absolute left/top into margin deltas from the current laid-out position. The change
     * appears after the next layout, so left and top keep their old values until then.
     */
    fun moveTo(newLeft: Int, newTop: Int) {
        SoraLog.verbose("setLeftTopPointTo ($newLeft, $newTop)")
        updateMargins(newLeft - left, newTop - top)
    }

    /**
     * Interpolates left and top from start to end over 300 ms with the animator's default
     * interpolator, calling moveTo on each frame. Example: start 1000, end 0 and fraction 0.25
     * give 750.
     */
    private fun animateTo(startLeft: Float, endLeft: Float, startTop: Float, endTop: Float) {
        val percentAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        percentAnimator.duration = 300 // 设置动画时长
        percentAnimator.addUpdateListener { animation ->
            // 获取动画插值
            val fraction: Float = animation.getAnimatedValue() as Float

            // 计算当前位置
            val currentLeft = startLeft + (endLeft - startLeft) * fraction
            val currentTop = startTop + (endTop - startTop) * fraction

            // 更新 View 的位置
            this@NetStateView.moveTo(currentLeft.toInt(), currentTop.toInt())
        }

        percentAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // animation start
            }

            // This also fires after a cancel, so the position reached so far is still reported
            // through onPositionChanged.
            override fun onAnimationEnd(animation: Animator) {
                // 动画结束时通知位置变化
                notifyPositionChanged()
            }

            override fun onAnimationCancel(animation: Animator) {
                // animation cancel
            }

            override fun onAnimationRepeat(animation: Animator) {
                // animation repeat
            }
        })

        percentAnimator.start()
    }

    /**
     * highlight picks the drag drawable, otherwise the static one. If the resource cannot be
     * loaded, a 1 px stroke in text_brand_2 at alpha 76 of 255, about 30%, is used instead.
     */
    private fun createBackground(highlight:Boolean): Drawable? {
        var background: Drawable? = ContextCompat.getDrawable(
            context,
            if(highlight) R.drawable.bg_status_drag else R.drawable.bg_status_static
        )

        // 如果获取失败，创建一个半透明品牌色边框的 GradientDrawable
        if (background == null) {
            background = GradientDrawable().apply {
                val highlightColor = ContextCompat.getColor(context,
                    R.color.text_brand_2
                )
                setStroke(1, Color.argb(76,Color.red(highlightColor), Color.green(highlightColor),Color.blue(highlightColor)))
            }
        }
        return background
    }

    // 计算吸附到屏幕边缘的左上角位置，并尽量避开刘海区域
    private fun computeSnapPoint(
        orientation: Int,
        current: Rect,
        liuhai: Rect?
    ): Point {
        // Sizes come from the last measure pass, not the laid-out bounds.
        val viewWidth = measuredWidth
        val viewHeight = measuredHeight
        val screenW = getScreenWidth()
        val screenH = getScreenHeight()
        var left: Int
        var top: Int
        // 与刘海重叠且无法沿当前边避开时，整体偏移刘海的宽/高
        var avoided = false


        // Vertical: top is kept but pulled back on screen, and the side comes from the centre x.
        // The liuhai matters only when it is on the same half as the view and overlaps it
        // vertically, bounds included. Example: H 1080, a view 300 tall, a liuhai from 400 to 600
        // on the left, and the view on the left at top 450. Both gaps fit (400 above, 480 below),
        // and the distances are |100-450|=350 and |600-450|=150, so top becomes 600.
        if (orientation == VERTICAL) { // 竖向
            top = when {
                (current.top < 0) -> 0
                (current.bottom > screenH) -> screenH - viewHeight
                else -> current.top
            }
            val isOnLeft = (current.left + current.right) < screenW

            liuhai?.also {
                val isLiuHaiOnLeft = it.left <= screenW / 2
                val isOverlapTop = (top + viewHeight) >= it.top && top <= it.bottom

                if (isOverlapTop && isOnLeft == isLiuHaiOnLeft) {
                    val bottomSpace = screenH - it.bottom
                    if (viewHeight <= max(it.top, bottomSpace)) {
                        if (viewHeight < min(it.top, bottomSpace)) {
                            // 上下都放得下，贴离当前位置近的一边
                            val topDistance = abs(it.top - viewHeight - current.top)
                            val bottomDistance = abs(it.bottom - current.top)
                            top = if (topDistance > bottomDistance) {
                                it.bottom
                            } else {
                                it.top - viewHeight
                            }
                        } else {
                            // Reached when the view fits one gap but not both strictly. If its
                            // height exactly equals the larger gap, neither if passes and top
                            // stays as clamped.
                            if (viewHeight < it.top) { // 离顶部
                                top = it.top - viewHeight
                            }
                            if (viewHeight < bottomSpace) { // 离底部
                                top = it.bottom
                            }
                        }
                    } else {
                        // 上下都放不下，横向让开刘海
                        avoided = true
                    }
                }
            }

            // avoided means the view fits neither gap, so it moves sideways by the liuhai width,
            // away from its edge. Example: right side, screen 2400 wide, view 200 wide, liuhai 80
            // wide gives left 2120.
            left = if (isOnLeft) {
                if (avoided) (liuhai?.width() ?: 0) else 0
            } else if (avoided) {
                screenW - viewWidth - (liuhai?.width() ?: 0)
            } else {
                screenW - viewWidth
            }

        } else { // 横向

            // Horizontal mirrors the vertical case with two differences: the liuhai is checked
            // only for overlap, with no test of which half it is on, and a distance tie picks the
            // right of the liuhai where the vertical case picks above it.
            left = when {
                (current.left < 0) -> 0
                (current.right > screenW) -> screenW - viewWidth
                else -> current.left
            }

            liuhai?.also {
                val isOverlapLeft = (left + viewWidth) >= it.left && left <= it.right

                if (isOverlapLeft) {
                    val rightSpace = screenW - it.right
                    if (viewWidth <= max(it.left, rightSpace)) {
                        if (viewWidth < min(it.left, rightSpace)) {
                            val leftDistance = abs(it.left - viewWidth - current.left)
                            val rightDistance = abs(it.right - current.left)
                            left = if (leftDistance >= rightDistance) {
                                it.right
                            } else {
                                it.left - viewWidth
                            }
                        } else if (viewWidth >= it.left) {
                            // 右边
                            left = it.right
                        } else {
                            // 左边
                            left = it.left - viewWidth
                        }
                    } else {
                        avoided = true
                    }
                }
            }

            // The side comes from the centre y: above the middle snaps to 0, otherwise to the
            // bottom. avoided shifts the view down, or up, by the liuhai height.
            top = if ((current.top + current.bottom) < screenH) {
                if (avoided) (liuhai?.height() ?: 0) else 0
            } else if (avoided) {
                screenH - viewHeight - (liuhai?.height() ?: 0)
            } else {
                screenH - viewHeight
            }
        }

        return Point(
            left,
            top
        )
    }

    /**
     * Position is held in ConstraintLayout margins. Start and top grow by the delta and are
     * floored at 0; end and bottom shrink by it with no floor. Reassigning layoutParams makes the
     * change take effect on the next layout. Example: start 100 with dx -150 gives start 0, and
     * end rises by 150.
     */
    private fun updateMargins(dx: Int, dy: Int) {
        SoraLog.verbose("updatePoint to (${x}, ${y})")
        layoutParams = (layoutParams as? ConstraintLayout.LayoutParams)?.also { params ->
            val marginLeft = (params.marginStart + dx).coerceAtLeast(0)
            val marginTop =
                (((layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + dy).coerceAtLeast(
                    0
                )
            val marginRight = params.marginEnd - dx
            val marginBottom =
                ((layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) - dy

            SoraLog.verbose("setMargins : [$marginLeft, $marginTop, $marginRight, $marginBottom]")
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom)

            SoraLog.verbose(
                "margins : [${(layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0}(${params.marginStart}), ${(layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0}, ${(layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0}(${params.marginEnd}), ${(layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0}]"
            )
        }
    }

    fun refreshLayout() {
    }


    private fun updateIconGravity() {


        val orientation = orientation


        if (orientation == VERTICAL) {
            // The view counts as on the left when its centre is left of the middle, the same test
            // the snap uses. The drag icon then goes to the inner end with a 4dp gap.
            if ((left + right) < getScreenWidth()) {
                // 1. 进入左边
                val llContainer = findViewById<LinearLayout>(R.id.llNetStateContainer)
                llContainer.gravity = Gravity.START
                val icon = findViewById<ImageView>(R.id.iconDragNetState)
                (icon.layoutParams as? LinearLayout.LayoutParams)?.also {
                    it.gravity = Gravity.END
                    it.setMargins(0, 0, 4.dp2px(), 0)
                }
            } else {
                // 2. 进入右边
                val llContainer = findViewById<LinearLayout>(R.id.llNetStateContainer)
                llContainer.gravity = Gravity.END
                val icon = findViewById<ImageView>(R.id.iconDragNetState)
                (icon.layoutParams as? LinearLayout.LayoutParams)?.also {
                    it.gravity = Gravity.START
                    it.setMargins(4.dp2px(), 0, 0, 0)
                }
            }
        } else {
            // Horizontal rows centre everything vertically and drop the icon's side margin.
            val llContainer = findViewById<LinearLayout>(R.id.llNetStateContainer)
            llContainer.gravity = Gravity.CENTER_VERTICAL

            val icon = findViewById<ImageView>(R.id.iconDragNetState)
            (icon.layoutParams as? LinearLayout.LayoutParams)?.also {
                it.gravity = Gravity.CENTER_VERTICAL
                it.setMargins(0, 0, 0, 0)
            }
        }
    }


    // 应用记录：显示项、方向与位置
    fun applyRecord(record: NetStateViewRecord, limitRect: Rect? = this.limitRect, expectGone: Boolean = false) {
        // A locked view ignores records entirely, so lastRecord also keeps its old value. The
        // default limitRect is read at call time.
        if(locked) return

        this.lastRecord = record


        // Hiding first and showing again at the end of the delayed block keeps the intermediate
        // positions out of sight. Unlike gone, invisible keeps the size, so width and height stay
        // measurable.
        if (expectGone) {
            invisible()
        }

        // Each flag switches its title and value together between shown and gone. Gone items take
        // no space, which changes the width or height used for placement below.
        if (record.flags[NetStateViewRecord.INDEX_FLAG_NETWORK_TYPE]) {
            show(findViewById<ImageView>(R.id.ivPingIcon))
        } else {
            gone(findViewById<ImageView>(R.id.ivPingIcon))
        }

        if (record.flags[NetStateViewRecord.INDEX_FLAG_LATENCY]) {
            arrayOf(
                findViewById<TextView>(R.id.tv_ping),
                findViewById<TextView>(R.id.tv_ping_value)
            ).onEach { show(it) }
        } else {
            arrayOf(
                findViewById<TextView>(R.id.tv_ping),
                findViewById<TextView>(R.id.tv_ping_value)
            ).onEach { gone(it) }
        }

        if (record.flags[NetStateViewRecord.INDEX_FLAG_LOSS]) {
            arrayOf(
                findViewById<TextView>(R.id.tv_loss),
                findViewById<TextView>(R.id.tv_loss_value)
            ).onEach { show(it) }
        } else {
            arrayOf(
                findViewById<TextView>(R.id.tv_loss),
                findViewById<TextView>(R.id.tv_loss_value)
            ).onEach { gone(it) }
        }

        if (record.flags[NetStateViewRecord.INDEX_FLAG_BANDWIDTH]) {
            arrayOf(
                findViewById<TextView>(R.id.tv_band),
                findViewById<TextView>(R.id.tv_band_value)
            ).onEach { show(it) }
        } else {
            arrayOf(
                findViewById<TextView>(R.id.tv_band),
                findViewById<TextView>(R.id.tv_band_value)
            ).onEach { gone(it) }
        }

        if (record.flags[NetStateViewRecord.INDEX_FLAG_FPS]) {
            arrayOf(
                findViewById<TextView>(R.id.tv_fps),
                findViewById<TextView>(R.id.tv_fps_value)
            ).onEach { show(it) }
        } else {
            arrayOf(
                findViewById<TextView>(R.id.tv_fps),
                findViewById<TextView>(R.id.tv_fps_value)
            ).onEach { gone(it) }
        }


        // 换方向
        val targetOrientation =
            if (record.side != NetStateViewRecord.SIDE_TOP && record.side != NetStateViewRecord.SIDE_BOTTOM) {
                VERTICAL
            } else {
                HORIZONTAL
            }
        // isInit true gives the static background. Any side other than SIDE_TOP or SIDE_BOTTOM,
        // including an unknown value, yields a vertical layout, but the when below then leaves the
        // position as it is.
        applyOrientation(orientation, targetOrientation, true)
        orientation = targetOrientation

        val container = findViewById<LinearLayout>(R.id.llNetStateContainer)
        container.orientation = targetOrientation
        updateIconGravity()


        // The 100 ms delay lets width and height reflect the new orientation and visibility if a
        // layout pass has run by then. For each side, a rect of the current size is centred at
        // percent along that side and passed to computeSnapPoint, which clamps it and steers
        // around limitRect. Example: SIDE_TOP, width 400, a 2400-wide screen and percent 0.5 give
        // the rect 1000..1400 × 0..height, and a move to (1000, 0) when no liuhai overlaps.
        postDelayed({
            // 中点根据方向 来算
            SoraLog.verbose("screenWidth : ${getScreenWidth()} , screenHeight : ${getScreenHeight()} \nwidth : ${width} , height : ${height}")

            when (record.side) {
                NetStateViewRecord.SIDE_TOP -> {
                    val rect = Rect(
                        (getScreenWidth() * record.percent).toInt() - width / 2,
                        0,
                        (getScreenWidth() * record.percent).toInt() + width / 2,
                        height
                    )

                    val snapPoint = computeSnapPoint(
                        HORIZONTAL,
                        rect,
                        limitRect
                    )
                    moveTo(snapPoint.x, snapPoint.y)

                }

                NetStateViewRecord.SIDE_BOTTOM -> {
                    val rect = Rect(
                        (getScreenWidth() * record.percent).toInt() - width / 2,
                        getScreenHeight() - height,
                        (getScreenWidth() * record.percent).toInt() + width / 2,
                        getScreenHeight()
                    )
                    val snapPoint = computeSnapPoint(
                        HORIZONTAL,
                        rect,
                        limitRect
                    )
                    moveTo(snapPoint.x, snapPoint.y)
                }

                NetStateViewRecord.SIDE_LEFT -> {
                    val rect = Rect(
                        0,
                        (getScreenHeight() * record.percent).toInt() - height / 2,
                        width,
                        (getScreenHeight() * record.percent).toInt() + height / 2
                    )
                    val snapPoint = computeSnapPoint(
                        VERTICAL,
                        rect,
                        limitRect
                    )
                    moveTo(snapPoint.x, snapPoint.y)
                }

                NetStateViewRecord.SIDE_RIGHT -> {
                    val rect = Rect(
                        getScreenWidth() - width,
                        (getScreenHeight() * record.percent).toInt() - height / 2,
                        getScreenWidth(),
                        (getScreenHeight() * record.percent).toInt() + height / 2
                    )
                    val snapPoint = computeSnapPoint(
                        VERTICAL,
                        rect,
                        limitRect
                    )
                    moveTo(snapPoint.x, snapPoint.y)
                }

                else -> {}
            }
            // Posted rather than called directly, so it runs after this block instead of against
            // the bounds from before the move.
            post { updateIconGravity() }

            SoraLog.verbose(
                "apply record mid-point : (${(left + right) / 2}, ${(top + bottom) / 2})"
            )

            if (expectGone) {
                show(this)
            }
        }, 100)

    }


    /**
     * Turns the passive overlay into the editable one. Sample stats show a preview (20ms in green,
     * 0.1%, 1.00MB/s, 60 fps) and, if no update has arrived yet, trigger the restore of
     * lastRecord. Because that happens before touchEnabled is set, the restore leaves the
     * background alone and the static one is set right after. Touch is then enabled on the drag
     * icon, and the content becomes fully opaque.
     */
    fun attachListener(listener: DragListener) {
        this.dragListener = listener
        applyStats(20, 0, 1.0f, 60, false, 0.1, 0)
        val container = findViewById<LinearLayout>(R.id.llNetStateContainer)
        container.background = createBackground(false)

        touchEnabled = true
        show(findViewById<ImageView>(R.id.iconDragNetState))
        rootView.findViewById<ImageView>(R.id.iconDragNetState).setOnTouchListener(touchListener)

        rootView.alpha = 1f
    }
}
