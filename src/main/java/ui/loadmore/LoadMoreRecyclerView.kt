package ui.loadmore

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView that asks for the next page when the user scrolls near the end or the first page
 * does not fill the screen; LoadMoreHelper watches it.
 */
class LoadMoreRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private val helper = LoadMoreHelper()

    private var layoutListenerAdded = false

    var loadMoreListener: (() -> Unit)? = null

    init {
        helper.bindLoadMore(this)
        helper.addLayoutListener(this)
        layoutListenerAdded = true
    }

    fun loadMore() {
        val loadMoreAdapter = adapter as? LoadMoreAdapter<*>
        if (loadMoreAdapter?.loading == true) return
        loadMoreAdapter?.updateFooterState(LoadMoreType.LOAD_MORE)
        loadMoreListener?.invoke()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!layoutListenerAdded) {
            helper.addLayoutListener(this)
            layoutListenerAdded = true
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        helper.removeLayoutListener(this)
        layoutListenerAdded = false
    }
}
