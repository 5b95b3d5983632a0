/*
 * Supplies the footer view shown under the consumption list while it pages. createView inflates
 * the footer layout, applies the app font and keeps references to the end section and the loading
 * section. updateStatus then switches those sections for each load-more Status. createView must
 * run first: before it, the cached views are null and the safe calls make updateStatus do nothing.
 */
package app.cdkey

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.landaRen.support.anim.LoadingAnimation as LoadingRotateAnimation
import app.util.FontApplier
import utils.gone
import utils.show
import com.landaRen.cloudgames.Nap.R
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sora.widget.recyclerview.loadmorev2.ISoraLoadMoreAction.Status
import app.language.LanguageManager
import loadmore.BaseLoadMoreFooter

class LoadMoreFooter : BaseLoadMoreFooter() {

    /**
     * These view references are filled by createView and stay null until then.
     */
    private var layoutLoadEnd: View? = null
    private var noMoreText: TextView? = null
    private var layoutLoadMore: View? = null
    private var loadingIcon: ImageView? = null
    private var loadingText: TextView? = null

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun createView(context: Context): View {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("7d173bca", 0) == true) {
            val it = runtimeDirector.invocationDispatch("7d173bca", 0, this, context)
            return it as View
        }

        val view: View = View.inflate(context, R.layout.footer_consume_list, null)
        FontApplier.instance.applyFont(view)
        
        layoutLoadEnd = view.findViewById<View?>(R.id.layoutLoadEnd)
        noMoreText = view.findViewById<TextView?>(R.id.tvFooterNoMore)
        layoutLoadMore = view.findViewById<View?>(R.id.layoutLoadMore)
        loadingIcon = view.findViewById<ImageView?>(R.id.ivFooterLoading)
        loadingText = view.findViewById<TextView?>(R.id.tvFooterLoading)
        // Width matches the parent and height wraps content, because the view is inflated without
        // a parent and so has no layout params of its own.
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return view
    }

    override fun updateStatus(status: Status) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("7d173bca", 1) == true) {
            runtimeDirector.invocationDispatch("7d173bca", 1, this, status)
            return
        }

        // Statuses other than these three leave the footer exactly as it was.
        when (status) {
            // READY hides both sections, leaving the footer with no visible content.
            Status.READY -> {
                layoutLoadEnd?.run { gone() }
                layoutLoadMore?.run { gone() }
            }
            Status.NO_MORE -> {
                layoutLoadEnd?.run { show() }
                noMoreText?.text = LanguageManager.getString("status_no_thing_more")
                layoutLoadMore?.run { gone() }
            }
            Status.LOADING -> {
                layoutLoadEnd?.run { gone() }
                layoutLoadMore?.run { show() }
                loadingIcon?.run {
                    // A new LoadingRotateAnimation is started on every LOADING update and replaces
                    // any animation already set on the icon.
                    startAnimation(LoadingRotateAnimation(context, 600))
                }
                loadingText?.text = LanguageManager.getString("status_loading")
            }
            else -> Unit
        }
    }
}
