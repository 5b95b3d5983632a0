/*
 * Connects a StatusLayout to click handling and status changes: clicks are routed through
 * AppContextHolder.setOnClick, a view is shown or hidden by status, and a callback is bound to a
 * status and view id.
 */
package app.ui3

import android.view.View
import ui.status.StatusLayout

fun StatusLayout.bindClickAdapter() {
    setClickAdapter(object : StatusLayout.ClickAdapter {
        override fun bindClickListener(view: View, clickListener: View.OnClickListener) {
            app.util2.AppContextHolder.setOnClick(view) {
                clickListener.onClick(view)
            }
        }
    })
}

/**
 * Hides [targetView] (INVISIBLE) while the layout is in one of [status], otherwise shows it.
 */
fun StatusLayout.bindStatus(
    targetView: View,
    vararg status: String
): StatusLayout.StatusListener {

    val listener = StatusLayout.StatusListener {
        // For example, with status "loading", "error": on "error" the view becomes INVISIBLE and
        // keeps its layout space; any other status makes it VISIBLE.
        targetView.visibility = if (status.contains(it)) View.INVISIBLE else View.VISIBLE
    }

    addListener(listener)

    return listener
}

/**
 *  @param [status] 存在的状态将重新设置点击事件
 *  @param [id] 存在的状态将重新设置点击事件的Id
 */
fun StatusLayout.bindCallback(
    status: String,
    id: Int = 0,
    callback: (view: View) -> Unit
) {

    val callbackClickListener = View.OnClickListener {
        callback(it)
    }

    setClickListener(status, id, callbackClickListener)

}
