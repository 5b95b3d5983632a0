/*
 * Defines what a load-more footer provides: it builds its view, shows or hides it, holds a status
 * and hands a status to a retry listener.
 */
package loadmore

import android.content.Context
import android.view.View
import com.landaren.sora.widget.recyclerview.loadmorev2.ISoraLoadMoreAction

interface LoadMoreFooter {
    val status: ISoraLoadMoreAction.Status

    fun createView(context: Context): View

    fun setOnRetryListener(listener: (ISoraLoadMoreAction.Status) -> Unit)
    fun setVisible(isShow: Boolean)

    fun setStatus(status: ISoraLoadMoreAction.Status)
}
