/*
 * Inflates view_net_change_wifi into this FrameLayout and offers a lazily built id-to-view lookup
 * cache. getCachedView fills the cache and clearCache empties it; both skip local work when
 * runtimeDirector redirects them.
 */
package app.floatview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.landaRen.cloudgames.Nap.R
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class NetChangeWifiView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Created on the first getCachedView call, so calling clearCache before that does nothing.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        // Passing true for attachToRoot adds the inflated views as children of this layout, so
        // findViewById below can find them.
        LayoutInflater.from(context)
            .inflate(R.layout.view_net_change_wifi, this, true)
    }

    fun clearCache() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(
                "5fa2249b",
                1
            )
        ) {
            runtimeDirector.invocationDispatch("5fa2249b", 1, this, *EmptyArgs.EMPTY)
            return
        }
        viewCache?.clear()
    }

    fun getCachedView(viewId: Int): View? {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(
                "5fa2249b",
                0
            )
        ) {
            return runtimeDirector.invocationDispatch(
                "5fa2249b",
                0,
                this,
                viewId
            ) as View?
        }
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val cachedView = viewCache!![viewId]
        // A null lookup is stored as well but fails this check, so an id that is not found is
        // searched for again on every call.
        return if (cachedView != null) {
            cachedView
        } else {
            val view: View? = findViewById(viewId)
            viewCache!![viewId] = view
            view
        }
    }
}
