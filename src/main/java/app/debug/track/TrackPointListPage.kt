/*
 * Lists every recorded track point and reloads the list on demand. init sets the adapter and a
 * vertical layout manager on the RecyclerView found by id, then loads once. It also makes the
 * swipe-to-refresh gesture call loadTrackPoints again. Each method first checks the companion's
 * m__m director, and when the director reports a redirect for that method's index, the call goes
 * to invocationDispatch instead of the body.
 */
package app.debug.track

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.recycler.LogAdapter
import app.wolf.httplog.BasePage
import com.landaRen.cloudgames.Nap.R
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import debugtools.DebugToolsManager
import com.landaren.hotfix.runtime.patch.EmptyArgs

class TrackPointListPage(context: Context) : BasePage(context) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Declared above init so it already holds null when init calls getCachedView, which then
     * creates the map.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private val adapter: LogAdapter<LorreRixInfo> = LogAdapter(context)

    init {
        // Each LorreRixInfo in the list is bound by TrackPointPreItemView.
        adapter.register(LorreRixInfo::class.java, TrackPointPreItemView::class.java)
        layoutParams = FrameLayout.LayoutParams(
            MATCH_PARENT,
            MATCH_PARENT
        )
        title = context.resources.getString(R.string.wolf_track_log_title)
        (getCachedView(R.id.mLorreRixListPageRv) as RecyclerView).adapter = this.adapter
        (getCachedView(R.id.mLorreRixListPageRv) as RecyclerView).layoutManager =
            LinearLayoutManager(
                context, LinearLayoutManager.VERTICAL,
                false
            )
        loadTrackPoints()
        (getCachedView(R.id.mLorreRixListPageSRL) as SwipeRefreshLayout).setOnRefreshListener {
            loadTrackPoints()
        }
    }

    override fun clearViewCache() {
        val director = m__m
        if (director != null && director.isRedirect("-36453fa1", 3)) {
            director.invocationDispatch("-36453fa1", 3, this, *EmptyArgs.EMPTY)
            return
        }
        viewCache?.clear()
    }

    override fun getCachedView(id: Int): View? {
        val director = m__m
        if (director != null && director.isRedirect("-36453fa1", 2)) {
            return director.invocationDispatch("-36453fa1", 2, this, id) as View?
        }
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null result from findViewById is cached too, but it is looked up again next time
        // because get cannot tell it apart from a missing entry.
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

    override fun getLayoutResId(): Int {
        val director = m__m
        if (director != null && director.isRedirect("-36453fa1", 0)) {
            return director.invocationDispatch("-36453fa1", 0, this, *EmptyArgs.EMPTY) as Int
        }
        return R.layout.page_debug_track_point_list
    }

    fun loadTrackPoints() {
        val director = m__m
        if (director != null && director.isRedirect("-36453fa1", 1)) {
            director.invocationDispatch("-36453fa1", 1, this, *EmptyArgs.EMPTY)
            return
        }
        // Results arrive through a callback. The refresh indicator is always turned off, but the
        // list is replaced only when the result is non-empty, so an empty query leaves the
        // previous rows on screen.
        DebugToolsManager.queryAllTrackInfos { result: List<LorreRixInfo> ->
            (getCachedView(R.id.mLorreRixListPageSRL) as SwipeRefreshLayout).isRefreshing = false
            if (result.isNotEmpty()) {
                // Clearing before addAll keeps repeated refreshes from stacking duplicate entries.
                adapter.items.clear()
                adapter.items.addAll(result)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
