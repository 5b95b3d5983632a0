/*
 * String keys for page loading states: start/end pairs mark a load-more or page-data load, and the
 * rest name outcomes.
 */
package app.lifecycle

object LoadStatus {

    // 加载更多
    const val startLoadMore = "start_load_more"

    const val endLoadMore = "end_load_more"

    // 加载页面数据
    const val startLoadPageData = "start_load_page_data"

    const val endLoadPageData = "end_load_page_data"

    /**
     * 页面不存在
     */
    const val notExist = "not_exist"

    /**
     * 网络错误
     */
    const val netError = "net_error"

    /**
     * 数据加载错误
     */
    const val loadDataError = "load_data_error"


    /**
     * 无更多数据
     */
    const val noMoreData = "no_more_data"

    /**
     * 当前列表无数据
     */
    const val noData = "no_data"

    /**
     * 未定义
     */
    const val undefine = "undefine"

}
