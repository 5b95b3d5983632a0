/*
 * Replaces a BaseItemAdapter's items with a given list; ConsumeListActivity hands it to
 * LoadMoreAdapter as its update function.
 */
package com.landaren.zennorio.ui

import app.recycler.BaseItemAdapter
import com.landaren.zennorio.interfaces.pay.http.entity.ConsumeItem
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object ConsumeListDataUpdater : (BaseItemAdapter<ConsumeItem>, List<Any>) -> Unit {
    private var runtimeDirector: RuntimeDirector? = null

    override fun invoke(adapter: BaseItemAdapter<ConsumeItem>, data: List<Any>) {
        val runtimeDirector = ConsumeListDataUpdater.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("150c1f44", 0)) {
            runtimeDirector.invocationDispatch("150c1f44", 0, this, adapter, data)
            return
        }
        // The unchecked cast relies on callers passing a mutable list of ConsumeItem.
        @Suppress("UNCHECKED_CAST")
        adapter.items = data as MutableList<ConsumeItem>
    }
}
