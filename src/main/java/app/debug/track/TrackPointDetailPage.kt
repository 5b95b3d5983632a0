/*
 * Shows one tracked point as a detail screen, with a vertical list of key/value rows on top and a
 * JSON view of the point's upload content below it. The layout is built in code in init rather
 * than taken from a layout resource. setEntryParams fills both views from a LorreRixInfo. Every
 * method, and the jsonPreviewView getter, first checks the companion's m__m director. When it is
 * set and isRedirect answers true for that method's index, invocationDispatch handles the call and
 * the body below is skipped.
 */
package app.debug.track

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.process.TimeFormatter
import app.recycler.LogAdapter
import app.tracker.Tracker
import utils.APPLICATION
import utils.getDrawableSafe
import app.util.gson
import app.view.ColorDividerDecoration
import app.wolf.httplog.BasePage
import com.landaRen.cloudgames.Nap.R
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.wolf.ui.view.json.JsonRecyclerView
import com.landaren.hotfix.runtime.patch.EmptyArgs

class TrackPointDetailPage(context: Context) : BasePage(context) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Map from view id to the result of findViewById, created on first use by getCachedView;
     * clearViewCache empties it so that later lookups query the view tree again.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private val adapter: LogAdapter<TrackPointRow> = LogAdapter(context)
    private val recyclerView: RecyclerView
    private val container: LinearLayout

    /**
     * Declared above init so the Lazy already exists when init adds the preview view to the
     * container. The view itself is built on first access, at full width and content height.
     */
    private val jsonPreviewViewLazy: Lazy<JsonRecyclerView> = lazy {
        JsonRecyclerView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                MATCH_PARENT,
                WRAP_CONTENT
            )
        }
    }

    private val jsonPreviewView: JsonRecyclerView
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-74ca5ee", 0)) {
                return director.invocationDispatch("-74ca5ee", 0, this, *EmptyArgs.EMPTY) as JsonRecyclerView
            }
            return jsonPreviewViewLazy.value
        }

    override fun clearViewCache() {
        val director = m__m
        if (director != null && director.isRedirect("-74ca5ee", 4)) {
            director.invocationDispatch("-74ca5ee", 4, this, *EmptyArgs.EMPTY)
            return
        }
        viewCache?.clear()
    }

    override fun getCachedView(id: Int): View? {
        val director = m__m
        if (director != null && director.isRedirect("-74ca5ee", 3)) {
            return director.invocationDispatch("-74ca5ee", 3, this, id) as View?
        }
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // An id that findViewById cannot resolve is stored as null. Because get then returns null,
        // the lookup is repeated on every later call for that id.
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

    init {
        adapter.register(TrackPointRow::class.java, KeyValueRow::class.java)
        recyclerView = RecyclerView(context).apply {
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Qualified with the page because inside apply a bare adapter would name the
            // RecyclerView's own adapter property, not the page's LogAdapter.
            adapter = this@TrackPointDetailPage.adapter
            addItemDecoration(
                ColorDividerDecoration(
                    context,
                    R.color.gray_gray07, 3
                )
            )
        }
        container = LinearLayout(context)
        container.apply {
            // The container is pushed down by ACTION_BAR_HEIGHT, so its content starts below that
            // offset.
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                topMargin = ACTION_BAR_HEIGHT
            }
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.color.white_alpha_100)
        }
        recyclerView.background = getDrawableSafe(context, R.color.white_alpha_100)
        title = APPLICATION.resources.getString(R.string.wolf_push_track_detail)

        // The order of addView sets the vertical order: rows first, the JSON preview below them.
        // The container then becomes the page's only child added here.
        container.addView(recyclerView)
        container.addView(jsonPreviewView)
        this.addView(container)
    }

    override fun getLayoutResId(): Int {
        val director = m__m
        if (director != null && director.isRedirect("-74ca5ee", 2)) {
            return director.invocationDispatch("-74ca5ee", 2, this, *EmptyArgs.EMPTY) as Int
        }
        return -1
    }

    override fun setEntryParams(pointInfo: Any) {
        val director = m__m
        if (director != null && director.isRedirect("-74ca5ee", 1)) {
            director.invocationDispatch("-74ca5ee", 1, this, pointInfo)
            return
        }

        // Any argument that is not a LorreRixInfo is ignored and the page stays unchanged.
        if (pointInfo !is LorreRixInfo) {
            return
        }

        // The first five rows come from the point itself and the two action rows from its upload
        // content's log info. The last six are read from Tracker.peekCommonInfo() when this method
        // runs, not from pointInfo.
        val params = ArrayList<TrackPointRow>()
        val trackPointInfo = pointInfo.trackPointInfo
        params.add(TrackPointRow("time", TimeFormatter.formatDateTime(pointInfo.time)))
        // Ids pass through string templates, so a null id shows as the text null, while null names
        // fall back to an empty string.
        params.add(TrackPointRow("event id", "${trackPointInfo.eventId}", 2))
        params.add(TrackPointRow("event name", trackPointInfo.eventName ?: "", 2))
        params.add(TrackPointRow("report application id", "${trackPointInfo.applicationId}", 2))
        params.add(
            TrackPointRow(
                "report application name",
                trackPointInfo.applicationName ?: "",
                2
            )
        )
        params.add(
            TrackPointRow(
                "action id",
                "${pointInfo.trackPointInfo.uploadContent?.logInfo?.actionId}",
                1
            )
        )
        params.add(
            TrackPointRow(
                "action name",
                pointInfo.trackPointInfo.uploadContent?.logInfo?.actionName ?: "",
                1
            )
        )
        params.add(TrackPointRow("package channel", Tracker.peekCommonInfo().deviceInfo?.cps ?: "", 3))
        params.add(TrackPointRow("app version", Tracker.peekCommonInfo().versionInfo?.clientVersion ?: "", 3))
        params.add(TrackPointRow("device name", Tracker.peekCommonInfo().deviceInfo?.deviceName ?: "", 3))
        params.add(TrackPointRow("device id", Tracker.peekCommonInfo().deviceInfo?.deviceId ?: "", 3))
        params.add(TrackPointRow("system info", Tracker.peekCommonInfo().deviceInfo?.systemInfo ?: "", 3))
        params.add(TrackPointRow("user id", "${Tracker.peekCommonInfo().userInfo?.userId}", 3))
        // Rows are appended to whatever the adapter already holds, and then the whole list is
        // redrawn.
        adapter.items.addAll(params)
        adapter.notifyDataSetChanged()
        // The upload content is serialized with the shared gson instance and handed to the JSON
        // view as a string.
        jsonPreviewView.bindJson(gson.toJson(pointInfo.trackPointInfo.uploadContent))
    }
}
