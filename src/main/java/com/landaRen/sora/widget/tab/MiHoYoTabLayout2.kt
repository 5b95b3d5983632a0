/*
 * Shows a horizontally scrollable row of tab views with a sliding indicator, kept in step with a
 * ViewPager or ViewPager2 through the TabPagerProvider adapters. A TabViewProvider creates and
 * binds the tab views once both providers are set (rebuildTabs). onMeasure records each tab's
 * width in tabWidths, and layoutTabs places the tabs from getChildLeft, growing the selected and
 * next tab by selectedTabScale as the page offset moves. Pager callbacks flow through
 * pageChangeListener into selectWithOffset, which updates selectedPosition and positionOffset,
 * animates scrollOffset with an OverScroller and relays the event to added PageChangeListeners.
 * Drags, flings and taps change scrollOffset through onScrollChanged, which clamps it and shifts
 * the children instead of scrolling the view itself; dispatchDraw paints the indicator behind or
 * above the children.
 */
package com.landaren.sora.widget.tab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.Gravity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller
import android.widget.TextView
import androidx.annotation.FloatRange
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.util2.ViewUtils2
import com.landaRen.cloudgames.Nap.R
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 顶部滑动tab指示器
 * 支持ViewPager、ViewPager2
 *
 *
 * 特殊的支持横向滑动的布局 像tab_start场景，如果宽度足够，那么支持居于左侧
 * */
class MiHoYoTabLayout2 @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) : ViewGroup(context, attr, defStyle) {

    /**
     * IDLE when no drag or animation runs, SCROLL during a finger drag or a startScrollTo
     * animation, FLING after a fling or spring-back starts; onScrollChanged checks for FLING to
     * pick its bounds.
     */
    enum class ScrollState {
        IDLE,
        SCROLL,
        FLING
    }

    /**
     * 样式决定了如何排列tab标签
     * */
    enum class Style {
        /**
         * 起始端对齐，考虑rtl
         * */
        WRAP_START,

        /**
         * 位于最左侧 但不顾忌是否是rtl
         * */
        WRAP_LEFT,

        /**
         * 居中对齐
         * */
        WRAP_CENTER,

        /**
         * 末端对齐，考虑rtl
         * */
        WRAP_END,

        /**
         * 位于最右侧 但不顾忌是否是rtl
         * */
        WRAP_RIGHT,

        /**
         * 撑满
         * */
        FILL
    }

    /**
     * tab相对于当前选中位置的状态
     * */
    enum class ItemState {
        /**
         * getItemState gives SELECTED to selectedPosition, PRESELECTED to selectedPosition + 1
         * (the tab the pager offset moves toward) and GENERAL to the rest; the state is passed to
         * bindTabView on every layout pass.
         */
        GENERAL,
        SELECTED,
        PRESELECTED
    }

    /**
     * Decided per gesture in handleTouchMove: a horizontal move past the touch slop picks Scroll,
     * a vertical one picks Forgo, and resetTouch sets None when a gesture ends through this view.
     */
    enum class TouchMode {
        /**
         * 无状态
         * */
        None,

        /**
         * 由view本身处理
         * */
        Scroll,

        /**
         * 留给父类去处理
         * */
        Forgo;

        val isScroll get() = this == Scroll
    }

    /**
     * createTabView is called from rebuildTabs, while bindTabView runs on every layoutTabs pass
     * and every rebuild, not only once per view.
     */
    interface TabViewProvider {
        /**
         * @param position
         * 跟标签位置无关 只跟创建顺序有关，本质索引
         * 也就是原数据源的索引
         *
         * @param tabName
         * 标签名字
         * */
        fun createTabView(position: Int, tabName: CharSequence): View

        /**
         * 捆绑到tabView上
         * */
        fun bindTabView(view: View, position: Int, tabName: CharSequence, itemState: ItemState)
    }

    /**
     * tab的数据源
     * */
    interface TabPagerProvider {
        /**
         * Read in rebuildTabs to decide how many tab views to add or remove.
         */
        fun getTabCount(): Int

        /**
         * 负责切换到目标索引
         * */
        fun setCurrentPosition(position: Int)

        /**
         * Called for each tab during rebuildTabs and again on every layoutTabs pass.
         */
        fun getTabTitle(position: Int): CharSequence

        /**
         * 收发pager事件消息
         * */
        fun setPageListener(listener: PageChangeListener)

        /**
         * 反向解绑
         * */
        fun detach()
    }

    interface SelectionListener {
        /**
         * Fired only from handleTap, with the previously selected position and the tapped one,
         * before the pager is asked to switch.
         */
        fun onSelectionChanged(oldPosition: Int, newPosition: Int)
    }

    /**
     * Called from every onScrollChanged, even when the clamped offset did not move (addOffset 0);
     * scrollOffset is the clamped total and addOffset the change since the previous value.
     */
    interface ScrollListener {
        /**
         * @param scrollOffset
         * 正值时手指往左边滑动
         * */
        fun onScrolled(scrollOffset: Int, addOffset: Int)
    }

    /**
     * Implemented inside the layout by pageChangeListener and by callers through addPageListener;
     * offset is the fraction of the way from position toward position + 1, as the pager reports
     * it.
     */
    interface PageChangeListener {
        fun onPageScrolled2(position: Int, @FloatRange(from = 0.0, to = 1.0) offset: Float)

        fun onPageSelected(position: Int)
    }

    /**
     * Registers itself on the ViewPager at construction and forwards scroll and selection events
     * to whatever PageChangeListener the layout installs.
     */
    class ViewPagerProvider(
        private val viewPager: ViewPager
    ) : TabPagerProvider, ViewPager.OnPageChangeListener {

        private var pageListener: PageChangeListener? = null

        /**
         * Read once at construction; the pager must already have an adapter or the !! throws, and
         * counts and titles come from this captured adapter.
         */
        private val adapter = viewPager.adapter!!

        init {
            viewPager.addOnPageChangeListener(this)
        }

        override fun getTabCount(): Int {
            return adapter.count
        }

        override fun setCurrentPosition(position: Int) {
            viewPager.currentItem = position
        }

        override fun getTabTitle(position: Int): CharSequence {
            // Pages whose adapter gives no title get an empty tab name.
            return adapter.getPageTitle(position) ?: ""
        }

        override fun setPageListener(listener: PageChangeListener) {
            this.pageListener = listener
        }

        /**
         * Only drops the forwarding target; the provider stays registered on the ViewPager, and
         * its later events go nowhere.
         */
        override fun detach() {
            pageListener = null
        }

        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            pageListener?.onPageScrolled2(position, positionOffset)
        }

