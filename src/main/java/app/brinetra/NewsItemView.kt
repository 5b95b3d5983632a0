/*
 * Wraps an inflated news card layout in a RelativeLayout and shows a QueueNewsRow's banner image
 * in it. setData starts a Glide load whose result goes to DeeplinkBackgroundTarget, which writes
 * the drawable back into the card through getViewById's id-to-view cache. Each public method and
 * each target callback first asks the shared RuntimeDirector whether to hand the call off; if it
 * says yes, the call is dispatched with that method's own index and returns without running the
 * local body.
 */
package app.brinetra

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.landaren.zennorio.commonlib.bean.QueueNewsRow
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.log.SoraLog as AppLogger
import com.landaRen.cloudgames.Nap.R
import utils.dp2px

class NewsItemView @JvmOverloads constructor(
    context: Context,
) : RelativeLayout(context) {

    private val itemView: View
    /**
     * Created lazily on the first getViewById call; clearCache empties it but keeps the map
     * itself.
     */
    private var viewCache: HashMap<Int, View?>? = null

    companion object {
        // Set by the hotfix runtime to redirect calls to patched code
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    init {
        val mInflater = LayoutInflater.from(context)
        // With a null root, the layout's own root size is dropped, so a fixed size is set before
        // addView attaches it.
        itemView = mInflater.inflate(R.layout.news_item_layout, null, false)
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.START
        this.layoutParams = lp
        // Fixes the card at 160 by 104 dp, converted to pixels by dp2px.
        itemView.layoutParams = RelativeLayout.LayoutParams(dp2px(160), dp2px(104))
        addView(itemView)
    }

    fun clearCache() {
        val director = m__m
        if (director != null && director.isRedirect("7ec1f23", 3)) {
            director.invocationDispatch("7ec1f23", 3, this)
            return
        }
        viewCache?.clear()
    }

    fun getViewById(id: Int): View? {
        val director = m__m
        if (director != null && director.isRedirect("7ec1f23", 2)) {
            return director.invocationDispatch("7ec1f23", 2, this, id) as View?
        }
        if (viewCache == null) viewCache = HashMap()
        // A missing key and a cached null both read as null, so a failed lookup is retried on the
        // next call and its result overwrites the entry.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    fun getView(): View {
        val director = m__m
        if (director != null && director.isRedirect("7ec1f23", 0)) {
            return director.invocationDispatch("7ec1f23", 0, this) as View
        }
        return itemView
    }

    fun setData(newsItemBean: QueueNewsRow) {
        val director = m__m
        if (director != null && director.isRedirect("7ec1f23", 1)) {
            director.invocationDispatch("7ec1f23", 1, this, newsItemBean)
            return
        }

        // Looked up directly here, not through getViewById; the target reaches the same image view
        // through the cache when the load finishes.
        val image = itemView.findViewById<ImageView>(R.id.ivDeeplinkBackground)

        Glide.with(context)
            .load(newsItemBean.bannerImageUrl)
            .placeholder(R.drawable.img_home_placeholder) //占位符 也就是加载过程中显示的图片
            .error(R.drawable.placeholder_load_failed) //加载失败显示的图片
            .into(DeeplinkBackgroundTarget(this))
    }

    /**
     * Keeps the owning view so the callbacks can use its cache; only the delivered drawable is
     * used, and the transition argument is ignored.
     */
    private class DeeplinkBackgroundTarget(private val owner: NewsItemView) : SimpleTarget<Drawable>() {

        companion object {
            // Set by the hotfix runtime to redirect calls to patched code
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
        ) {
            val director = m__m
            if (director != null && director.isRedirect("-7f583f88", 1)) {
                director.invocationDispatch("-7f583f88", 1, this, resource, transition)
                return
            }
            (owner.getViewById(R.id.ivDeeplinkBackground) as ImageView)
                .setImageDrawable(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            val director = m__m
            if (director != null && director.isRedirect("-7f583f88", 0)) {
                director.invocationDispatch("-7f583f88", 0, this, errorDrawable)
                return
            }
            super.onLoadFailed(errorDrawable)
            AppLogger.verbose("Load failed")
            // A null error drawable leaves the image view untouched.
            errorDrawable?.apply {
                (owner.getViewById(R.id.ivDeeplinkBackground) as ImageView)
                    .setImageDrawable(this)
            }
        }

    }

}
