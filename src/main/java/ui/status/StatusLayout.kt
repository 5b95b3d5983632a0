/*
 * Shows one child view per status string inside a FrameLayout, creating it lazily the first time
 * that status is shown and keeping it for later. Each status view, its layout params and its
 * anchor come from the instance provider if it supplies one, then from the global provider, then
 * from built-in defaults. setStatus hides the old view, binds stored click listeners, applies the
 * stored config and shows the new view. The maps for entries, anchors, click binders and configs
 * are shared by all of these steps. Entries and anchors are cached once resolved, so providers
 * should be set before a status is first shown or laid out.
 */
package ui.status

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.collection.ArraySet

/**
 * 状态视图容器：用于在同一布局位置展示多种状态页（加载中/错误/空状态等），
 * 并支持状态视图相对锚点 View 进行布局。
 *
 * 使用方式：
 * 1) 通过 `StatusLayout.globalProvider` 或 `statusViewProvider` 定义状态 View 的创建、布局参数与锚点。
 * 2) 通过 `StatusConfig` 为不同状态设置文案/点击等配置，并在 `setStatus` 时触发绑定与展示。
 * 3) 为不同状态设置 `Anchor`，使状态视图相对指定 View 布局。
 *
 * @see [StatusLayout.globalProvider]
 * @see [StatusLayout.statusViewProvider]
 */
class StatusLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, style: Int = 0
) : FrameLayout(context, attributeSet, style) {


    /**
     * 锚点：描述某个 View 相对于“参照 View”的位置关系。
     *
     * - `target`：参照 View；为 null 时默认参照 `StatusLayout` 自身。
     * - `gravity`：相对 target 的对齐方式（如 `Gravity.START|Gravity.TOP`）。
     * - `offset`：额外偏移量（像素），在对齐结果基础上叠加。
     */
    class Anchor(
        private val target: View? = null,
        private val gravity: Int = Gravity.NO_GRAVITY,
        private val offset: Point = Point()
    ) {
        /** 相对 target 的 Gravity。*/
        fun getGravity(): Int = gravity

        /** 额外偏移量（像素）。*/
        fun getOffset(): Point = offset

        /**
         * 锚点参照 View。
         * - null：默认参照 `StatusLayout` 本身
         * - View != StatusLayout：参照对应的 View
         * - View == StatusLayout：同 null
         */
        fun getTarget(): View? = target
    }

    /**
     * 状态配置抽象。
     * 由具体 `StatusConfig` 实现决定需要携带哪些信息（如 title/subTitle/actionText 等）。
     */
    interface StatusConfig

    /**
     * 状态视图统一接口。
     * 通过 `getView()` 暴露真实 `View` 以参与 `StatusLayout` 的测量与布局；
     * 额外提供显隐控制回调以兼容动画或自定义显隐逻辑。
     */
    interface StatusView {
        /** 返回实际参与布局的 `View`。*/
        fun getView(): View

        /** 隐藏状态视图（默认直接 GONE）。 */
        fun hide() {
            // onLayout skips GONE children, so a hidden status view is not repositioned until it
            // is shown again.
            getView().visibility = View.GONE
        }

        /** 展示状态视图（默认直接 VISIBLE）。 */
        fun onShow() {
            getView().visibility = View.VISIBLE
        }
    }

    /**
     * 默认状态视图实现：按布局资源 id 惰性 inflate 出一个 `View`。
     * 对于有 “退出动效” 需求时，可以继承此类并重写 `hide` 来进行实现。
     */
    open class DefaultStatusView(
        private val context: Context,
        @LayoutRes private val layoutId: Int
    ) : StatusView {

        /** 使用上下文。 */
        fun getContext(): Context = context

        /** 布局资源 id。 */
        fun getLayoutId(): Int = layoutId

        /** 惰性创建的实际视图。 */
        @get:JvmName("lazyView") private val view: View by lazy {
            // The view is inflated with no root and is not attached; ensureStatusView later adds
            // it with params from createLayoutParams.
            LayoutInflater.from(getContext()).inflate(getLayoutId(), null, false)
        }

        /**
         * This returns the same lazily inflated instance on every call. findStatusOf matches
         * children against it by identity, so it must stay stable.
         */
        override fun getView(): View {
            return view
        }
    }

    /**
     * 状态视图提供者：负责创建状态 View、布局参数与锚点，并将配置应用到 View。
     * 支持“优先实例级 provider，缺省时回落到全局 provider”。
     */
    interface StatusViewProvider {
        /** 创建某状态下的 StatusView（返回 null 表示不提供该状态）。 */
        fun createStatusView(context: Context, status: String): StatusView?

        /** 为某状态视图创建 LayoutParams（返回 null 交由默认策略）。 */
        fun createLayoutParams(context: Context, status: String): FrameLayout.LayoutParams? = null

        /** 为某状态创建锚点（返回 null 交由默认策略）。 */
        fun createAnchor(context: Context, status: String): Anchor? = null

        /** 将配置信息应用到 StatusView（默认不做任何处理）。 */
        fun applyConfig(statusView: StatusView, config: StatusConfig) {
        }
    }


    /**
     * setStatus and setClickListener attach every stored listener through this hook, obtained from
     * resolveClickAdapter.
     */
    interface ClickAdapter {
        /**
         * 绑定点击监听器到指定 View
         */
        fun bindClickListener(view: View, clickListener: OnClickListener)
    }

    /**
     * This replaces any listener already on the view.
     */
    class DefaultClickAdapter : ClickAdapter {
        override fun bindClickListener(view: View, clickListener: OnClickListener) {
            view.setOnClickListener(clickListener)
        }
    }


    /**
     * Runs from a runnable posted by setStatus, and only when the status string actually changed.
     */
    fun interface StatusListener {
        /**
         * 状态改变回调（通过 post 异步触发）
         * @param status
         */
        fun onStatusChanged(status: String)
    }

    /**
     * Keeps listeners per status even before that status view exists, so they are bound when the
     * view is first shown.
     */
    class ClickBinder {

        /**
         * Keyed by view id, where key 0 stands for the status view's root. Setting the same id
         * again replaces the listener.
         */
        private val listeners: SparseArray<OnClickListener> = SparseArray()

        fun setListener(id: Int, listener: OnClickListener?) {
            // Removing the id only stops future rebinding. setClickListener clears the listener
            // already on the view separately.
            if (listener == null) {
                // 移除该 id 的监听
                this.listeners.remove(id)
            } else {
                this.listeners.put(id, listener)
            }
        }

        /** 绑定点击监听；id 为 0 时绑定到状态视图本身。 */
        fun bindClicks(view: View, clickAdapter: ClickAdapter) {
            val keyCount = this.listeners.size()
            (0 until keyCount).forEach {
                val key = this.listeners.keyAt(it)
                val listener = this.listeners.valueAt(it)

                // Id 0 binds to the status view itself instead of searching inside it.
                if (key == 0) {
                    clickAdapter.bindClickListener(view, listener)
                } else {
                    // Ids not found in this view are skipped silently and tried again on the next
                    // bindClicks, which setStatus runs each time.
                    val targetView = view.findViewById<View>(key)
                    if (targetView != null) {
                        clickAdapter.bindClickListener(targetView, listener)
                    }
                }
            }
        }
    }


    /**
     * Keeps the provider that created the view so applyConfig is always sent to that same
     * provider.
     */
    internal class StatusEntry(val statusView: StatusView, val provider: StatusViewProvider)

    /**
     * 锚点在容器内的边界。
     * - 若 view 等于容器，返回 (0,0,w,h)
     * - 否则基于 view 在窗口坐标系中的绝对位置，转换为容器内部坐标再返回。
     */
    private fun getRelativeBounds(view: View): Rect {
        /**
         * The container's own bounds start at its origin, because children are laid out in its
         * coordinate space; padding is not subtracted.
         */
        if (view == this) {
            return Rect(0, 0, width, height)
        }
        /**
         * For any other view, both window positions are taken and subtracted. Example: anchor at
         * window (100,300) and 50x40 in size, container at (0,200), gives Rect(100,100,150,140).
         */
        val myPos = IntArray(2)
        view.getLocationInWindow(myPos)
        val parentPos = IntArray(2)
        getLocationInWindow(parentPos)
        val startX = myPos[0] - parentPos[0]
        val startY = myPos[1] - parentPos[1]
        val endX = startX + view.width
        val endY = startY + view.height
        return Rect(startX, startY, endX, endY)
    }

    /** 当前状态标识。 */
    var status: String = DEFAULT_STATUS
        /**
         * Starts as DEFAULT_STATUS and only setStatus changes it.
         */
        private set

    /** container 全体的状态 map [状态 -> [可见状态视图，和其提供器]] */
    private val statusViews: MutableMap<String, StatusEntry> = HashMap()

    /** [状态 -> 锚点] 映射，用于自定义视图相对位置。 */
    private val anchors: MutableMap<String, Anchor> = HashMap()

    /** 点击绑定器（为不同的 statusView 设置不同的 click listener）。 */
    private val clickBinders: MutableMap<String, ClickBinder> = HashMap()

    /**
     * 点击适配器，为空时使用 DefaultClickAdapter。
     */
    private var clickAdapter: ClickAdapter? = null

    /** 状态变化监听器列表。 */
    private val listeners: MutableList<StatusListener> = mutableListOf()

    /**
     * Seeded with STATUSES in each instance. It is read only by indexOfStatus; setStatus accepts
     * any string.
     */
    private val statuses = ArraySet<String>().apply {
        addAll(STATUSES)
    }

    /** 配置容器：[状态 -> 配置]。*/
    private val configs = HashMap<String, StatusConfig>()

    /** 实例级 Provider（优先于全局 Provider）。*/
    var statusViewProvider: StatusViewProvider? = null


    /**
     * 为指定状态下 viewId 对应的 View 设置点击监听；viewId 为 0 时绑定到状态视图本身。
     */
    fun setClickListener(target: String, viewId: Int, listener: OnClickListener?) {
        // The binder is created even if the status has not been shown, so the listener is kept for
        // later binding.
        val binder = getClickBinder(target)
        binder.setListener(viewId, listener)

        // If the view does not exist yet, nothing more is done here; setStatus binds the stored
        // listener once it is created.
        val statusView = findStatusView(target)?.getView() ?: return

        // The binder no longer holds this id, so bindClicks would not touch it. The listener is
        // cleared directly instead, without going through the adapter.
        if (listener == null) {
            (if (viewId == 0) statusView else statusView.findViewById<View>(viewId))?.setOnClickListener(null)
        }

        // 已经创建了 -> 直接绑定
        binder.bindClicks(statusView, resolveClickAdapter())
    }

    /** 设置点击适配器。 */
    fun setClickAdapter(clickAdapter: ClickAdapter?) {
        // Only affects later binds. Views already bound keep their current listeners.
        this.clickAdapter = clickAdapter
    }

    /**
     * Creates a DefaultClickAdapter on first need and stores it, so later calls reuse it.
     */
    private fun resolveClickAdapter(): ClickAdapter {
        return clickAdapter ?: DefaultClickAdapter().also {
            clickAdapter = it
        }
    }

    /** 添加状态变化监听器。 */
    fun addListener(listener: StatusListener) {
        // Duplicates are allowed; a listener added twice is called twice.
        listeners.add(listener)
    }

    /** 移除状态变化监听器。 */
    fun removeListener(listener: StatusListener) {
        listeners.remove(listener)
    }

    /**
     * 设置指定状态的锚点。
     */
    fun setAnchor(status: String, anchor: Anchor) {
        // Replaces any anchor that getCachedAnchor resolved and cached. It takes effect on the
        // next layout pass, and this call does not request one.
        anchors[status] = anchor
    }

    /** 移除指定状态的锚点。 */
    fun removeAnchor(status: String) {
        // The next layout resolves the anchor from the providers again and caches the result.
        anchors.remove(status)
    }

    /**
     * 设置指定状态的配置。
     * @param status 目标状态。
     * @param config 配置实现；传 null 则移除当前配置。
     */
    fun setConfig(status: String, config: StatusConfig?) {
        // A stored config is applied on the next setStatus or refreshStatus, not immediately.
        if (config == null) {
            this.configs.remove(status)
        } else {
            this.configs[status] = config
        }
    }

    /**
     * 设置状态 -> 指定状态。
     *
     * @return 是否成功找到了对应的状态视图。
     */
    fun setStatus(newStatus: String): Boolean {
        // The status field changes even if no view is found. Hiding goes through getStatusView,
        // which creates and adds the old status view if it was never created. When old and new are
        // equal, the same view is hidden and then shown again.
        val oldStatus = status
        // 更新状态
        this.status = newStatus

        // 隐藏旧状态视图
        getStatusView(oldStatus)?.hide()

        // 显示新状态视图
        val entry = ensureStatusView(newStatus)
        // With no view from any provider, nothing is shown and the old view stays hidden.
        if (entry != null) {
            // 1. 绑定点击事件
            val statusView = entry.statusView.getView()
            // Clicks are bound again on every show, so ids missing at earlier binds get their
            // listeners now.
            val clickBinder = getClickBinder(newStatus)
            clickBinder.bindClicks(statusView, resolveClickAdapter())

            // 2. 应用配置
            getConfig(newStatus)?.let { config ->
                entry.provider.applyConfig(entry.statusView, config)
            }

            // 3. 要求进行显示
            entry.statusView.onShow()
        }


        // 通知变化
        if (oldStatus != status) {
            // Because the callback is posted, it runs after the current message. A later setStatus
            // may already have changed status by then, but listeners still receive this newStatus.
            post { dispatchStatusChanged(this, newStatus) }
        }

        // True when the entry already existed or a provider created it.
        return entry != null
    }


    /**
     * 扩展：可注册的状态集合。
     * - 默认包含 `STATUSES` 中的状态。
     */
    fun addStatuses(vararg status: String) {
        // This only affects what indexOfStatus can find.
        statuses.addAll(status)
    }


    /**
     * 刷新状态：将当前状态的配置重新应用到其状态视图。
     */
    fun refreshStatus() {
        val status: String = this.status
        // Creates and adds the view if it is missing, but neither binds clicks nor calls onShow.
        val entry = ensureStatusView(status) ?: return

        getConfig(status)?.let {  config ->
            entry.provider.applyConfig(entry.statusView, config)
        }
    }

    /**
     * 获取状态对应的锚点，未设置时通过 Provider 解析并缓存。
     */
    private fun getCachedAnchor(status: String): Anchor {
        // The first lookup resolves the anchor through the providers and caches it. Later provider
        // changes have no effect until removeAnchor or setAnchor is called.
        var anchor = anchors[status]
        if (anchor == null) {
            anchor = resolveAnchor(status)
            anchors[status] = anchor
        }
        return anchor
    }

    /** 状态视图 Provider 默认创建逻辑。
     * 1. 尝试调用 `statusViewProvider` 的 `createStatusView`。
     * 2. 尝试调用类级别默认 `globalProvider` 的 `createStatusView`。
     * 3. 都不存在返回 null。
     */
    private fun createStatusEntry(status: String): StatusEntry? {
        // 1. 实例级 provider
        statusViewProvider?.let { provider ->
            val view = provider.createStatusView(context, status)
            // If the instance provider returns null for this status, the global provider is tried
            // next.
            if (view != null) {
                return StatusEntry(view, provider)
            }
        }
        // 2. 全局 provider
        globalProvider?.let { provider ->
            val view = provider.createStatusView(context, status)
            if (view != null) {
                return StatusEntry(view, provider)
            }
        }
        // 3. 没有视图，返回 null
        return null
    }

    /** 获取已创建的状态视图（不会触发创建）。 */
    fun findStatusView(status: String): StatusView? {
        // Returns null for a status whose view has not been created.
        return getLoadedStatusEntry(status)?.statusView
    }

    private fun getConfig(status: String): StatusConfig? = this.configs[status]

    private fun getClickBinder(status: String): ClickBinder {
        var binder = clickBinders[status]
        // Binders are created on demand and kept for the life of the layout.
        if (binder == null) {
            binder = ClickBinder()
            clickBinders[status] = binder
        }
        return binder
    }

    private fun getLoadedStatusEntry(status: String): StatusEntry? {
        return statusViews[status]
    }

    private fun ensureStatusView(status: String): StatusEntry? {
        var entry = getLoadedStatusEntry(status)
        // Each status is created at most once; its entry and view stay cached afterwards.
        if (entry == null) {
            entry = createStatusEntry(status)
            if (entry != null) {
                // 一个状态只是一个 [状态 -> [Entry（statusView + 提供器）]]
                statusViews[status] = entry
                // Added as the last child, so views created later are drawn above earlier ones.
                addView(entry.statusView.getView(), createLayoutParams(status))
            } else {
                // Nothing is cached on failure, so the next call asks the providers again.
                statusViews.remove(status)
            }
        }

        return entry
    }

    /**
     * 获取锚点。
     * 1. 实例级 Provider：`createAnchor`。
     * 2. 全局 Provider：`createAnchor`。
     * 3. 默认锚点。
     */
    private fun resolveAnchor(status: String): Anchor {
        // 1. 实例级 provider 优先
        statusViewProvider?.let { provider ->
            provider.createAnchor(context, status)?.let { return it }
        }
        // 2. 全局默认 provider
        globalProvider?.let { provider ->
            provider.createAnchor(context, status)?.let { return it }
        }
        // 3. 本地默认策略
        return createDefaultAnchor()
    }

    /**
     * 创建默认锚点：相对 StatusLayout 自身居中，无偏移。
     */
    private fun createDefaultAnchor(): Anchor {
        // A null target means the container itself, and the default offset is (0,0). The view is
        // therefore centered on both axes.
        return Anchor(null, Gravity.CENTER)
    }

    /**
     * 创建 LayoutParams。
     * 1. 实例级 Provider -> `createLayoutParams`
     * 2. 全局 Provider -> `createLayoutParams`
     * 3. 默认 `WRAP_CONTENT`
     */
    private fun createLayoutParams(status: String): LayoutParams {
        // 1. 实例级 provider
        statusViewProvider?.let { provider ->
            provider.createLayoutParams(context, status)?.let { return it }
        }
        // 2. 全局 provider
        globalProvider?.let { provider ->
            provider.createLayoutParams(context, status)?.let { return it }
        }
        // 3. 默认实现兜底
        return LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * Returns -1 for a status that was never registered.
     */
    fun indexOfStatus(status: String): Int {
        return statuses.indexOf(status)
    }

    /** 根据状态视图反查状态。 */
    private fun findStatusOf(view: View): String? {
        // Linear identity scan over created entries. Children that are not status views get null
        // and are laid out by their params.
        for (entry in statusViews.entries) {
            val sv = entry.value.statusView
            if (sv.getView() == view) {
                return entry.key
            }
        }
        return null
    }

    /**
     * 是否为当前容器的直接子 View。
     */
    private fun containsChild(view: View): Boolean {
        // Checks direct children only. An anchor target nested deeper, or outside the container,
        // counts as not a child.
        for (i in 0 until childCount) {
            if (getChildAt(i) == view) return true
        }
        return false
    }

    /**
     * 根据 LayoutParams 的 gravity 以容器为参考进行对齐布局。
     */
    private fun layoutByParams(child: View) {
        // Opposite margins cancel each other. Example: leftMargin 16 and rightMargin 0 shift the
        // child 16 px right; rightMargin 16 alone shifts it 16 px left.
        val lp = child.layoutParams as LayoutParams
        val offsetX = lp.leftMargin - lp.rightMargin
        val offsetY = lp.topMargin - lp.bottomMargin
        layoutRelative(child, lp.gravity, this, offsetX, offsetY)
    }

    /**
     * 根据关联 View 的相对位置进行布局。
     */
    private fun layoutAtAnchor(child: View, anchorView: Anchor) {
        val gravity = anchorView.getGravity()
        // A null target falls back to the container.
        val anchor = anchorView.getTarget() ?: this
        layoutRelative(child, gravity, anchor, anchorView.getOffset().x, anchorView.getOffset().y)
    }

    /**
     * 按 `gravity` 在锚点内部计算绝对位置并调用 `child.layout` 完成最终布局。
     */
    @SuppressLint("RtlHardcoded")
    private fun layoutRelative(child: View, gravity: Int, anchor: View, offsetX: Int, offsetY: Int) {
        // Anchoring a view to itself throws during layout.
        if (child == anchor) {
            // 不允许关联到自身
            throw RuntimeException("不能关联到自己")
        }

        val measuredWidth = child.measuredWidth
        val measuredHeight = child.measuredHeight

        val parentFrame = getRelativeBounds(anchor)

        var left = parentFrame.left
        var top = parentFrame.top

        // Horizontal gravity is resolved for the layout direction, so START and END become LEFT or
        // RIGHT; vertical gravity is used as given. Example: anchor width 1080 and child width 200
        // give left 440 when centered, or 880 for RIGHT. Any other value keeps the anchor's left
        // edge.
        val horizontalGravity: Int = Gravity.getAbsoluteGravity(gravity, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK
        val verticalGravity = gravity and Gravity.VERTICAL_GRAVITY_MASK

        when (horizontalGravity) {
            Gravity.CENTER_HORIZONTAL -> left = parentFrame.left + (parentFrame.width() - measuredWidth) / 2
            Gravity.RIGHT -> left = parentFrame.right - measuredWidth
            else -> {}
        }

        when (verticalGravity) {
            Gravity.CENTER_VERTICAL -> top = parentFrame.top + (parentFrame.height() - measuredHeight) / 2
            Gravity.BOTTOM -> top = parentFrame.bottom - measuredHeight
            else -> {}
        }

        // Offsets are added after alignment, so a positive x always moves the view right, whatever
        // the gravity.
        left += offsetX
        top += offsetY

        // The measured size is used as-is and is not clipped to the anchor's bounds.
        child.layout(left, top, left + measuredWidth, top + measuredHeight)
    }

    /**
     * These lists are reused across layout passes and are cleared before and after each one.
     */
    private val visibleChildren = ArrayList<View>()
    private val deferredChildren = ArrayList<View>()

    /**
     * Children anchored to a sibling are deferred until that sibling has been laid out, so its
     * window position read in getRelativeBounds is current. Everything else is placed in the first
     * pass. Deferred children are placed in child-index order, so a chain of sibling anchors
     * resolves only one level deep.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        visibleChildren.clear()
        deferredChildren.clear()

        // 第一遍：布局不依赖其它子视图的子项，依赖子视图的子项延后
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // INVISIBLE children are still laid out; only GONE ones are skipped.
            if (child == null || child.visibility == GONE) continue

            val status = findStatusOf(child)
            if (status != null) {
                val anchor = getCachedAnchor(status)
                val anchorTarget = anchor.getTarget()
                if (anchorTarget == null
                    || !containsChild(anchorTarget)
                    || visibleChildren.contains(child)
                ) {
                    layoutAtAnchor(child, anchor)
                    visibleChildren.add(child)
                } else {
                    deferredChildren.add(child)
                }
            } else {
                layoutByParams(child)
                visibleChildren.add(child)
            }
        }

        // 第二遍：布局延后的子项
        for (child in deferredChildren) {
            // Status is looked up again because only views are kept in deferredChildren.
            val status = findStatusOf(child)
            if (status != null) {
                layoutAtAnchor(child, getCachedAnchor(status))
            } else {
                layoutByParams(child)
            }
        }

        // Cleared again so no view references are held between layouts.
        visibleChildren.clear()
        deferredChildren.clear()
    }

    companion object {
        /**
         * Built-in status keys; setStatus also accepts any other string.
         */
        const val DEFAULT_STATUS: String = "DEFAULT"
        const val LOADING_STATUS: String = "LOADING"
        const val EMPTY_STATUS: String = "EMPTY"
        const val ERROR_STATUS: String = "ERROR"
        const val NO_INTERNET_STATUS: String = "NO_INTERNET"

        private val STATUSES: Array<String> = arrayOf(
            DEFAULT_STATUS, LOADING_STATUS, EMPTY_STATUS, ERROR_STATUS, NO_INTERNET_STATUS
        )


        /** 全局 Provider（实例级 Provider 优先）。*/
        var globalProvider: StatusViewProvider? = null

        /** 分发状态变化回调。 */
        private fun dispatchStatusChanged(statusLayout: StatusLayout, newStatus: String) {
            // Runs on the UI thread through post and calls listeners in the order they were added.
            statusLayout.listeners.forEach { it.onStatusChanged(newStatus) }
        }
    }

    /** 获取状态视图，未创建时会尝试创建并添加到容器。 */
    fun getStatusView(status: String): StatusView? = this.ensureStatusView(status)?.statusView
}
