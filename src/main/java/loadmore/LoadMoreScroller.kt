/*
 * Calls a load-more listener when the list scrolls downward close to its end, but only while
 * canLoadMore returns true. threshold is read on every scroll event, so setThreshold works both
 * before and after the listener is attached.
 */
package loadmore

import androidx.recyclerview.widget.RecyclerView

class LoadMoreScroller(private val recyclerView: RecyclerView, private val canLoadMore: () -> Boolean) {
    /**
     * The number of extra items before the end at which loading starts; 0 means loading starts at
     * the second-to-last item.
     */
    private var threshold: Int = 0

    fun setLoadMoreListener(listener: () -> Unit): LoadMoreScroller {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView.adapter == null || recyclerView.layoutManager == null) {
                    return
                }
                val totalItemCount: Int = recyclerView.adapter!!.itemCount
                val lastVisiblePosition: Int = LayoutManagers.findLastVisiblePosition(recyclerView.layoutManager!!)
                // Upward scrolls and purely horizontal scrolls, where dy <= 0, never trigger
                // loading.
                if (dy > 0 && totalItemCount != 0) { //recyclerView向上滑动 并且总Item数量不为空
                    // Example: with 20 items and threshold 0, loading fires once the last visible
                    // index is 18 or more. With threshold 3, it fires at 15 or more. It fires on
                    // every scroll event that qualifies, so canLoadMore must block repeat calls.
                    if (lastVisiblePosition >= totalItemCount - 2 - threshold) {
                        if (canLoadMore()) {
                            listener()
                        }
                    }
                }
            }
        })
        return this
    }

    fun setThreshold(num: Int): LoadMoreScroller {
        threshold = num
        return this
    }

}
