/*
 * Contract for a load-more footer controller: it holds the footer view, an enable flag and a
 * Status value, and notifies listeners of status changes and load requests.
 */
package com.landaren.sora.widget.recyclerview.loadmorev2

import loadmore.LoadMoreFooter

interface ISoraLoadMoreAction {

    /**
     * Load更多的状态
     */
    enum class Status {
        READY,
        LOADING,
        NO_MORE,
        ERROR,
    }

    fun getFootView(): LoadMoreFooter?

    fun setFootView(foot: LoadMoreFooter)

    fun setStatusListener(listener: (Status) -> Unit)

    /**
     * 开启和关闭loadmore的功能
     */
    fun setLoadMoreEnabled(enableLoadMore: Boolean)

    var status: Status

    fun setLoadMoreListener(listener: () -> Unit)

    /***
     * 是否显示windFooter
     *
     * @param isShow
     */
    fun setFootVisible(isShow: Boolean)

    /**
     * 开始加载更多
     */
    fun loadMore()

    /**
     * The Int parameter is named layoutManager.
     */
    fun setLoadMorePosition(layoutManager: Int)

    fun canLoadMore(): Boolean

}
