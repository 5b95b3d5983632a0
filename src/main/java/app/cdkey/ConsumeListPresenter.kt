/*
 * Loads pages of consumption records into a ConsumeListContract view each time a LoadAction
 * arrives. handleAction picks the wallet call from the tab type and reports a start status when
 * the request is subscribed. On success it commits the page number and pushes either items or an
 * empty or end status; on failure it reports net_error. The loading flag and page counter persist
 * across actions, so only one request runs at a time.
 */
package app.cdkey

import app.lifecycle.BaseStatusHolder
import app.lifecycle.PageAction
import app.lifecycle.disposeOnDestroy
import app.net.ApiErrorHandler
import app.pay4.WalletRepository
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class ConsumeListPresenter(view: ConsumeListContract) : BaseStatusHolder() {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
    
    /**
     * Set true before a request and cleared in both the success and error callbacks; while it is
     * true, further LoadActions are dropped, not queued.
     */
    private var loading: Boolean = false

    val view: ConsumeListContract = view
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect("-1daca5e7", 1) == true) {
                val it = runtimeDirector.invocationDispatch("-1daca5e7", 1, this, *EmptyArgs.EMPTY)
                return it as ConsumeListContract
            }
            return field
        }

    private val dataSource = WalletRepository()
    private var page = 1
    
    override fun handleAction(action: PageAction) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-1daca5e7", 0) == true) {
            runtimeDirector.invocationDispatch("-1daca5e7", 0, this, action)
            return
        }
        
        when(action) {
            is ConsumeListContract.LoadAction -> {
                if (loading) {
                    return
                }
                loading = true
                // Example: after page 2 has loaded, a load-more asks for page 3 and a refresh asks
                // for page 1.
                val loadPage = if (action.loadMore) page + 1 else 1
                
                // 根据tabType选择对应的接口
                val request = when(action.tabType) {
                    "FREE_TIME" -> {
                        // 免费时长消耗记录
                        dataSource.fetchFreeTimeCosts(loadPage, null)
                    }
                    else -> {
                        // 消耗记录
                        dataSource.fetchCoinCosts(loadPage, "DEDUCT")
                    }
                }
                
                // The request is the free-time cost call for FREE_TIME and the coin cost call
                // filtered by DEDUCT for any other tab value; the start status is emitted only
                // once the request is actually subscribed.
                request
                    .doOnSubscribe {
                        when {
                            action.loadMore -> view.refreshPageStatus("start_load_more")
                            else -> view.refreshPageStatus("start_load_page_data")
                        }
                    }
                    .subscribe(
                        { data ->
                            loading = false
                            when {
                                action.loadMore -> view.refreshPageStatus("end_load_more")
                                else -> view.refreshPageStatus("end_load_page_data")
                            }
                            // The page is committed only here, so a failed load-more leaves it
                            // unchanged and the next load-more requests the same page again.
                            page = loadPage
                            
                            when {
                                // A null or empty list on a refresh means there is no data at all,
                                // while on a load-more it only means the list has ended.
                                data.data.items.isNullOrEmpty() -> {
                                    when {
                                        action.loadMore -> view.refreshPageStatus("no_more_data")
                                        else -> view.refreshPageStatus("no_data")
                                    }
                                }
                                else -> {
                                    view.refreshDatas(data.data.items, action.loadMore)
                                    // A non-empty page can still be the final one, so the footer
                                    // is told there is nothing more after the items are shown.
                                    if (data.data.isLast) {
                                        view.refreshPageStatus("no_more_data")
                                    }
                                }
                            }
                        },
                        ApiErrorHandler { _, _, _ ->
                            loading = false
                            view.refreshPageStatus("net_error")
                        }
                    )
                    .disposeOnDestroy(
                        getAttachedActivity()
                    )
            }
            else -> Unit
        }
    }

}
