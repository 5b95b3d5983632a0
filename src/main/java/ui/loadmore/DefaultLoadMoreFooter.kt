/*
 * Supplies a footer view that is inflated on the first getView call, full width and 30 dp tall,
 * and reused after that. setState and hide do nothing until that view exists.
 */
package ui.loadmore

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import app.util2.ViewUtils2

import com.landaRen.cloudgames.Nap.R

class DefaultLoadMoreFooter(val context: Context) : LoadMoreFooter {
    var footerView: View? = null

    override fun getView(): View {
        if (footerView == null) {
            val inflate = LayoutInflater.from(context)
                    .inflate(R.layout.sora_defalut_footer_item, null)
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils2.dp2px(30))
            inflate.layoutParams = layoutParams
            footerView = inflate
        }
        return footerView!!
    }
    override fun setState(type: String) {
        // The type string is ignored: every state passes the view to ViewUtils2.setVisible.
        footerView?.apply { ViewUtils2.setVisible(this) }
    }
    override fun hide() {
        footerView?.apply { ViewUtils2.setGone(this) }
    }
}
