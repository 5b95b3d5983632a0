/*
 * Contract for a footer: supply its view, show a state, hide it.
 */
package ui.loadmore

import android.view.View

/**
 * loadMore footer item
 */
interface LoadMoreFooter {

    fun getView():View

    fun setState(type:String)

    fun hide()
}
