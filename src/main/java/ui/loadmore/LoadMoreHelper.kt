/*
 * Calls loadMore on a LoadMoreRecyclerView in two ways. A scroll listener fires when the scroll
 * state changes while the finger last moved upward and the last visible item is within
 * preloadThreshold of the end. A layout-change listener requests more while the measured children
 * are shorter than the screen. The touch listener writes scrollingUp and lastTouchY, and the
 * scroll listener reads them, so the scroll check depends on earlier touch events.
 * addLayoutListener and removeLayoutListener share layoutChangeListener.
 */
package ui.loadmore

import android.annotation.SuppressLint
import android.content.res.Resources
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

internal class LoadMoreHelper {
    // 监听滑动动作
    var scrollingUp = false
    /**
     * Y of the previous down or move event; it is compared with the next move.
     */
    var lastTouchY = 0f

    // 监听初始化布局变化
    var layoutChangeListener: View.OnLayoutChangeListener? = null

    // 预加载阈值，距离底部item数量
    var preloadThreshold = 3

    /**
     * 监听滚动状态
     * @param loadMoreRecyclerView LoadMoreRecyclerView
     */
    @SuppressLint("ClickableViewAccessibility")
    internal fun bindLoadMore(loadMoreRecyclerView: LoadMoreRecyclerView) {
        // onScrollStateChanged runs only on state transitions such as dragging, settling or idle,
        // not on every scrolled pixel.
        loadMoreRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //向上滑动 且 适配器不为空
                if (recyclerView.adapter == null || !scrollingUp) {
                    // If the last finger movement was downward, or no adapter is set, nothing is
                    // loaded.
                    return
                }
                when (val layoutManager = recyclerView.layoutManager) {
                    // LinearLayoutManager
                    is LinearLayoutManager -> {
                        // Example: with itemCount 20 and preloadThreshold 3, loadMore runs once
                        // the last visible position is 17 or more.
                        val lastPosition = layoutManager.findLastVisibleItemPosition()
                        // 最后一位看见的item是否大于 item总数 距离底部item数量
                        if (lastPosition >= recyclerView.adapter!!.itemCount - preloadThreshold) {
                            //加载更多
                            loadMoreRecyclerView.loadMore()

                        }
                    }
                    // StaggeredGridLayoutManager
                    is StaggeredGridLayoutManager -> {
                        // A staggered grid reports one last visible position per span; if any span
                        // is within the threshold, loadMore runs, and the break keeps it to a
                        // single call.
                        val count = layoutManager.spanCount
                        val lastPositions = IntArray(count)
                        layoutManager.findLastVisibleItemPositions(lastPositions)
                        for (position in lastPositions) {
                            if (position >= recyclerView.adapter!!.itemCount - preloadThreshold) {
                                loadMoreRecyclerView.loadMore()
                                break
                            }
                        }
                    }
                    // GridLayoutManager
                    is GridLayoutManager -> {
                        val positions = IntArray(layoutManager.spanCount)
                        val firstPosition = positions[0]
                        if (firstPosition >= recyclerView.adapter!!.itemCount - preloadThreshold) {
                            loadMoreRecyclerView.loadMore()
                        }
                    }
                }
            }
        })
        // 监听触摸接口
        loadMoreRecyclerView.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouchY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    // Screen Y grows downward, so a move from 500 to 480 gives -20 and sets
                    // scrollingUp to true, meaning the content moves toward its end.
                    scrollingUp = event.y - lastTouchY < 0
                    lastTouchY = event.y
                }
                else -> { }
            }
            // Returning false leaves the event unconsumed, so the RecyclerView still scrolls.
            false
        }
    }

    /**
     * 监听布局初始化的方法
     * @param rv LoadMoreRecyclerView
     */
    internal fun addLayoutListener(rv: LoadMoreRecyclerView) {
        // The listener is stored so that removeLayoutListener can detach it later.
        val changeListener = ScrollFillListener(rv, this)
        layoutChangeListener = changeListener
        rv.addOnLayoutChangeListener(changeListener)
    }

    /**
     * 测量展示item布局高度
     * @param rv RecyclerView
     * @param count Int
     * @return Int
     */
    private fun measureChildrenHeight(rv: RecyclerView, count: Int):Int {
        var totalHeight = 0
        // Children are measured at most as wide as the RecyclerView, and with a height spec of 0,
        // which is UNSPECIFIED mode, so each takes its natural height.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(rv.width, View.MeasureSpec.AT_MOST)
        // Sums the heights of the first count children from the layout manager; a missing child
        // adds 0.
        for (i in 0 until count) {
            val view = rv.layoutManager?.getChildAt(i)
            if (view?.layoutParams == null && view != null) {
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            view?.measure(widthSpec, 0)
            totalHeight += view?.measuredHeight ?: 0
        }
        return totalHeight
    }



    /**
     * 监听 view 的 layoutChange 滚动至屏幕
     * @property helper LoadMoreHelper
     * @property lastFilledHeight Int
     * @property screenHeight Int
     */
    private class ScrollFillListener(private val rv: LoadMoreRecyclerView, val helper: LoadMoreHelper) : View.OnLayoutChangeListener {
        /**
         * Starts at -1, so the first measured height always counts as new.
         */
        var lastFilledHeight: Int = -1
        /**
         * Compared against the full display height, not the RecyclerView's own height.
         */
        val screenHeight = Resources.getSystem().displayMetrics?.heightPixels ?: 0


        override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // Any other layout manager detaches the listener on its first layout and never
            // triggers a load from here.
            if (rv.layoutManager !is LinearLayoutManager) {
                // 其他布局方式默认加载满, 不做处理
                rv.removeOnLayoutChangeListener(this@ScrollFillListener)
                return
            }
            val childCount = rv.childCount
            val realHeight = helper.measureChildrenHeight(rv, childCount)
            // Example: with a screen of 2000 and children of 900, lastFilledHeight becomes 900,
            // the listener is removed and loadMore runs once; another fill check needs
            // addLayoutListener again.
            if (realHeight < screenHeight && lastFilledHeight != realHeight) {
                lastFilledHeight = realHeight
                rv.removeOnLayoutChangeListener(this@ScrollFillListener)
                rv.loadMore()
            }
            // 内容高度已超过屏幕, 不再监听
            if (realHeight > screenHeight) {
                rv.removeOnLayoutChangeListener(this@ScrollFillListener)
            }
        }

    }


    /**
     * remove布局监听
     * @param rv LoadMoreRecyclerView
     */
    internal fun removeLayoutListener(rv: LoadMoreRecyclerView) {
        // Removes only the last stored listener; the reference is kept, and removing a listener
        // that is no longer attached does nothing.
        layoutChangeListener?.let {
            rv.removeOnLayoutChangeListener(it)
        }
    }
}
