/*
 * A horizontally scrolling tab strip that keeps its tab views in one LinearLayout and draws a
 * rounded bar under the selected tab. Tabs come from a string array, a ViewPager or a ViewPager2.
 * The pager setups register this view, or its inner callback, so each page scroll writes
 * currentTab and positionOffset. Tab clicks in the array case run a short animator that moves
 * positionOffset toward the clicked tab instead. updateIndicatorRect turns that shared state into
 * indicatorRect, which onDraw paints and scrollToSelectedTab uses to move the strip, so tabCount
 * must be set before any populate method runs.
 */
package app.tabs

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import com.landaRen.cloudgames.Nap.R
import app.log.SoraLog
import app.util2.ViewUtils2
import utils.onClick

import com.google.android.material.animation.AnimationUtils

/**
 * Implements ViewPager.OnPageChangeListener itself so it can be added straight to a classic
 * ViewPager, while ViewPager2 events arrive through PageChangeCallback and reach the same
 * handlers.
 */
class IndicatorTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) :
    HorizontalScrollView(context, attrs),
    ViewPager.OnPageChangeListener {
    /**
     * Consulted for every position during population; when no provider is set, a TabItemView is
     * created instead.
     */
    interface TabItemProvider {
        fun getTabView(position: Int): View
    }

    /**
     * onTabSelected fires when a tab other than the current one is clicked, before the switch
     * happens; onTabReselected fires when the current tab is clicked again.
     */
    interface OnTabSelectListener {
        fun onTabSelected(position: Int)
        fun onTabReselected(position: Int)
    }

    /**
     * The scroll view's only child; child index equals tab position, which the click handlers rely
     * on through indexOfChild.
     */
    val tabsContainer = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
    }
    /**
     * Reused on every draw; its colour, bounds and corner radius are set again in each onDraw.
     */
    private val indicatorDrawable = GradientDrawable()
    /**
     * Holds only the horizontal span of the indicator in tab-container coordinates; onDraw
     * supplies the vertical span from the view height.
     */
    private val indicatorRect = Rect()
    /**
     * The interpolated span of the whole tab, unaffected by indicatorWidth; scrollToSelectedTab
     * uses its width to centre the strip.
     */
    private val tabRect = Rect()
    private var indicatorHeight: Int = 0
    /**
     * When above 0 the bar has this fixed width and is centred under the tab; at the default of 0
     * onDraw paints nothing.
     */
    private var indicatorWidth: Int = 0
    private var indicatorColor: Int = 0
    /**
     * Passed to TabItemView only when tabs are built from a string array in populateTabs.
     */
    private var indicatorTextSize: Float = 0F
    private var indicatorCornerRadius = 0

    /**
     * Tab the indicator starts from: pager scrolls set it to the page position, and the tab
     * animator sets it to the target only when it ends.
     */
    private var currentTab = 0
    /**
     * Fraction from 0 to 1 of the way toward the next page (pager scroll) or toward the target tab
     * (click animation).
     */
    private var positionOffset = 0F

    /**
     * Loops over tabs read this count rather than the container's child count.
     */
    private var tabCount = 0

    /**
     * Last scroll target, kept so an unchanged target does not trigger another scrollTo.
     */
    private var lastScrollX = 0

    /**
     * When true, the selected tab is scaled by getTitleScale and every other child is reset to 1.
     */
    var enableTitleScaleAnimation = false

    /**
     * The setter only changes the container gravity; existing tabs keep their layout params until
     * they are populated again.
     */
    var mTabItemLayoutType = LAYOUT_TYPE_EQUAL
        set(value) {
            field = value
            applyTabGravity(value)
        }
    /**
     * Split evenly between left and right margins of wrap-mode tabs, so 20 px gives 10 px on each
     * side.
     */
    var tabMargin = 0

    /**
     * Must be set before setTabs or a setup call, since it is read only while tabs are being
     * created.
     */
    var mTabItemProvider: TabItemProvider? = null

    private var onTabSelectListener: OnTabSelectListener? = null

    private var onScrollChangeListener: OnScrollChangeListener? = null
    /**
     * Passed to ViewPager2.setCurrentItem on tab click; the classic ViewPager path assigns
     * currentItem directly.
     */
    var vpSmoothScroll = false

    /**
     * Lazy so the same instance is reused, which lets setupWithViewPager2 unregister it before
     * registering and avoid a duplicate.
     */
    private val onPageChangeCallback by lazy { PageChangeCallback() }

    init {
        init(context, attrs)
    }

    /**
     * Returns with nothing changed when attrs is null, leaving the indicator fields and tabMargin
     * at 0. Otherwise defaults are black, 5 dp height, 0 width, 20 dp radius and 20 dp margin;
     * each dimension is read in pixels and truncated by toInt.
     */
    fun readAttributes(context: Context, attrs: AttributeSet?) {
        attrs ?: return
        context.obtainStyledAttributes(
            attrs,
            R.styleable.MiHoYoTabLayout
        ).run {
            indicatorColor = getColor(
                R.styleable.MiHoYoTabLayout_miHoYoTabIndicatorColor,
                ViewUtils2.getColorSafe(context, R.color.black)
            )
            indicatorHeight =
                getDimension(
                    R.styleable.MiHoYoTabLayout_miHoYoTabIndicatorHeight,
                    ViewUtils2.dp2px(5).toFloat()
                ).toInt()
            indicatorWidth = getDimension(
                R.styleable.MiHoYoTabLayout_miHoYoTabIndicatorWidth,
                ViewUtils2.dp2px(0).toFloat()
            ).toInt()

            // The 16F default is taken as a raw pixel value, not converted from dp.
            indicatorTextSize = getDimension(
                R.styleable.MiHoYoTabLayout_miHoYoTabIndicatorTextSize,
                16F
            )
            indicatorCornerRadius = getDimension(
                R.styleable.MiHoYoTabLayout_miHoYoTabIndicatorCornerRadius,
                ViewUtils2.dp2px(20).toFloat()
            ).toInt()
            tabMargin =
                getDimension(R.styleable.MiHoYoTabLayout_miHoYoTabTabMargin, ViewUtils2.dp2px(20).toFloat()).toInt()
            // The TypedArray must not be touched after recycle, so every read happens above.
            recycle()
        }
    }

    /**
     * Attributes are read before the container is added. fillViewport stretches the container to
     * the view width so equal-weight tabs share it, and setWillNotDraw(false) is needed because a
     * ViewGroup otherwise skips onDraw and the indicator would never appear.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        readAttributes(context, attrs)
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        setWillNotDraw(false)
        // Without this, tabs scaled above 1 would be clipped at the tab row's bounds.
        clipChildren = false
        clipToPadding = false
        addView(tabsContainer)
    }

    private fun applyTabGravity(gravity: Int) {
        // Only wrap mode centres the row; in equal mode the weighted tabs fill the whole width, so
        // gravity has no visible effect.
        tabsContainer.gravity = if (gravity == LAYOUT_TYPE_WRAP) {
            Gravity.CENTER
        } else {
            Gravity.NO_GRAVITY
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollChangeListener?.onScrollChange(this, l, t, oldl, oldt)
    }

    fun setOnTabScrollChangedListener(onScrollChangeListener: OnScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener
    }

    fun setOnTabSelectListener(onTabSelectListener: OnTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener
    }

    /**
     * Returns null when no child exists at currentTab or it is not a TabItem.
     */
    fun getCurrentTabView(): TabItem? {
        return tabsContainer.getChildAt(currentTab) as? TabItem
    }

    /**
     * tabCount is set first because populateTabs loops over it. Population already applies the
     * selection; the loop below sets it again and also applies the title scale to the selected
     * tab.
     */
    fun setTabs(tabs: Array<String>, currentIndex: Int = 0) {
        tabCount = tabs.size
        currentTab = currentIndex
        populateTabs(tabs)
        for (i in 0 until tabCount) {
            val tabView = tabsContainer.getChildAt(i)
            if (tabView is TabItem) {
                tabView.setSelectedStatus(i == currentIndex)
                if (enableTitleScaleAnimation && i == currentIndex) {
                    tabView.scaleX = tabView.getTitleScale()
                    tabView.scaleY = tabView.getTitleScale()
                }
            }
        }
    }

    /**
     * Does nothing when the pager has no adapter. The listener is removed before being added so
     * repeated setup registers it once; tabCount is read only here, so later adapter changes need
     * another setup call.
     */
    fun setupWithViewPager(
        viewPager: ViewPager,
        currentItem: Int = 0
    ) {
        val adapter = viewPager.adapter ?: return
        tabCount = adapter.count
        viewPager.removeOnPageChangeListener(this)
        viewPager.addOnPageChangeListener(this)
        currentTab = currentItem
        populateFromViewPager(viewPager)
        onTabSelected(currentItem)
    }

    /**
     * Same flow as setupWithViewPager, with ViewPager2's item count and the shared callback
     * instance.
     */
    fun setupWithViewPager2(
        viewPager: ViewPager2,
        currentItem: Int = 0
    ) {
        val adapter = viewPager.adapter ?: return
        tabCount = adapter.itemCount
        viewPager.unregisterOnPageChangeCallback(onPageChangeCallback)
        viewPager.registerOnPageChangeCallback(onPageChangeCallback)
        currentTab = currentItem
        populateFromViewPager2(viewPager)
        onTabSelected(currentItem)
    }

    /**
     * Ignored when the child at position is not a TabItem.
     */
    fun setTabMsgNumber(position: Int, number: Int) {
        val tab = tabsContainer.getChildAt(position)
        when (tab) {
            is TabItem -> tab.setMsgNumber(number)
        }
    }

    /**
     * Interpolates the indicator edges linearly from currentTab to targetTab by positionOffset.
     * Example: current 0..100, target 200..320, offset 0.5 gives 100..210. With a fixed width of
     * 40, start is 30 and end is 240, so the bar spans 135..175. Unlike updateIndicatorRect, no
     * per-tab padding is subtracted.
     */
    fun updateIndicatorPosition(
        currentTab: Int,
        targetTab: Int
    ) {
        SoraLog.verbose("update indicator from $currentTab to $targetTab")
        // Returns when there is no child at the current index, for example before tabs exist.
        val currentView = tabsContainer.getChildAt(currentTab) ?: return
        val currentLeft = currentView.left.toFloat()
        val currentRight = currentView.right.toFloat()
        val tabView = tabsContainer.getChildAt(targetTab)
        val targetLeft = tabView.left.toFloat()
        val targetRight = tabView.right.toFloat()
        indicatorRect.left = (currentLeft + (targetLeft - currentLeft) * positionOffset).toInt()
        indicatorRect.right = (currentRight + ((targetRight - currentRight) * positionOffset)).toInt()
        tabRect.left = indicatorRect.left
        tabRect.right = indicatorRect.right
        if (indicatorWidth > 0) {
            val padding = indicatorWidth
            val start = currentView.left + (currentView.width - padding) / 2
            val end =
                tabsContainer.getChildAt(targetTab).left + (tabsContainer.getChildAt(targetTab).width - padding) / 2
            val indicatorStart = start + ((end - start) * positionOffset).toInt()
            indicatorRect.left = indicatorStart
            indicatorRect.right = indicatorStart + padding
        }
    }

    /**
     * Marks only the TabItem at targetTab as selected; no listener is called. With scaling on,
     * each visit to a TabItem resets every container child: the target gets that TabItem's title
     * scale and the rest get 1.
     */
    fun onTabSelected(
        targetTab: Int,
    ) {
        val count = tabCount
        for (i in 0 until count) {
            when (val titleView = tabsContainer.getChildAt(i)) {
                is TabItem -> {
                    titleView.setSelectedStatus(i == targetTab)
                    SoraLog.verbose("onPageSelected23333 position:$targetTab enableTitleScaleAnimation:$enableTitleScaleAnimation")
                    if (enableTitleScaleAnimation) {
                        (0 until tabsContainer.childCount).forEach {
                            SoraLog.verbose("onPageSelected23333 -> it : $it")
                            val childView = tabsContainer.getChildAt(it)
                            childView.scaleX = if (it == targetTab) {
                                titleView.getTitleScale()
                            } else {
                                1f
                            }
                            childView.scaleY = if (it == targetTab) {
                                titleView.getTitleScale()
                            } else {
                                1f
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Animates from 0 to 1 over 200 ms. currentTab keeps the old tab during the run so each frame
     * interpolates from it; only the end listener commits the target, resets the offset and
     * applies the selection. The strip is not scrolled.
     */
    fun animateToTab(targetTab: Int) {
        val animator = ValueAnimator.ofFloat(0F, 1F)
        animator.addUpdateListener {
            onIndicatorAnimationUpdate(targetTab, it)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                currentTab = targetTab
                positionOffset = 0F
                onTabSelected(currentTab)
            }
        })
        animator.interpolator = AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR
        animator.duration = 200L
        animator.start()
    }

    private fun onIndicatorAnimationUpdate(
        targetTab: Int,
        it: ValueAnimator
    ) {
        // Writes the shared offset that updateIndicatorPosition reads, so the invalidate below
        // redraws the moved bar.
        positionOffset = it.animatedValue as Float
        SoraLog.verbose("TabLayoutAnimator value $positionOffset")
        updateIndicatorPosition(currentTab, targetTab)
        invalidate()
    }

    private fun updateScrollPosition() {
        scrollToSelectedTab()
        invalidate()
    }

    /**
     * The click handler looks up the index at click time and compares it with the pager's item,
     * not currentTab. The listener is told first, then onSelected moves the pager, whose
     * onPageSelected later updates the tab visuals.
     */
    fun bindTab(
        it: View,
        title: String,
        getCurrentIndex: () -> Int,
        onSelected: (targetIndex: Int) -> Unit
    ) {
        when (it) {
            is TabItem -> it.setTitle(title)
        }
        it.onClick {
            val tabIindex = tabsContainer.indexOfChild(it)
            if (tabIindex != -1) {
                if (getCurrentIndex() != tabIindex) {
                    onTabSelectListener?.onTabSelected(tabIindex)
                    onSelected(tabIindex)
                } else {
                    onTabSelectListener?.onTabReselected(tabIindex)
                }
            }
        }
    }

    /**
     * Equal mode gives width 0 with weight 1, so tabs split the row evenly; wrap mode sizes to
     * content at full height with half of tabMargin on each side. Any other value falls back to
     * equal mode.
     */
    fun createTabLayoutParams(): LinearLayout.LayoutParams {
        return when (mTabItemLayoutType) {
            LAYOUT_TYPE_EQUAL -> LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT).apply {
                width = 0
                weight =
                    1f
            }
            LAYOUT_TYPE_WRAP -> LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER
                rightMargin = tabMargin / 2
                leftMargin = tabMargin / 2
            }
            else -> LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT).apply {
                width = 0
                weight =
                    1f
            }
        }
    }

    /**
     * Interpolates from currentTab toward currentTab + 1, matching pager scroll offsets. Example:
     * tab 2 spans 200..300, tab 3 spans 300..450, offset 0.25 gives 225..337. The last tab has no
     * next tab, so its own edges are used.
     */
    internal fun updateIndicatorRect() {
        val currentView = tabsContainer.getChildAt(currentTab)
        // Returns before any rect change when no child exists at currentTab, such as during the
        // first layout with no tabs.
        var currentLeft = currentView?.left?.toFloat() ?: return
        var currentRight = currentView.right.toFloat()
        if (currentTab < tabCount - 1) {
            val next = tabsContainer.getChildAt(currentTab + 1)
            val nextLeft = next.left.toFloat()
            val nextRight = next.right.toFloat()
            currentLeft += (nextLeft - currentLeft) * positionOffset
            currentRight += (nextRight - currentRight) * positionOffset
        }
        indicatorRect.left = currentLeft.toInt()
        indicatorRect.right = currentRight.toInt()
        tabRect.left = indicatorRect.left
        tabRect.right = indicatorRect.right

        // A fixed-width indicator is centred under the tab and moved towards the next one by the offset
        if (indicatorWidth > 0) {
            // Example: tab width 100, indicatorWidth 30, padding 10 puts the bar (100 - 30 - 10) /
            // 2 = 30 px from the tab's left edge.
            var indicatorLeft = currentView.left + (currentView.width - indicatorWidth - getIndicatorPadding(
                currentTab
            )) / 2
            if (currentTab < tabCount - 1) {
                val next = tabsContainer.getChildAt(currentTab + 1)
                val nextIndicatorLeft = next.left + (next.width - indicatorWidth - getIndicatorPadding(
                    currentTab + 1
                )) / 2
                indicatorLeft += ((nextIndicatorLeft - indicatorLeft) * positionOffset).toInt()
            }
            indicatorRect.left = indicatorLeft
            indicatorRect.right = indicatorLeft + indicatorWidth
        }
        SoraLog.verbose("IndicatorRect left ${indicatorRect.left} right ${indicatorRect.right} currentTab $currentTab offset $positionOffset")
    }

    /**
     * For a TabItemView, this is the width of the inner row minus the title width; any other view,
     * such as a provider's custom view, gives 0.
     */
    internal fun getIndicatorPadding(currentTab: Int): Int {
        val tabView = tabsContainer.getChildAt(currentTab)
        if (tabView is TabItemView) {
            val indicatorRootLl =
                tabView.findViewById<LinearLayout>(R.id.indicatorRootLl)
            val tabTvTitle =
                tabView.findViewById<TextView>(R.id.mTabLayoutTabTvTitle)
            return indicatorRootLl.width - tabTvTitle.width
        }
        return 0
    }

    /**
     * Skips in the layout editor and when there are no tabs. Child positions start after the
     * padding, so paddingLeft shifts the rect to line up with the tabs; the bar sits on the bottom
     * indicatorHeight pixels of the view.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isInEditMode || tabCount <= 0) {
            return
        }
        if (tabsContainer.childCount == 0) {
            return
        }
        if (indicatorHeight > 0 && indicatorWidth > 0) {
            indicatorDrawable.setColor(indicatorColor)
            indicatorDrawable.setBounds(
                indicatorRect.left + paddingLeft,
                height - indicatorHeight,
                indicatorRect.right + paddingLeft,
                height
            )
            indicatorDrawable.cornerRadius = indicatorCornerRadius.toFloat()
            indicatorDrawable.draw(canvas)
        }
    }

    /**
     * Recomputes the rect after children get their positions, since before layout their left and
     * right are 0.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        updateIndicatorRect()
    }

    /**
     * Scroll state is not used.
     */
    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * The parameter shadows the field, hence this. Both values are stored at once, and post delays
     * scrolling and redrawing until after the pager's callback returns.
     */
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        SoraLog.verbose("onPageScrolled position $position offset $positionOffset")
        currentTab = position
        this.positionOffset = positionOffset
        post {
            updateScrollPosition()
        }
    }

    /**
     * Applies selection and scale only; currentTab changes through onPageScrolled.
     */
    override fun onPageSelected(position: Int) {
        onTabSelected(position)
    }

    /**
     * Uses the tab's own selected-text scale when it is at least 1, otherwise SELECTED_SCALE: 1.2
     * stays 1.2, while 0.8 becomes 1.5.
     */
    fun TabItem.getTitleScale(): Float {
        return if (getTabTextScaleWhenSelected() >= 1F) getTabTextScaleWhenSelected() else SELECTED_SCALE
    }

    /**
     * Rebuilds all tabs from scratch; a null page title becomes an empty string. A click assigns
     * currentItem on the pager, and the selection for currentTab is applied once all tabs exist.
     */
    fun populateFromViewPager(vp: ViewPager) {
        tabsContainer.removeAllViews()
        for (i in 0 until tabCount) {
            val tabView =
                mTabItemProvider?.getTabView(i) ?: TabItemView(context)
            val title = vp.adapter?.getPageTitle(i) ?: ""
            bindTab(it = tabView, title = title.toString(), {
                vp.currentItem
            }, {
                vp.currentItem = it
            })
            tabsContainer.addView(
                tabView,
                i,
                createTabLayoutParams()
            )
        }
        onTabSelected(currentTab)
    }

    /**
     * Same rebuild for ViewPager2; a click moves the pager with smooth scrolling set by
     * vpSmoothScroll.
     */
    fun populateFromViewPager2(vp: ViewPager2) {
        tabsContainer.removeAllViews()
        for (i in 0 until tabCount) {
            val tabView = mTabItemProvider?.getTabView(i) ?: TabItemView(context)
            // Titles come only from adapters implementing TabTitleProvider. Otherwise the title
            // is empty.
            val title = (vp.adapter as? TabTitleProvider)?.getTabTitle(i) ?: ""
            bindTab(it = tabView, title = title.toString(), {
                vp.currentItem
            }, {
                vp.setCurrentItem(it, vpSmoothScroll)
            })
            tabsContainer.addView(
                tabView,
                i,
                createTabLayoutParams()
            )
        }
        onTabSelected(currentTab)
    }

    /**
     * Builds tabs without a pager: titles are indexed by position, which stays in range because
     * tabCount equals the array size. A click compares against currentTab and runs animateToTab
     * instead of moving a pager. Wrap mode here uses WRAP_CONTENT height, unlike
     * createTabLayoutParams.
     */
    private fun populateTabs(titlesArr: Array<String>) {
        tabsContainer.removeAllViews()
        for (i in 0 until tabCount) {
            val tabItem = mTabItemProvider?.getTabView(i) ?: TabItemView(context, indicatorTextSize)
            when (tabItem) {
                is TabItem -> {
                    tabItem.setTitle(titlesArr[i])
                }
            }
            tabItem.onClick {
                val tabIindex = tabsContainer.indexOfChild(tabItem)
                if (tabIindex != -1) {
                    if (currentTab != tabIindex) {
                        onTabSelectListener?.onTabSelected(tabIindex)
                        animateToTab(tabIindex)
                    } else {
                        onTabSelectListener?.onTabReselected(tabIindex)
                    }
                }
            }
            val lp = when (mTabItemLayoutType) {
                LAYOUT_TYPE_EQUAL -> LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT).apply {
                    width = 0
                    weight =
                        1f
                }
                else -> LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                    rightMargin = tabMargin / 2
                    leftMargin = tabMargin / 2
                }
            }
            tabsContainer.addView(
                tabItem, i, lp
            )
        }
        onTabSelected(currentTab)
    }

    /**
     * Returns without change when isSlip is true, scaling is off, or the current child is not a
     * TabItem. The scale grows linearly from 1 to the title scale: with a maximum of 1.5 and
     * offset 0.4 it is 1 + 0.5 × 0.4 = 1.2.
     */
    fun scaleTitleSize(offset: Float, isSlip: Boolean) {
        if (isSlip) {
            return
        }
        SoraLog.verbose("scaleTitleSize mCurrentTab:$currentTab fraction:$offset")
        val titleView = tabsContainer.getChildAt(this.currentTab)
        if (!enableTitleScaleAnimation) {
            return
        }
        val currentView = titleView
        if (titleView == null || currentView !is TabItem) {
            return
        }
        val scaleRaduis = 1f
        val scaleMaxRaduis = currentView.getTitleScale()
        val scale = scaleRaduis + ((scaleMaxRaduis - scaleRaduis) * offset)
        currentView?.scaleX = scale
        currentView.scaleY = scale
    }

    // Scrolls so that the selected tab stays centred in the visible area
    fun scrollToSelectedTab() {
        // Returns before touching any child when there are no tabs.
        if (tabCount <= 0) {
            return
        }
        val selectedTab = tabsContainer.getChildAt(currentTab)
        // Example: view width 400, no padding, tab left 500, width 100, offset 0.5 gives extra 50
        // and newScrollX 350; a tab span of 100 then gives endX 400. HorizontalScrollView.scrollTo
        // clamps the value to the scrollable range.
        val extraOffset = (positionOffset * selectedTab.width).toInt()
        val newScrollX = selectedTab.left + extraOffset - (width / 2 - paddingLeft)
        // Refreshes tabRect for the current offset before its width is used below.
        updateIndicatorRect()
        val endX: Int = newScrollX + (tabRect.right - tabRect.left) / 2
        if (endX != lastScrollX) {
            lastScrollX = endX
            scrollTo(endX, 0)
        }
    }

    /**
     * Ignored when the child is missing or not a TabItem.
     */
    fun setTabDotVisible(tabIndex: Int, visible: Boolean) {
        val view = tabsContainer.getChildAt(tabIndex)
        if (view is TabItem) {
            if (visible) {
                view.showMsg()
            } else {
                view.hideMsg()
            }
        }
    }

    /**
     * Forwards every ViewPager2 event to the classic listener methods, so both pager types drive
     * the same state.
     */
    inner class PageChangeCallback : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            this@IndicatorTabLayout.onPageScrolled(
                position,
                positionOffset,
                positionOffsetPixels
            )
        }

        override fun onPageSelected(position: Int) {
            this@IndicatorTabLayout.onPageSelected(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            this@IndicatorTabLayout.onPageScrollStateChanged(state)
        }
    }

    companion object {
        /**
         * Title scale used when a tab reports a selected-text scale below 1.
         */
        const val SELECTED_SCALE = 1.5f
        const val LAYOUT_TYPE_EQUAL = 1
        const val LAYOUT_TYPE_WRAP = 2
    }
}
