/*
 * Footer that shows a loading, no-more or error view depending on the status. The onCreateView
 * hook inflates the layout and keeps its binding. The onStatusChanged hook hides all three views
 * and then shows the one that matches the status. Until the view has been created, binding is
 * null, so status changes have no visible effect.
 */
package loadmore

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.landaren.sora.widget.recyclerview.loadmorev2.ISoraLoadMoreAction
import utils.onClick
import utils.setVisibleOrGone
import binding.SoraFooterBinding

class StatusLoadMoreView : BaseLoadMoreFooter() {
    private var binding: SoraFooterBinding? = null

    override fun onCreateView(context: Context): View {
        // No parent is passed, so the layout's own root params are dropped; they are set on the
        // next line instead.
        val newBinding = SoraFooterBinding.inflate(LayoutInflater.from(context), null, false)

        newBinding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        newBinding.error.onClick {
            // The listener receives the status at the moment of the tap.
            retryListener?.invoke(currentStatus)
        }
        binding = newBinding
        return newBinding.root
    }

    override fun onStatusChanged(status: ISoraLoadMoreAction.Status) {
        // Every view is hidden first so that at most one is visible afterwards. A status not
        // listed below leaves the footer blank.
        binding?.loading?.setVisibleOrGone(false)
        binding?.noMore?.setVisibleOrGone(false)
        binding?.error?.setVisibleOrGone(false)

        when (status) {

            // The READY status shows the same loading view as LOADING.
            ISoraLoadMoreAction.Status.READY -> {
                binding?.loading?.setVisibleOrGone(true)
            }

            ISoraLoadMoreAction.Status.LOADING -> {
                binding?.loading?.setVisibleOrGone(true)
            }

            ISoraLoadMoreAction.Status.NO_MORE -> {
                binding?.noMore?.setVisibleOrGone(true)
            }

            ISoraLoadMoreAction.Status.ERROR -> {
                binding?.error?.setVisibleOrGone(true)
            }

            else -> {
            }
        }
    }
}
