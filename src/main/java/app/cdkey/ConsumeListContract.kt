/*
 * Declares the view side of the consumption-record list: the contract receives pages of
 * ConsumeItem as a PagedDataListener, and LoadAction is the PageAction a caller hands to the
 * presenter to ask for either the first page or the next page of a given tab.
 */
package app.cdkey

import app.lifecycle.PageAction
import app.lifecycle.PagedDataListener
import com.landaren.zennorio.interfaces.pay.http.entity.ConsumeItem
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

interface ConsumeListContract : PagedDataListener<ConsumeItem> {

    class LoadAction(
        loadMore: Boolean,
        tabType: String
    ) : PageAction {

        @get:JvmName("isLoadMore")
        val loadMore: Boolean = loadMore
            get() {
                val runtimeDirector = m__m
                // Each getter first asks the shared m__m director whether its index is redirected;
                // if so, the dispatched result replaces the stored value.
                if (runtimeDirector?.isRedirect("-1d596cb8", 0) == true) {
                    val it = runtimeDirector.invocationDispatch("-1d596cb8", 0, this, *EmptyArgs.EMPTY)
                    return it as Boolean
                }
                return field
            }

        val tabType: String = tabType
            get() {
                val runtimeDirector = m__m
                if (runtimeDirector?.isRedirect("-1d596cb8", 1) == true) {
                    val it = runtimeDirector.invocationDispatch("-1d596cb8", 1, this, *EmptyArgs.EMPTY)
                    return it as String
                }
                return field
            }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

}