        override fun onPageSelected(position: Int) {
            pageListener?.onPageSelected(position)
        }

    }

    /**
     * ViewPager2 adapters have no page titles, so tab names come from the supplied
     * tabNameProvider.
     */
    class ViewPager2Provider(
        private val viewPager: ViewPager2,
        private val tabNameProvider: (Int) -> CharSequence
    ) : ViewPager2.OnPageChangeCallback(), TabPagerProvider {

        private var pageListener: PageChangeListener? = null

        /**
         * Must exist when the provider is built; itemCount is read live from this captured
         * adapter.
         */
        private val adapter = viewPager.adapter!!

        init {
            viewPager.registerOnPageChangeCallback(this)
        }

        override fun getTabCount(): Int {
            return adapter.itemCount
        }

        override fun setCurrentPosition(position: Int) {
            // smoothScroll is false, so the page changes without a scroll animation.
            viewPager.setCurrentItem(position, false)
        }

        override fun getTabTitle(position: Int): CharSequence {
            return tabNameProvider(position)
        }

        override fun setPageListener(listener: PageChangeListener) {
            this.pageListener = listener
        }

        override fun detach() {
            pageListener = null
        }

        override fun onPageScrolled(
            position: Int, positionOffset: Float, positionOffsetPixels: Int
        ) {
            pageListener?.onPageScrolled2(position, positionOffset)
        }

        override fun onPageSelected(position: Int) {
            pageListener?.onPageSelected(position)
        }
    }

    /**
     * The paint's colour is also the storage behind indicatorColor.
     */
    private val indicatorPaint = Paint().apply {
        style = Paint.Style.FILL_AND_STROKE
        isAntiAlias = true
        isDither = true
    }

    /**
     * Last pointer position, used for drag deltas and, on release, as the tap position in
     * handleTap; updated on down, on each applied drag step and when the active pointer changes.
     */
    private val touchPoint = PointF()

    /**
     * Created on first use; drives startScrollTo, flings and spring-backs, and is polled in
     * computeScroll.
     */
    private val scrollerHolder = lazy { OverScroller(context) }

    private val touchSlopValue = lazy { ViewConfiguration.get(context).scaledTouchSlop }

    private val minFlingVelocity = lazy {
        ViewConfiguration.get(context).scaledMinimumFlingVelocity
    }

    private val maxFlingVelocity = lazy {
        ViewConfiguration.get(context).scaledMaximumFlingVelocity
    }

    /**
     * 当前选中的tab索引
     * */
    var selectedPosition = 0

    /**
     * Clamped to 0..1 in selectWithOffset; it scales the selected and next tab and slides the
     * indicator between them.
     */
    @FloatRange(from = 0.0, to = 1.0)
    var positionOffset = 0f
        private set

    /**
     * 左边限制偏移，比如style用start方式，但是内容长度没有父组件大，此时处于间隔中间，右边最大偏移也是一样的道理
     * 左边偏移是有一个边界的，如果超出了边界，那么任然是通过动画修正达到满足边界的要求
     * */
    private var minScrollOffset = 0

    /**
     * Pointer whose coordinates are tracked; set to the first pointer's id on each down and
     * replaced by ensureActivePointer when it is no longer in the event.
     */
    private var activePointerId = 0

    /**
     * Pixel height of the indicator; MATCH_PARENT draws it as tall as the view and 0 hides it.
     * When XML attributes are present but this one is absent, it becomes MATCH_PARENT rather than
     * the 2dp default.
     */
    var indicatorHeight: Int = ViewUtils2.dp2px(2)

    /**
     * MATCH_PARENT makes the indicator span the whole tab including its scale growth; any other
     * value is a fixed pixel width centred on the tab.
     */
    var indicatorWidth: Int = MATCH_PARENT

    /**
     * -1 rounds the corners by half the drawn height, giving pill-shaped ends; other values are
     * the corner radius in pixels.
     */
    var indicatorCorner: Int = MATCH_PARENT

    /**
     * True draws the indicator before the children so tabs cover it; false draws it on top of
     * them.
     */
    var indicatorInBackground: Boolean = false

    /**
     * A value of 0 makes drawIndicator skip drawing entirely.
     */
    var indicatorColor: Int
        set(value) {
            indicatorPaint.color = value
        }
        get() = indicatorPaint.color

    /**
     * -2 代表居中显示
     * -3 代表居底部
     * -1 代表顶部
     * 默认是底部显示
     * */
    var indicatorOffsetY = OFFSET_BOTTOM


    /**
     * Fed only while touchMode is Scroll; recycled on every resetTouch and obtained again on
     * demand.
     */
    private var velocityTracker: VelocityTracker? = null

    /**
     * Measured width of each child keyed by child index, refilled in each onMeasure; scale growth
     * is not included and is added separately through getTabExtraWidth.
     */
    private val tabWidths = SparseIntArray()

    /**
     * Horizontal scroll of the tab content in pixels, where positive values move the tabs left.
     * The view's own scrollX is not used; onScrollChanged shifts the children with
     * offsetLeftAndRight instead.
     */
    private var scrollOffset: Int = getDefaultScrollOffset()

    private var scrollState: ScrollState = ScrollState.IDLE

    private var touchMode: TouchMode = TouchMode.None

    /**
     * Fraction of the previous tab's width left visible in tabLeftMode, used by selectWithOffset
     * and getMaxScrollOffset.
     */
    var leftFree: Float = 0f
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * 居左模式，选中的tab滚动到靠左的位置，前一个tab按leftFree比例露出
     * */
    var tabLeftMode: Boolean = false
        set(value) {
            field = value
            requestLayout()
        }

    var tabStyle: Style = Style.WRAP_START
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * tab标签之间的宽度
     * */
    var tabSpaceWidth: Int = 0
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * tab相比较原本静止状态下的放大效果
     * */
    var selectedTabScale: Float = 1f
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * tab 标签批量变换放大的时候的，底部缩小的越多，整体上移越多
     * */
    var tabUnderScale: Float = 2f
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * 缩放时是否按照tabUnderScale纵向平移tab
     * */
    var tabUnderScaleMode = false
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * Set on ACTION_DOWN; handleTap ignores a release that comes more than 500 ms later, so long
     * presses don't select a tab.
     */
    private var lastTouchTime: Long = 0L

    private var tabProvider: TabViewProvider? = null

    /**
     * Clears the current tab views first; they are rebuilt here only if a pager provider is
     * already set, otherwise they appear once setTabPagerProvider is called.
     */
    fun setTabViewProvider(provider: TabViewProvider): MiHoYoTabLayout2 {
        removeAllViews()

        val need = pagerProvider != null

        tabProvider = provider

        if (need) {
            rebuildTabs()
        }

        return this
    }

    private val selectionListeners = ArrayList<SelectionListener>()

    private val pageListeners = ArrayList<PageChangeListener>()

    /**
     * Receives the pager's callbacks: scroll progress goes to selectWithOffset and a settled page
     * to setPosition, and both relay to pageListeners.
     */
    private val pageChangeListener = object : PageChangeListener {
        override fun onPageScrolled2(position: Int, offset: Float) {
            selectWithOffset(position, offset)
        }

        override fun onPageSelected(position: Int) {
            setPosition(position)
        }
    }

    private val scrollListeners = ArrayList<ScrollListener>()

    fun addSelectionListener(l: SelectionListener) {
        selectionListeners.add(l)
    }

    fun removeSelectionListener(l: SelectionListener) {
        selectionListeners.remove(l)
    }

    fun addPageListener(l: PageChangeListener) {
        pageListeners.add(l)
    }

    fun removePageListener(l: PageChangeListener) {
        pageListeners.remove(l)
    }

    fun addScrollListener(listener: ScrollListener) {
        scrollListeners.add(listener)
    }

    fun removeScrollListener(listener: ScrollListener) {
        scrollListeners.remove(listener)
    }

    /**
     * Sum of measured tab widths plus tabSpaceWidth between them, without padding or scale growth;
     * set in onMeasure.
     */
    private var contentWidth = 0

    private var pagerProvider: TabPagerProvider? = null

    /**
     * Detaches the previous provider and installs pageChangeListener on the new one, so pager
     * events reach this layout; views are rebuilt only when a TabViewProvider already exists.
     */
    fun setTabPagerProvider(provider: TabPagerProvider): MiHoYoTabLayout2 {
        removeAllViews()

        pagerProvider?.detach()

        val need = tabProvider != null

        pagerProvider = provider

        provider.setPageListener(pageChangeListener)

        if (need) {
            rebuildTabs()
        }

        return this
    }

    init {
        // Lets tabs that are scrolled into the padding area still draw.
        clipToPadding = false

        if (attr != null) {
            val typed = context.obtainStyledAttributes(
                attr, R.styleable.MiHoYoTabLayout2, defStyle, 0
            )

            // An absent indicatorColor attribute gives 0, which turns the indicator off.
            indicatorColor = typed.getColor(R.styleable.MiHoYoTabLayout2_indicatorColor, 0)
            indicatorCorner =
                typed.getDimensionPixelSize(R.styleable.MiHoYoTabLayout2_indicatorCorner, MATCH_PARENT)
            indicatorHeight =
                typed.getDimensionPixelSize(R.styleable.MiHoYoTabLayout2_indicatorHeight, MATCH_PARENT)
            indicatorWidth =
                typed.getDimensionPixelSize(R.styleable.MiHoYoTabLayout2_indicatorWidth, MATCH_PARENT)

            indicatorOffsetY =
                typed.getDimensionPixelSize(R.styleable.MiHoYoTabLayout2_indicatorOffsetY, OFFSET_BOTTOM)

            tabSpaceWidth = typed.getDimensionPixelSize(
                R.styleable.MiHoYoTabLayout2_tabSpaceWidth, 0
            )

            indicatorInBackground = typed.getBoolean(R.styleable.MiHoYoTabLayout2_indicatorInBackground, false)

            selectedTabScale = typed.getFloat(R.styleable.MiHoYoTabLayout2_selectedTabScale, 1f)

            // The attribute's integer is used as an ordinal into Style, so it must be 0..5 in
            // declaration order or the array lookup throws.
            tabStyle = Style.values()[typed.getInt(
                R.styleable.MiHoYoTabLayout2_tabLayoutStyle, Style.WRAP_START.ordinal
            )]

            typed.recycle()
        }

        // The layout preview gets five placeholder text tabs, so the widget renders without a real
        // pager.
        if (isInEditMode) {
            setTabPagerProvider(object : TabPagerProvider {
                override fun getTabCount(): Int {
                    return 5
                }

                override fun setCurrentPosition(position: Int) {

                }

                override fun getTabTitle(position: Int): CharSequence {
                    return "Tab$position"
                }

                override fun setPageListener(listener: PageChangeListener) {

                }

                override fun detach() {

                }
            })

            setTabViewProvider(object : TabViewProvider {
                override fun createTabView(position: Int, tabName: CharSequence): View {
                    return TextView(context).apply {
                        textSize = 20f

                        text = tabName

                        gravity = Gravity.CENTER
                    }
                }

                override fun bindTabView(
                    view: View, position: Int, tabName: CharSequence, itemState: ItemState
                ) {
                    (view as? TextView)?.text = tabName
                }
            })

            // setTabViewProvider above already builds the tabs, as the pager provider is set; this
            // call only binds them again.
            rebuildTabs()
        }
    }

    private fun recycleVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    /**
     * Creates a tracker lazily and keeps it until recycleVelocityTracker releases it.
     */
    private fun getVelocityTracker(): VelocityTracker {
        return velocityTracker ?: VelocityTracker.obtain().apply {
            velocityTracker = this
        }
    }

    private fun getScroller() = scrollerHolder.value

    private fun getScrollTouchSlop() = touchSlopValue.value

    private fun getMinVelocity() = minFlingVelocity.value

    private fun getMaxVelocity() = maxFlingVelocity.value

    /**
     * Used for a settled page: it snaps the offset to 0, and pageListeners get onPageSelected
     * after the onPageScrolled2 sent by selectWithOffset.
     */
    private fun setPosition(position: Int) {
        selectWithOffset(position, 0f)

        pageListeners.forEach {
            it.onPageSelected(position)
        }
    }

    private fun getDefaultScrollOffset(): Int {
        return 0
    }

    /**
     * Entering Scroll from another mode also marks the scroll state SCROLL; other transitions
     * leave scrollState as it is.
     */
    private fun setTouchMode(value: TouchMode) {
        val old = touchMode

        touchMode = value

        if (old != value) {
            if (value == TouchMode.Scroll) {
                setScrollState(ScrollState.SCROLL)
            }
        }
    }

    /**
     * 滑动提速算法
     * */
    fun startFling(initialVelocity: Int): Boolean {

        // 最小速度值
        val min = getMinVelocity()

        // A fling needs speed above the platform minimum. Slower releases go to the spring-back
        // branch, which only animates when scrollOffset lies outside
        // minScrollOffset..getMaxScrollOffset().
        val absVelocity = abs(initialVelocity)

        // 如果速度在允许范围内，go~
        if (absVelocity > min) {
            // Negated because a finger moving left (negative x velocity) must raise scrollOffset:
            // -3000 px/s becomes 3000, so the content flings toward higher offsets.
            val velocity = initialVelocity.times(-1)
            // 判断是否越界
            if (velocity < 0 && scrollOffset > minScrollOffset || velocity > 0 && scrollOffset < getMaxScrollOffset()) {
                // Starts only when there is room in the fling direction; at that boundary the
                // method returns false and handleTouchUp sets IDLE.
                getScroller().fling(
                    scrollOffset, 0, velocity, 0, minScrollOffset, getMaxScrollOffset(), 0, 0, 0, 0
                )

                // 执行动画
                postInvalidateOnAnimation()

                // 标记执行滑动的状态
                setScrollState(ScrollState.FLING)

                return true
            }
            // 速度不足时，弹性返回到有效范围
        } else if (getScroller().springBack(
                scrollOffset, 0, minScrollOffset, getMaxScrollOffset(), 0, 0
            )
        ) {
            // Spring-back means scrollOffset was outside the range; the animation pulls it back
            // and computeScroll applies each frame.
            postInvalidateOnAnimation()

            setScrollState(ScrollState.FLING)

            return true
        }

        return false
    }

    /**
     * 处理手指移动，未确定触摸模式时先根据移动方向判定
     * */
    fun handleTouchMove(newX: Float, newY: Float) {

        // Adding 0.5 before truncation rounds positive deltas, so a move of 12.6 px gives 13.
        // touchPoint is not updated until the mode is Scroll, so the delta keeps growing from the
        // down point until a mode is chosen.
        val dx = (newX - touchPoint.x + 0.5f).toInt()

        /**
         * 说明还没确定模式，需要依赖触摸响应
         * */
        if (!touchMode.isScroll) {
            if (touchMode == TouchMode.None) {
                val dy = (newY - touchPoint.y + 0.5f).toInt()

                // A horizontal move past the slop claims the gesture unless a horizontal nested
                // scroll is active. touchPoint is reset here so the slop distance is not applied
                // as a jump, and the parent is told not to intercept.
                if (abs(dx) > getScrollTouchSlop() && (nestedScrollAxes and SCROLL_AXIS_HORIZONTAL) == 0) {
                    setTouchMode(TouchMode.Scroll)

                    touchPoint.set(newX, newY)

                    parent?.requestDisallowInterceptTouchEvent(true)

                    return
                }

                // A vertical move past the slop gives up the gesture; in Forgo mode onTouchEvent
                // returns super's result without handling the event.
                if (abs(dy) > getScrollTouchSlop()) {
                    setTouchMode(TouchMode.Forgo)

                    return
                }

            }

            // In None or Forgo mode, no scrolling happens for this move.
            return
        }

        touchPoint.set(newX, newY)

        // A positive dx (finger moving right) lowers scrollOffset, so the content follows the
        // finger.
        scrollByOffset(dx)
    }

    fun cancelTouch(newX: Float, newY: Float) {
        resetTouch()
    }

    /**
     * Ends a gesture. A drag becomes a fling or spring-back from the tracker's velocity, in pixels
     * per second capped at the maximum fling speed; any other release is treated as a tap. The
     * touch state is reset in both cases.
     */
    fun handleTouchUp() {
        if (touchMode.isScroll) {

            val tracker = getVelocityTracker()
            tracker.computeCurrentVelocity(1000, getMaxVelocity().toFloat())


            if (!startFling(tracker.getXVelocity(activePointerId).toInt())) {
                setScrollState(ScrollState.IDLE)
            }
        } else {
            handleTap()
        }

        resetTouch()
    }

    /**
     * Maps between position and child index for right-to-left locales: with 5 children, 0 maps to
     * 4 and 4 to 0. In LTR the index is returned unchanged.
     */
    private fun mirrorIndex(idx: Int): Int {
        return if (isRtl()) childCount - 1 - idx else idx
    }

    /**
     * Reads the direction from the default Locale, not from the view's layoutDirection.
     */
    private fun isRtl(): Boolean {

        val direction =
            TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())

        return direction == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * Largest allowed scrollOffset. Normally it is content plus padding minus the view width, e.g.
     * 800 + 20 + 20 - 400 = 440, and it is negative when the content fits. In tabLeftMode with at
     * least two tabs it is 1000 - 16 - (80 * 0.5) - 100 = 844 for content 1000, paddingLeft 16 and
     * last two widths 80 and 100.
     */
    private fun getMaxScrollOffset(): Int {
        return if (tabLeftMode && tabWidths.size() >= 2) {
            getContentWidth() - (paddingLeft) - (tabWidths.get(tabWidths.size() - 2)
                .times(leftFree)
                .toInt()) - tabWidths.get(tabWidths.size() - 1)
        } else {
            getContentWidth() + paddingLeft + paddingRight - width
        }
    }

    private fun toChildIndex(position: Int): Int {
        return mirrorIndex(position)
    }

    /**
     * 获取不带左右padding的真实内容宽度，不考虑任何缩放
     * 然后通过当前选中索引+offset进行宽度修正
     * */
    private fun getContentWidth(): Int {
        // FILL adds no scale growth in layout, so only the raw width counts. Other styles add the
        // growth of the selected and next tab, e.g. 300 + 20 + 20 = 340.
        return if (tabStyle == Style.FILL) {
            contentWidth
        } else {
            contentWidth + getTabExtraWidth(selectedPosition) + getTabExtraWidth(selectedPosition + 1)
        }
    }

    /**
     * 有些item缩放的间隔，不能直接丢弃掉，不同需要他样的内容宽度做到 基于公式内容宽度+缩放的内容宽度
     * */
    private fun getChildLeft(): Int {
        val contentWidth = getContentWidth()

        val extra = paddingLeft + paddingRight + contentWidth

        // Style alignment applies only when padding plus content is narrower than the view;
        // otherwise tabs start at paddingLeft. WRAP_CENTER with width 400, no padding and content
        // 200 starts at 100. WRAP_LEFT and FILL fall through to paddingLeft.
        val start = if (extra < width) {
            when (tabStyle) {
                Style.WRAP_START -> if (isRtl()) {
                    width - paddingRight - contentWidth
                } else {
                    paddingLeft
                }

                Style.WRAP_CENTER -> (width - paddingLeft - paddingRight - contentWidth) / 2 + paddingLeft

                Style.WRAP_END -> if (isRtl()) {
                    paddingLeft
                } else {
                    width - paddingRight - contentWidth
                }

                Style.WRAP_RIGHT -> width - paddingRight - contentWidth

                else -> paddingLeft
            }
        } else {
            paddingLeft
        }

        // Subtracting scrollOffset gives where the first tab starts on screen, so layoutTabs and
        // handleTap both see the current scroll.
        return start + scrollOffset * -1
    }

    /**
     * 滚动使指定tab居中
     * */
    fun scrollToTab(position: Int) {
        // Skipped before the first layout (width 0) and for FILL. The target is the tab centre
        // minus half the width: centre 260 in a 400 px view scrolls to 60.
        if (tabStyle != Style.FILL && width != 0) {
            startScrollTo(calculateTabCenteredOffset(position) - width / 2)
        }
    }

    /**
     * 通过偏移量
     * */
    fun scrollByOffset(offset: Int): Int {
        // scrollTo is routed to onScrollChanged, so the returned value is the change actually
        // applied after clamping. It is -offset when nothing is clamped, and smaller at a
        // boundary.
        val oldY = scrollOffset

        scrollTo(oldY - offset, 0)

        return scrollOffset - oldY
    }

    fun startScrollTo(newX: Int) {
        val oldX = scrollOffset

        // Each call restarts the scroller from the current offset, so repeated calls from
        // page-scroll callbacks retarget the animation instead of queuing it.
        getScroller().startScroll(scrollOffset, 0, newX - oldX, 0)

        // 执行动画
        postInvalidateOnAnimation()

        setScrollState(ScrollState.SCROLL)
    }

    fun setScrollState(newState: ScrollState) {
        // Any change into a non-idle state starts a vertical nested scroll with the parent; the
        // new state is stored either way.
        if (newState != scrollState && newState != ScrollState.IDLE) {
            startNestedScroll(SCROLL_AXIS_VERTICAL)
        }

        scrollState = newState
    }

    /**
     * 作用：始终保持有一个有效的activePointerId
     * 逻辑：如果不存在，那么使用索引为0的pointer，并且赋值到activePointerId字段
     *
     * ACTION_POINTER_UP情况下需要调用此函数
     *
     * 如果pointer被重置，那么更新touchPoint为index==0对应的x，y
     *
     * */
    private fun ensureActivePointer(
        event: MotionEvent, onPointerReset: (() -> Unit)? = null
    ): Int {
        // findPointerIndex gives -1 when the tracked id is not in this event.
        var idx = event.findPointerIndex(activePointerId)

        /**
         * 1. 执行到此时，表示pointer不存在，且 activePointerId 是无效的
         * 2. 基于上面条件的判断，那么可以确定需要使用索引为0的 pointer
         * */
        if (idx < 0) {
            idx = 0
            activePointerId = event.getPointerId(idx)
            onPointerReset?.invoke()
        }

        return idx
    }

    private fun getPointerX(event: MotionEvent): Float {
        // Make sure active pointer is valid.
        val idx = ensureActivePointer(event)
        return event.getX(idx)
    }

    private fun getPointerY(event: MotionEvent): Float {
        // Make sure active pointer is valid.
        val idx = ensureActivePointer(event)
        return event.getY(idx)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        // super runs first for every event, so View's own click handling still sees it; its result
        // is returned only in Forgo mode.
        val superResult = super.onTouchEvent(e)

        if (touchMode == TouchMode.Forgo) {
            return superResult
        }

        if (e == null) {
            return true
        }

        when (e.actionMasked) {
            /**
             * 按下第一根触点
             * */
            MotionEvent.ACTION_DOWN -> {
                lastTouchTime = System.currentTimeMillis()

                // Reading the coordinates right after setting the id makes touchPoint the down
                // position used later for slop and taps.
                activePointerId = e.getPointerId(0)

                touchPoint.set(getPointerX(e), getPointerY(e))

                // Touching during an animation stops it where it is and enters Scroll mode at
                // once, so the finger catches the moving content without passing the slop.
                if (!getScroller().isFinished()) {
                    getScroller().abortAnimation()

                    getScroller().computeScrollOffset()

                    setTouchMode(TouchMode.Scroll)
                }
            }

            /**
             * 触摸点移动
             * */
            MotionEvent.ACTION_MOVE -> {
                // Only moves made after the mode became Scroll are tracked, so the velocity
                // reflects the drag itself.
                if (touchMode.isScroll) {
                    getVelocityTracker().addMovement(e)
                }

                handleTouchMove(getPointerX(e), getPointerY(e))
            }

            /**
             * 最后一根手指抬起
             * */
            MotionEvent.ACTION_UP -> {
                if (touchMode.isScroll) {
                    getVelocityTracker().addMovement(e)
                }
                handleTouchUp()
            }

            /**
             * 触摸点减小
             * */
            MotionEvent.ACTION_POINTER_UP -> {
                // If the tracked pointer is gone, touchPoint moves to the first remaining pointer
                // and the tracker is cleared, so the switch does not register as speed.
                ensureActivePointer(e) {
                    touchPoint.set(getPointerX(e), getPointerY(e))

                    getVelocityTracker().clear()
                }
            }

            // Cancel resets the gesture without a tap or fling.
            MotionEvent.ACTION_CANCEL -> {
                cancelTouch(getPointerX(e), getPointerY(e))
            }
        }

        return true
    }


    /**
     * 判断横向是否还能滑动
     * */
    override fun canScrollHorizontally(direction: Int): Boolean {
        return if (direction < 0) scrollX > 0 else if (direction > 0) paddingLeft + paddingRight + contentWidth - width > scrollX else false
    }

    /**
     * 返回true时拦截后续事件
     * */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        var intercept = false

        // Once this view is dragging, every later event is taken away from the children.
        if (touchMode.isScroll) {
            return true
        }

        if (ev == null) {
            return intercept
        }

        when (ev.actionMasked) {
            /**
             * 按下第一根触点
             * */
            MotionEvent.ACTION_DOWN -> {
                lastTouchTime = System.currentTimeMillis()

                activePointerId = ev.getPointerId(0)

                touchPoint.set(getPointerX(ev), getPointerY(ev))

                // A running animation is caught immediately and the gesture is intercepted;
                // otherwise the mode starts undecided.
                if (!getScroller().isFinished()) {
                    getScroller().abortAnimation()

                    setTouchMode(TouchMode.Scroll)

                    getScroller().computeScrollOffset()
                } else {
                    setTouchMode(TouchMode.None)
                }
            }

            /**
             * 触摸点移动
             * */
            MotionEvent.ACTION_MOVE -> {
                if (touchMode.isScroll) {

                    getVelocityTracker().addMovement(ev)
                }

                // Decides the mode from the move; once it becomes Scroll, intercept turns true
                // below and the children receive ACTION_CANCEL.
                handleTouchMove(
                    getPointerX(ev), getPointerY(ev)
                )
            }

            /**
             * 触摸点减小
             * */
            MotionEvent.ACTION_POINTER_UP -> {
                ensureActivePointer(ev) {
                    touchPoint.set(getPointerX(ev), getPointerY(ev))

                    getVelocityTracker().clear()
                }
            }

            /**
             * 作用于事件subView
             * */
            MotionEvent.ACTION_UP -> {
                // A release that reaches here without a drag is treated as a tap on the tab under
                // touchPoint.
                handleTouchUp()
            }

            // A gesture taken over by a parent is dropped, not handled as a tap.
            MotionEvent.ACTION_CANCEL -> {
                cancelTouch(getPointerX(ev), getPointerY(ev))
            }
        }

        // Intercepting only in Scroll mode lets plain taps reach the children.
        intercept = touchMode == TouchMode.Scroll

        return intercept
    }

    /**
     * Gives the distance from the content start to the centre of the tab at position. It counts
     * earlier tabs' widths and gaps, then half this tab's width and half its scale growth. With
     * widths 100, 80, 120 and spacing 10, position 2 gives 110 + 90 + 60 = 260.
     */
    private fun calculateTabCenteredOffset(position: Int): Int {
        var longPx = 0

        val childIndex = toChildIndex(position)

        // scroll 位置始终处于两边间隙的中点
        if (childIndex >= 0) {
            for (i in 0..childIndex) {
                longPx += if (i < childIndex) {
                    // childIndex 之前的 item 累加完整宽度和间隔
                    tabWidths.get(i) + tabSpaceWidth
                } else {
                    // 其余累加一半宽度，以及放大形变的一半
                    getTabExtraWidth(position) / 2 + tabWidths.get(i) / 2
                }
            }
        }

        return longPx
    }

    /**
     * 选中position并按offset滚动到对应位置
     * */
    fun selectWithOffset(
        position: Int, @FloatRange(from = 0.0, to = 1.0) offset: Float
    ) {
        // The raw offset, not this clamped one, is relayed to pageListeners below.
        positionOffset = max(0f, min(1f, offset))

        selectedPosition = position


        var longPx = 0

        val childIndex = toChildIndex(position)

        // scroll 位置始终处于两边间隙的中点
        if (tabStyle != Style.FILL && width != 0) {
            if (childIndex >= 0) {
                for (i in 0..childIndex) {
                    longPx += if (i < childIndex) {
                        // childIndex 之前的 item 累加完整宽度和间隔
                        tabWidths.get(i) + tabSpaceWidth
                    } else {
                        // 其余累加一半宽度，以及放大形变的一半
                        getTabExtraWidth(position) / 2 + tabWidths.get(i) / 2
                    }
                }
            }

            // In tabLeftMode the selected tab scrolls near the left edge with one spacing and
            // leftFree of the previous tab visible. Spacing 10, previous width 80 and leftFree 0.5
            // subtract 10 + 40 = 50, plus paddingLeft for position 0 and this tab's growth.
            // Otherwise subtracting half the width centres the tab.
            val adder = if (tabLeftMode) {
                // 前一个tab按leftFree比例露出
                val free = if (childIndex > 0) {
                    tabSpaceWidth + tabWidths.get(childIndex - 1) * leftFree
                } else {
                    0f
                }

                free.toInt() + (if (position == 0) paddingLeft else 0) + getTabExtraWidth(position)
            } else {
                width / 2
            }

            // Called on every pager scroll callback, so the row follows the swipe; the target is
            // clamped later in onScrollChanged.
            startScrollTo(longPx - adder)
        }

        // Lays out at once, so the new scales and item states apply without waiting for a layout
        // pass.
        layoutTabs()
        invalidate()

        pageListeners.forEach {
            it.onPageScrolled2(position, offset)
        }
    }

    /**
     * 选中指定tab
     * */
    fun selectTab(position: Int) {
        // In tabLeftMode the selection changes here without moving the pager. Otherwise the pager
        // is switched, and with the built-in providers its onPageSelected comes back through
        // setPosition. setPosition is called directly only when no pager provider is set.
        if (tabLeftMode) {
            setPosition(position)
        } else {
            pagerProvider?.setCurrentPosition(position) ?: setPosition(
                position
            )
        }
    }

    /**
     * 根据按下的位置判定点击的tab
     * */
    fun handleTap() {
        // Releases more than 500 ms after the last down are not treated as taps.
        if (System.currentTimeMillis() - lastTouchTime > 500) {
            return
        }

        val currentX = touchPoint.x

        val childStart = getChildLeft()

        var currentLeft = childStart
        var x: Int

        var i = 0
        val count = childCount

        while (i < count) {
            val idx = mirrorIndex(i)

            // Hit width follows layoutTabs: the measured width plus the tab's scale growth, except
            // for FILL. tabWidths is read by loop index and the growth by mirrored position.
            val w =
                tabWidths.get(i) + (if (tabStyle == Style.FILL) 0 else getTabExtraWidth(idx))

            // Both edges count, so a touch exactly on a shared border selects the earlier tab; a
            // touch in the spacing between tabs selects nothing.
            if (currentLeft <= currentX && currentLeft + w >= currentX) {
                val prePosition = selectedPosition
                selectionListeners.forEach {
                    it.onSelectionChanged(prePosition, idx)
                }

                x = idx

                // Without a pager provider the selection is applied directly.
                pagerProvider?.setCurrentPosition(x) ?: setPosition(x)

                return
            }

            currentLeft = currentLeft + tabSpaceWidth + w

            i++
        }
    }

    /**
     * 重置触摸操作
     * */
    private fun resetTouch() {
        setTouchMode(TouchMode.None)

        recycleVelocityTracker()
    }

    /**
     * [selectWithOffset]确定需要绘制的position、offset，以及动态的新增宽度
     * */
    override fun dispatchDraw(canvas: Canvas?) {
        if (indicatorInBackground) {
            canvas?.let {
                drawIndicator(it)
            }
        }

        super.dispatchDraw(canvas)

        if (!indicatorInBackground) {
            canvas?.let {
                drawIndicator(it)
            }
        }
    }

    /**
     * 绘制tab 高亮标记
     * */
    private fun drawIndicator(canvas: Canvas) {
        // 没颜色或没高度，直接不绘制了
        if (indicatorColor == 0 || indicatorHeight == 0) {
            return
        }

        var startX: Float

        var endX: Float

        // 当前选择index
        val currentIdx = selectedPosition

        // 当前需要指向的index，默认指向之后可能更新
        var preferIdx = selectedPosition + 1

        // 将现实index对应到实际的位置索引
        val realCurrentIdx = toChildIndex(currentIdx)

        // With no next tab (the last position, or a mirrored index out of range), the prefer
        // bounds stay equal to the current tab's, so the indicator does not slide.
        var realPreferIdx = toChildIndex(preferIdx)

        // With no tab at the selected position yet there is nothing to point at.
        val currentItem = getChildAt(realCurrentIdx) ?: return

        // Bounds include half the scale growth on each side, because views scale about their
        // centre by default and so draw wider than child.left..child.right.
        val currentExtraWidth = getTabExtraWidth(currentIdx)

        // 取得当前tab的起始，终结位置
        var currentLeft = currentItem.left - currentExtraWidth / 2

        var currentRight = currentItem.right + currentExtraWidth / 2

        // 下一个目标一样的操作
        var preferLeft = currentLeft

        var preferRight = currentRight

        if (realPreferIdx >= 0 && realPreferIdx < childCount) {
            val preferItem = getChildAt(realPreferIdx)

            val preferExtraWidth = getTabExtraWidth(currentIdx + 1)

            preferLeft = preferItem.left - preferExtraWidth / 2

            preferRight = preferItem.right + preferExtraWidth / 2

        }

        // -1 时指示器与控件等高
        val drawHeight =
            if (indicatorHeight == MATCH_PARENT) height.toFloat() else indicatorHeight.toFloat()

        // OFFSET_BOTTOM puts the indicator on the bottom edge and OFFSET_CENTER centres it
        // vertically. MATCH_PARENT (-1) puts it at the top, and any other value is a y coordinate
        // in pixels.
        val indicatorY = when (indicatorOffsetY) {
            OFFSET_BOTTOM -> height - drawHeight

            OFFSET_CENTER -> height / 2 - drawHeight / 2

            MATCH_PARENT -> 0f

            else -> indicatorOffsetY.toFloat()
        }

        // 目标和当前tab采用一样的间距，那么直接指定起始，终结位置
        if (currentLeft == preferLeft && currentRight == preferRight) {
            if (indicatorWidth == MATCH_PARENT) {
                startX = currentLeft.toFloat()

                endX = currentRight.toFloat()
            } else {
                startX = (currentRight + currentLeft) * 0.5f - indicatorWidth.toFloat() * 0.5f

                endX = startX + indicatorWidth
            }
        } else {
            // The indicator slides by positionOffset between the two tabs. With current 0..100,
            // next 110..190 and offset 0.5, full width gives 55..145. A fixed width of 20 moves
            // its centre from 50 to 150, giving 90..110.
            if (indicatorWidth == MATCH_PARENT) {
                startX = currentLeft + (preferLeft - currentLeft) * positionOffset

                endX = currentRight + (preferRight - currentRight) * positionOffset
            } else {
                val center = (currentRight + currentLeft) * 0.5f

                val centerPreferenced =
                    center + ((preferRight + preferLeft) * 0.5f - center) * positionOffset

                startX = centerPreferenced - indicatorWidth / 2

                endX = centerPreferenced + indicatorWidth / 2
            }
        }

        val ci = if (indicatorCorner == -1) drawHeight / 2 else indicatorCorner.toFloat()

        // 绘制指示器
        canvas.drawRoundRect(
            startX, indicatorY, endX, indicatorY + drawHeight, ci, ci, indicatorPaint
        )
    }

    /**
     * While the scroller runs, the new x goes through onScrollChanged, and a clamped x starts a
     * spring-back toward 0..getMaxScrollOffset(). With no animation it is a plain scrollTo.
     */
    override fun onOverScrolled(
        scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean
    ) {
        if (!getScroller().isFinished()) {
            val oldX: Int = scrollOffset

            // 先立即更新到当前最新的位置，然后执行回弹
            onScrollChanged(scrollX, 0, oldX, 0)

            if (clampedX) {
                getScroller().springBack(
                    getScrollOffset(), 0, 0, getMaxScrollOffset(), 0, 0
                )
            }

            postInvalidateOnAnimation()

        } else {
            scrollTo(scrollX, scrollY)
        }
    }

    /**
     * 动画执行中按照动画数值滚动
     * */
    override fun computeScroll() {
        // Each animation frame feeds the scroller's x into onScrollChanged, which clamps it and
        // moves the children. A new frame is requested until the scroller finishes.
        if (getScroller().computeScrollOffset()) {
            val oldX: Int = scrollOffset

            val x: Int = getScroller().currX

            onScrollChanged(x, 0, oldX, 0)

            postInvalidateOnAnimation()
        } else {

            /**
             * 基于此可以标志动画执行完毕
             * */
            if (!touchMode.isScroll) {
                // When an animation finishes during a drag, the state stays SCROLL; otherwise it
                // returns to IDLE.
                setScrollState(ScrollState.IDLE)
            }
        }
    }

    /**
     * pager必须提供 adapter
     * */
    fun setupWithViewPager(viewPager: ViewPager): MiHoYoTabLayout2 {
        // The adapter must already be set on the pager, because ViewPagerProvider reads it with !!
        // when constructed.
        setTabPagerProvider(ViewPagerProvider(viewPager = viewPager))
        return this
    }

    /**
     * pager必须提供 adapter
     * */
    fun setupWithViewPager2(
        viewPager: ViewPager2,
        tabNameProvider: (Int) -> CharSequence
    ): MiHoYoTabLayout2 {
        // The ViewPager2 adapter must be set before this call, for the same reason.
        setTabPagerProvider(ViewPager2Provider(viewPager, tabNameProvider))
        return this
    }

    override fun scrollBy(x: Int, y: Int) {
        requestScrollOffset(x - scrollOffset, y)
    }

    /**
     * Scrolling never moves the View's own scrollX; every request goes through onScrollChanged and
     * scrollOffset.
     */
    override fun scrollTo(x: Int, y: Int) {
        requestScrollOffset(x, y)
    }

    private fun requestScrollOffset(x: Int, y: Int) {
        onScrollChanged(x, 0, scrollOffset, 0)
    }

    private fun getItemState(position: Int): ItemState {
        return when (position) {
            selectedPosition -> {
                ItemState.SELECTED
            }

            selectedPosition + 1 -> {
                ItemState.PRESELECTED
            }

            else -> {
                ItemState.GENERAL
            }
        }
    }

    /**
     * The selected tab's scale shrinks as the offset rises while the next tab's grows. With
     * selectedTabScale 1.5 and offset 0.5 both get 1.25; at offset 0 the selected tab gets 1.5 and
     * the next 1. It returns 1 when selectedPosition has no view.
     */
    private fun getItemScale(position: Int): Float {
        val currentIdx = selectedPosition

        // 是一个有效的，存在的view索引
        if (currentIdx in 0 until childCount) {
            val scaleMax = selectedTabScale.minus(1)

            return 1 + when (position) {
                currentIdx -> scaleMax * (1 - positionOffset)

                currentIdx + 1 -> scaleMax * positionOffset

                else -> 0f
            }
        }

        return 1f
    }

    /**
     * Extra width the scale adds to a tab, truncated to whole pixels: scale 1.25 on an 80 px tab
     * gives 20.
     */
    private fun getTabExtraWidth(position: Int): Int {
        val childIndex = toChildIndex(position)

        return (getItemScale(position) - 1).times(tabWidths.get(childIndex)).toInt()
    }

    /**
     * 布局方向，居中对齐其实就是居中左边对齐
     * 默认是左对齐，考虑rtl情况那么就是右对齐
     * */
    private fun layoutTabs() {
        // Positions are rebuilt from scratch from getChildLeft, which already includes
        // scrollOffset, so shifts made earlier by onScrollChanged are replaced.
        var left = getChildLeft()

        val count = childCount
        var idx: Int
        var child: View?
        var childLeft: Int
        var childWidth: Int
        var childHeight: Int
        var extraWidth: Int
        var itemScale: Float

        for (i in 0 until count) {
            idx = mirrorIndex(i)

            child = getChildAt(i)

            if (child != null) {
                // Every layout rebinds each tab with its current state and title.
                tabProvider?.let {
                    val p = pagerProvider

                    // get current state
                    val state = getItemState(idx)

                    val tabName = p?.getTabTitle(idx) ?: ""

                    it.bindTabView(child, idx, tabName, state)
                }

                // 放大带来的额外宽度，两侧各占一半
                extraWidth = if (tabStyle == Style.FILL) 0 else getTabExtraWidth(
                    idx
                ) / 2

                itemScale = getItemScale(idx)

                // Views scale about their centre by default, so the half growth added before and
                // after each tab keeps a scaled tab from overlapping its neighbours.
                child.scaleX = itemScale
                child.scaleY = itemScale

                // Vertical shift from scale: scale 1.5, height 40 and tabUnderScale 2 give (1 -
                // 1.5) * 40 / -2 = 10 px of translationY. With the mode off, translationY is left
                // as it was.
                if (tabUnderScaleMode) {
                    child.translationY = (1 - itemScale) * child.measuredHeight / -tabUnderScale
                }

                childHeight = child.measuredHeight

                childWidth = child.measuredWidth

                // Tabs are centred vertically in the full height, ignoring top and bottom padding.
                val top = (this.height - childHeight) / 2

                childLeft = left + extraWidth

                val childRight = childLeft + childWidth

                child.layout(
                    childLeft, top, childRight, top + childHeight
                )

                // The next tab starts after this one's growth and the spacing: right 100, half
                // growth 10 and spacing 8 give 118.
                left = childRight + extraWidth + tabSpaceWidth
            }
        }
    }

    /**
     * Creates views for missing positions in order, removes extra ones from the end, then binds
     * every view with its title and state. Without both providers, all tab views are removed.
     */
    private fun rebuildTabs() {
        val p = tabProvider
        val pagerAdapter = pagerProvider

        if (p != null && pagerAdapter != null) {
            val need = pagerAdapter.getTabCount()
            var idx: Int
            var view: View
            var tabName: CharSequence

            // Views are appended in order, so the index passed to createTabView is the current
            // child count.
            while (childCount < need) {
                idx = childCount

                view = p.createTabView(idx, pagerAdapter.getTabTitle(idx))
                addView(view)
            }

            while (childCount > 0 && childCount > need) {
                removeViewAt(childCount - 1)
            }

            for (i in 0 until childCount) {
                view = getChildAt(i)

                idx = mirrorIndex(i)

                tabName = pagerAdapter.getTabTitle(idx)

                p.bindTabView(view, idx, tabName, getItemState(idx))
            }

            requestLayout()
        } else {
            removeAllViews()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // With no tabs there is nothing to place; sizes come from onMeasure and this pass only
        // positions the children.
        if (childCount < 1) return

        layoutTabs()
    }

    /**
     * tab处于放大状态，将会 x y都会按照放大比例放大，因此子View高度按放大比例缩小测量
     * */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Rebuilt on each measure, so tabWidths matches the children of the latest pass.
        tabWidths.clear()

        val widthModel = MeasureSpec.getMode(widthMeasureSpec)
        val heightModel = MeasureSpec.getMode(heightMeasureSpec)

        var width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)

        val countSpec = childCount

        // 没有子childView，尺寸都是空
        if (countSpec < 1) {
            // With no tabs, the height is 0 while the width keeps the spec's size.
            setMeasuredDimension(width, 0)
            return
        }

        // An exact width with FILL splits the space after padding and gaps evenly: width 400,
        // padding 10 + 10, spacing 20 and 3 tabs give (400 - 20 - 40) / 3 = 113 px each. Otherwise
        // tabs take their natural width.
        val childWidthSpec = if (widthModel == MeasureSpec.EXACTLY && tabStyle == Style.FILL) {
            // match_parent，那么按照平分尺寸
            val noPadding = width - paddingLeft - paddingRight - tabSpaceWidth * (childCount - 1)

            MeasureSpec.makeMeasureSpec(noPadding / childCount, MeasureSpec.EXACTLY)
        } else {
            // wrap_content，那么任其尺寸
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        }

        val childHeightSpec: Int

        // An exact height is divided by selectedTabScale, so a fully scaled tab still fits: 60 px
        // with scale 1.5 limits tabs to 40 px.
        if (heightModel == MeasureSpec.EXACTLY) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(
                ((height - paddingTop - paddingBottom) / selectedTabScale).toInt(),
                MeasureSpec.AT_MOST
            )
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        }

        var child: View?

        var maxHeight = 0

        // Starts with the gaps, n - 1 spacings between n tabs.
        var innerContentWidth = tabSpaceWidth * (childCount - 1)

        // 测量每个子View，累加内容宽度并记录最大高度
        for (i in 0 until countSpec) {
            child = getChildAt(i)

            if (child != null) {
                child.measure(childWidthSpec, childHeightSpec)

                tabWidths.put(i, child.measuredWidth)

                maxHeight = max(maxHeight, child.measuredHeight)

                innerContentWidth += child.measuredWidth
            }
        }

        contentWidth = innerContentWidth

        val measuredWidth = innerContentWidth + paddingLeft + paddingRight
        val measuredHeight = maxHeight + paddingTop + paddingBottom

        // [AtMost]模式，行为趋向shrink
        // [Unspecified]模式，行为趋向原始wrap方式显示
        width = if (widthModel == MeasureSpec.EXACTLY) {
            width
        } else {
            when (widthModel) {
                MeasureSpec.AT_MOST -> {
                    min(width, measuredWidth)
                }

                else -> measuredWidth
            }
        }

        height = if (heightModel == MeasureSpec.EXACTLY) {
            height
        } else {
            when (heightModel) {
                MeasureSpec.AT_MOST -> {
                    min(height, measuredHeight)
                }

                else -> measuredHeight
            }
        }

        setMeasuredDimension(width, height)
    }

    /**
     * 更新scrollOffset并限制在有效范围内，然后平移所有子View
     * */
    override fun onScrollChanged(l: Int, t: Int, ol: Int, ot: Int) {
        // getFlingMaxValue and getFlingMinValue return the same bounds as the non-fling case.
        val flinging = scrollState == ScrollState.FLING

        val flingMax = if (flinging) getFlingMaxValue() else getMaxScrollOffset()

        val flingMin = if (flinging) getFlingMinValue() else minScrollOffset

        scrollOffset = l

        // The max clamp runs before the min one, so when the max is below the min the min wins:
        // max -100, min 0 and l 50 end at 0.
        if (scrollOffset > flingMax) {
            scrollOffset = flingMax
        }
        if (scrollOffset < flingMin) {
            scrollOffset = flingMin
        }

        /**
         * 从上一次位置到当前偏移值
         *
         * */
        val addOffset: Int = scrollOffset - ol

        // No change means a boundary was hit, so a running fling is stopped instead of animating
        // against the edge.
        if (addOffset == 0) {
            // 到达边界，那么终止动画处理
            if (flinging && !getScroller().isFinished()) {
                getScroller().abortAnimation()
            }
        } else {
            // Children move opposite to the offset: addOffset 15 shifts each tab 15 px left.
            val count = childCount
            var child: View?
            for (i in 0 until count) {
                child = getChildAt(i)

                if (child != null) {
                    // 整体内容往反方向移动
                    child.offsetLeftAndRight(addOffset * -1)
                }
            }
        }

        scrollListeners.forEach {
            it.onScrolled(scrollOffset, addOffset)
        }

        // Redraws so the indicator, which is computed from child positions, follows the tabs.
        invalidate()
    }

    /**
     * fling时使用的边界值
     * */
    private fun getFlingMaxValue(): Int {
        return getMaxScrollOffset()
    }

    private fun getFlingMinValue(): Int {
        return minScrollOffset
    }

    private fun getScrollOffset(): Int {
        return scrollOffset
    }

    companion object {

        /**
         * Mixes two colours channel by channel; black to white at 0.5 gives 127 in each channel,
         * because lerp truncates.
         */
        fun interpolateColor(
            start: Int, end: Int, @FloatRange(from = 0.0, to = 1.0) progress: Float
        ): Int {
            return Color.argb(
                clamp(lerp(alphaOf(start), alphaOf(end), progress), 0, 255),
                clamp(lerp(redOf(start), redOf(end), progress), 0, 255),
                clamp(lerp(greenOf(start), greenOf(end), progress), 0, 255),
                clamp(lerp(blueOf(start), blueOf(end), progress), 0, 255)
            )
        }

        fun alphaOf(color: Int) = Color.alpha(color)

        fun redOf(color: Int) = Color.red(color)

        fun greenOf(color: Int) = Color.green(color)

        fun blueOf(color: Int) = Color.blue(color)

        /**
         * Truncates toward zero: lerp(0, 255, 0.5) is 127.
         */
        fun lerp(min: Int, max: Int, @FloatRange(from = 0.0, to = 1.0) ratio: Float): Int {
            return (min + (max - min) * ratio).toInt()
        }

        fun clamp(
            value: Int, lower: Int, upper: Int
        ): Int {
            if (value < lower) return lower
            return if (value > upper) upper else value
        }

        /**
         * Shared marker value: full size for indicatorWidth and indicatorHeight, and top placement
         * for indicatorOffsetY.
         */
        const val MATCH_PARENT: Int = -1

        const val UNSET: Int = -1

        const val HALF_SIZE: Int = -1

        /**
         * 居中对齐
         * */
        const val OFFSET_CENTER: Int = -2

        /**
         * 居底部对齐
         * */
        const val OFFSET_BOTTOM: Int = -3
    }
}
