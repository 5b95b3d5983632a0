/*
 * Holds a footer's view, status and retry listener so subclasses only build the view and react to
 * status changes. createView stores the view that setVisible later toggles, so setVisible does
 * nothing until createView has run. setStatus records the status that the status property reads
 * back, then passes it through updateStatus to onStatusChanged, which subclasses override to
 * redraw.
 */
package loadmore

import android.content.Context
import android.view.View
import com.landaren.sora.widget.recyclerview.loadmorev2.ISoraLoadMoreAction

/**
 * Base footer: keeps the current status and the retry listener, and hands view creation and
 * status changes to subclasses.
 */
abstract class BaseLoadMoreFooter : LoadMoreFooter {

    protected var retryListener: ((ISoraLoadMoreAction.Status) -> Unit)? = null

    /**
     * READY until the first setStatus call.
     */
    protected var currentStatus: ISoraLoadMoreAction.Status = ISoraLoadMoreAction.Status.READY

    private var view: View? = null

    override val status: ISoraLoadMoreAction.Status
        get() = currentStatus

    override fun createView(context: Context): View = onCreateView(context).also { view = it }

    open fun onCreateView(context: Context): View = View(context)

    override fun setOnRetryListener(listener: (ISoraLoadMoreAction.Status) -> Unit) {
        retryListener = listener
    }

    override fun setVisible(isShow: Boolean) {
        view?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun setStatus(status: ISoraLoadMoreAction.Status) {
        currentStatus = status
        updateStatus(status)
    }

    open fun updateStatus(status: ISoraLoadMoreAction.Status) = onStatusChanged(status)

    open fun onStatusChanged(status: ISoraLoadMoreAction.Status) {}
}
