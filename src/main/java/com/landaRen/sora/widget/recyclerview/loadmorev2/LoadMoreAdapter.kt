/*
 * Adds paged loading to a RecyclerView by placing a footer row after an inner adapter's rows.
 * Binding that footer calls loadMore, which invokes the load-more listener only while loading is
 * enabled, the status is READY and the inner adapter has rows. The caller then moves status on,
 * the footer and the status listener show that change, and the next page is requested only after
 * status returns to READY.
 */
package com.landaren.sora.widget.recyclerview.loadmorev2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import loadmore.LoadMoreFooter

/**
 * Wraps an adapter, adds the load-more footer after its rows, and asks for the next page when the
 * footer is bound while the status is READY. The rows live in [items], handed to the inner adapter
 * once through the data updater.
 */
class LoadMoreAdapter<T : RecyclerView.Adapter<RecyclerView.ViewHolder>>(
    val innerAdapter: T,
    dataUpdater: (T, List<Any>) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ISoraLoadMoreAction {

    companion object {
        /**
         * This view type must differ from every type the inner adapter returns, or inner rows
         * would be given footer holders.
         */
        private const val TYPE_FOOTER = 0x7f0f00f0
    }

    val items: MutableList<Any> = mutableListOf()

    private var footView: LoadMoreFooter? = null
    private var statusListener: ((ISoraLoadMoreAction.Status) -> Unit)? = null
    private var loadMoreListener: (() -> Unit)? = null
    private var loadMoreEnabled = true
    private var footVisible = true
    private var loadMorePosition = 0

    override var status: ISoraLoadMoreAction.Status = ISoraLoadMoreAction.Status.READY
        set(value) {
            // Every assignment, even one that repeats the current value, repaints the footer and
            // notifies the listener.
            field = value
            footView?.setStatus(value)
            statusListener?.invoke(value)
        }

    init {
        dataUpdater(innerAdapter, items)
    }

    /**
     * The footer row exists only after setFootView has run; until then the count is just the inner
     * rows.
     */
    override fun getItemCount(): Int = innerAdapter.itemCount + if (footView != null) 1 else 0

    override fun getItemViewType(position: Int): Int =
        if (position == innerAdapter.itemCount) TYPE_FOOTER else innerAdapter.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_FOOTER) {
            // footView is non-null here because the footer position exists only when getItemCount
            // counts a footer row.
            object : RecyclerView.ViewHolder(footView!!.createView(parent.context)) {}
        } else innerAdapter.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < innerAdapter.itemCount) {
            innerAdapter.onBindViewHolder(holder, position)
            return
        }
        footView?.setVisible(footVisible)
        footView?.setStatus(status)
        // Binding the footer, which happens when it scrolls into view, is what asks for the next
        // page; the footer's retry button does the same.
        loadMore()
    }

    override fun getFootView(): LoadMoreFooter? = footView

    override fun setFootView(foot: LoadMoreFooter) {
        footView = foot
        foot.setOnRetryListener { loadMore() }
    }

    override fun setStatusListener(listener: (ISoraLoadMoreAction.Status) -> Unit) {
        statusListener = listener
    }

    override fun setLoadMoreEnabled(enableLoadMore: Boolean) {
        loadMoreEnabled = enableLoadMore
    }

    override fun setLoadMoreListener(listener: () -> Unit) {
        loadMoreListener = listener
    }

    override fun setFootVisible(isShow: Boolean) {
        footVisible = isShow
        footView?.setVisible(isShow)
    }

    override fun loadMore() {
        if (canLoadMore()) {
            loadMoreListener?.invoke()
        }
    }

    override fun setLoadMorePosition(layoutManager: Int) {
        loadMorePosition = layoutManager
    }

    override fun canLoadMore(): Boolean =
        loadMoreEnabled && status == ISoraLoadMoreAction.Status.READY && innerAdapter.itemCount > 0
}
