/*
 * Wraps another RecyclerView adapter and adds one footer row after its items. Positions 0 until
 * adapter.itemCount belong to the wrapped adapter, and position adapter.itemCount is the footer.
 * Lifecycle, observer and stable-id calls go to both this adapter and the wrapped one.
 * updateFooterState and hideFooter record the state in footerState and set the loading flag. Each
 * bound FooterHolder reapplies footerState, so a footer that is rebound after scrolling shows the
 * last recorded state.
 */
package ui.loadmore

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import app.log.SoraLog

class LoadMoreAdapter<T  : RecyclerView.Adapter<RecyclerView.ViewHolder>>(context: Context, val adapter: T,
                                                                          val recycleView: LoadMoreRecyclerView, footview: LoadMoreFooter? = null): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 是否加载中
     */
    var loading = false

    /**
     * footerView类型
     */
    private val footerViewType = 1009527

    /**
     * Set in init to the supplied footer or, when none is given, to a DefaultLoadMoreFooter built
     * from the context, so it is never null afterwards.
     */
    private var footer: LoadMoreFooter? = null

    /**
     * footer 当前状态
     */
    private var footerState = ""

    init {

        footer = footview?.let {
            footview
        } ?: let {
            DefaultLoadMoreFooter(context)
        }
    }

    /**
     * One more than the wrapped count; with an empty wrapped adapter the list holds only the
     * footer at position 0.
     */
    override fun getItemCount() = adapter.itemCount + 1

    override fun getItemId(position: Int): Long {
        // The footer row reports NO_ID, so stable ids come only from wrapped rows.
        return if (position == adapter.itemCount) RecyclerView.NO_ID else adapter.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        SoraLog.i("getItemViewType position:$position adapter.itemCount:${adapter.itemCount}")
        // 获取ViewType 并用于判断是否是 footerView类型
        return if (position == adapter.itemCount) footerViewType else adapter.getItemViewType(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        adapter.onAttachedToRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        SoraLog.i("onBindViewHolder position:$position adapter.itemCount:${adapter.itemCount}")
        // Wrapped rows are bound by the wrapped adapter; with 10 items, positions 0 to 9 go there
        // and position 10 falls through to the footer branch.
        if (position < adapter.itemCount) {
            adapter.onBindViewHolder(holder, position)
        }

        if (position == adapter.itemCount) {
            if (holder is LoadMoreAdapter<*>.FooterHolder) {
                val layoutManager = recycleView.layoutManager
                // In a staggered grid the footer gets fresh layout params with full span, so it
                // stretches across every column instead of taking one.
                if (layoutManager is StaggeredGridLayoutManager) {
                    val lp = layoutManager.generateDefaultLayoutParams() as StaggeredGridLayoutManager.LayoutParams
                    lp.isFullSpan = true
                    holder.itemView.layoutParams = lp
                }
                // Reapplies the recorded footerState, so a rebound footer shows the latest state
                // instead of whatever its view last showed.
                holder.resetFooter()
                return
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        SoraLog.i("onCreateViewHolder viewType:$viewType ITEM_FOOT:$footerViewType")
        return if (viewType == footerViewType) {
            // Every footer view type is built from this one footer object and its single view.
            FooterHolder(footer!!)
        } else {
            adapter.onCreateViewHolder(parent, viewType)
        }
    }


    /**
     * Property initializers run in order after the init block above, so footView already holds the
     * footer chosen there.
     */
    val footView = footer

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        adapter.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        return adapter.onFailedToRecycleView(holder)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        adapter.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        adapter.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        adapter.onViewRecycled(holder)
    }

    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.registerAdapterDataObserver(observer)
        // Registering on the wrapped adapter lets its own notify calls reach the RecyclerView's
        // observer directly, without this adapter relaying them.
        adapter.registerAdapterDataObserver(observer)
    }

    /**
     * 隐藏底部加载更多
     */
    fun hideFooter(){
        // Clearing footerState means a footer rebound later gets the empty state string.
        footView?.hide()
        footerState = ""

        loading = false
    }

    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
        adapter.setHasStableIds(hasStableIds)
    }

    /**
     * 更新底部加载更多状态
     */
    fun updateFooterState(type:String){
        footView?.setState(type)
        footerState = type

        // Only LOAD_MORE sets loading; END_VIEW, DEFAULT or any other string clears it.
        loading = when(type){
            LoadMoreType.LOAD_MORE ->{
                true
            }
            else ->{
                false
            }
        }
    }

    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.unregisterAdapterDataObserver(observer)
        adapter.unregisterAdapterDataObserver(observer)
    }

    /**
     * footerHolder
     * @property footView LoadMoreFooter
     */
    protected inner class FooterHolder(val footView: LoadMoreFooter): RecyclerView.ViewHolder(footView.getView()){
        /**
         * 将 footer 状态恢复为当前状态
         */
        fun resetFooter() {
            // Reads footerState from the enclosing adapter, which is why this is an inner class.
            footView.setState(footerState)
        }
    }

}
