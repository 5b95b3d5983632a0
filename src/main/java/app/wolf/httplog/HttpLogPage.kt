/*
 * Shows stored HTTP log entries, newest first, in a vertical list that the user can pull to
 * refresh. On construction the page wires the adapter and layout manager, turns the refresh
 * spinner on and starts a first load. Pulling to refresh runs the same load again. Each load
 * queries WolfStorage2, and its callback stops the spinner and either replaces the list contents
 * or shows the empty state. View lookups go through a lazily created id-to-view map, so
 * findViewById runs again only after a miss or after the cache is cleared.
 */
package app.wolf.httplog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import apm.storage.WolfStorage2
import app.recycler.LogAdapter
import com.landaRen.cloudgames.Nap.R
import app.wolf.item.HttpLogItem
import com.landaren.wolf.base.entities.WolfHttpLogInfo

class HttpLogPage(context: Context): BasePage(context) {

    override fun getLayoutResId(): Int {
        return R.layout.wolf_page_http_log_list
    }

    var viewCache: HashMap<Int, View?>? = null

    private val logsAdapter by lazy {
            LogAdapter<WolfHttpLogInfo>(context).apply {
                register(WolfHttpLogInfo::class.java, HttpLogItem::class.java)
            }
        }

    init {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        title = resources.getString(R.string.wolf_net_title)
        getCachedView(R.id.mHttpLogRv).run {
            this as RecyclerView
        }.apply {
            adapter = logsAdapter
        }

        getCachedView(R.id.mHttpLogRv).run { this as RecyclerView }.apply {
            layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        }
        getCachedView(R.id.mHttpLogListSPL).run {
            this as SwipeRefreshLayout
        }.apply {
            // The spinner is turned on before the first load so it stays visible until the query
            // callback turns it off.
            isRefreshing = true
        }
        loadLogs()
        // 设置刷新监听
        getCachedView(R.id.mHttpLogListSPL).run {
            this as SwipeRefreshLayout
        }.apply {
            setOnRefreshListener {
                loadLogs()
            }
        }
    }

    /**
     * 加载日志列表
     */
    private fun loadLogs() {
        WolfStorage2.queryList(WolfHttpLogInfo::class.java, orderDesc = true){ logList->
            val listSPL = getCachedView(R.id.mHttpLogListSPL) as SwipeRefreshLayout
            listSPL.isRefreshing = false
            // On an empty result the adapter keeps whatever items it already had; only the empty
            // view is shown.
            if(logList.isNotEmpty()){
                hideEmpty()
                // Clearing and then adding replaces the whole list, and notifyDataSetChanged
                // redraws every row because no per-item change is reported.
                logsAdapter.items.clear()
                logsAdapter.items.addAll(logList)
                logsAdapter.notifyDataSetChanged()
            }else{
                showEmpty()
            }
        }
    }

    override fun getCachedView(i: Int): View? {
        if(viewCache == null){
            viewCache = HashMap()
        }
        var view = viewCache!![i]
        // A missing entry and a stored null both trigger a new lookup, so an id that findViewById
        // cannot find is searched for again on every call.
        if(view == null){
            view = findViewById(i)
            viewCache!![i] = view
        }
        return view
    }

    /**
     * Once the cache is cleared, the next getCachedView call for each id does a fresh
     * findViewById.
     */
    override fun clearViewCache() {
        if(viewCache != null){
            viewCache!!.clear()
        }
    }

}
