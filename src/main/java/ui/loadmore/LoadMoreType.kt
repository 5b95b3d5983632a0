package ui.loadmore

/**
 * loadMore view state
 */
object LoadMoreType{
    /**
     * 加载更多
     */
    const val LOAD_MORE = "load_more"

    /**
     * 界面结束view
     */
    const val END_VIEW = "end_view"

    /**
     * default
     */
    const val DEFAULT = "default"
}
