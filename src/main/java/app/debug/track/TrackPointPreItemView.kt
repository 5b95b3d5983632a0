/*
 * Renders one track point as a two-line list item and opens its detail page when tapped. The
 * adapter calls bind for each LorreRixInfo. bind writes both lines through getCachedView and uses
 * actionColorSpan to color the action name. Each method first checks the companion's m__m director
 * and passes the call to invocationDispatch when a redirect is reported for its index.
 */
package app.debug.track

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import adapter.ItemBinder
import app.process.TimeFormatter
import utils.onClick
import com.landaRen.cloudgames.Nap.R
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import ui.wolf.WolfUiManager

class TrackPointPreItemView(context: Context) : LinearLayout(context),
    ItemBinder<LorreRixInfo> {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    // 构造函数加载视图
    init {
        LayoutInflater.from(context).inflate(R.layout.view_debug_track_point_pre_item, this)

        // 设置布局参数
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        orientation = VERTICAL
    }

    /**
     * This initializer runs after the init block above. If init ever used getCachedView, the map
     * it built would be reset to null here.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        val director = m__m
        if (director != null && director.isRedirect("74250030", 3)) {
            director.invocationDispatch("74250030", 3, this, *EmptyArgs.EMPTY)
            return
        }
        viewCache?.clear()
    }

    fun getCachedView(id: Int): View? {
        val director = m__m
        if (director != null && director.isRedirect("74250030", 2)) {
            return director.invocationDispatch("74250030", 2, this, id) as View?
        }
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

    // 实现 bind 函数
    override fun bind(trackInfo: LorreRixInfo, position: Int) {
        val director = m__m
        if (director != null && director.isRedirect("74250030", 0)) {
            director.invocationDispatch("74250030", 0, this, trackInfo, position)
            return
        }
        (getCachedView(R.id.mLorreRixPreViewTvLine1) as TextView).text = "🔅🔅"
        // 绑定数据到视图
        val content = trackInfo.trackPointInfo.uploadContent
        if (content == null || content.logInfo == null || content.logInfo!!.actionName == null) {
            (getCachedView(R.id.mLorreRixPreViewTvLine2) as TextView).text = ""
            setOnClickListener(null)
            return
        }

        val logInfo = content.logInfo
        val actionName = logInfo!!.actionName!!
        val actionId = logInfo.actionId
        val timeStr = TimeFormatter.formatTime(trackInfo.time * 1000)

        // For actionName background and actionId 7, the text is background🔅7🔅 followed by the
        // formatted time. The span below then covers indices 0 to 10, which is only the action
        // name.
        val inputText = "${actionName}🔅${actionId}🔅${timeStr}"
        val spannableString = SpannableStringBuilder(inputText)

        spannableString.setSpan(
            actionColorSpan(actionName),
            0,
            actionName.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        (getCachedView(R.id.mLorreRixPreViewTvLine2) as TextView).text = spannableString

        // Opens TrackPointDetailPage with this same LorreRixInfo, the type that page's
        // setEntryParams accepts.
        onClick {
            WolfUiManager.openPage(TrackPointDetailPage::class.java, trackInfo)
        }
    }

    fun actionColorSpan(actionType: String): ForegroundColorSpan {
        val director = m__m
        if (director != null && director.isRedirect("74250030", 1)) {
            return director.invocationDispatch("74250030", 1, this, actionType) as ForegroundColorSpan
        }
        // Matching is exact and case-sensitive: only background and foreground are red, and
        // anything else, including Background, is black.
        return ForegroundColorSpan(
            if (actionType == "background" || actionType == "foreground") {
                Color.RED
            } else {
                Color.BLACK
            }
        )
    }
}
