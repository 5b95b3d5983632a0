/*
 * Adds delivery of a data list to the status listener; isLoadMore tells whether the list came from
 * a load-more.
 */
package app.lifecycle

interface PagedDataListener<T> : PageStatusListener {

    fun refreshDatas(
        datas: List<T>,
        isLoadMore: Boolean = false,
        extra: Any = Any(),
    )
}
