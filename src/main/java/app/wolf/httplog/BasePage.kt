/*
 * Builds the frame that debug pages share. A white title bar of fixed height sits on top, the
 * inflated content lies below it, and a hidden "No Data" view sits between them. A tap on the
 * title reaches whatever eventListener is set, and does nothing while it is null.
 */
package app.wolf.httplog

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView
import ui.wolf.PageEntry

/**
 * 调试面板页面基类：顶部标题栏（点击返回），其下是 [getLayoutResId] 的内容（-1 表示子类自己添加视图）。
 */
abstract class BasePage(context: Context) : FrameLayout(context), PageEntry {

    companion object {
        /**
         * This is 48dp converted with the system density, for example 144 px at density 3.0. It is
         * also used as the content's top margin.
         */
        val ACTION_BAR_HEIGHT: Int = (48 * Resources.getSystem().displayMetrics.density).toInt()
    }

    override var eventListener: PageEntry.PageEventListener? = null

    private val titleView = TextView(context).apply {
        layoutParams = LayoutParams(MATCH_PARENT, ACTION_BAR_HEIGHT)
        gravity = Gravity.CENTER
        setBackgroundColor(Color.WHITE)
        setOnClickListener { eventListener?.onBack() }
    }

    private val emptyView = TextView(context).apply {
        layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
        gravity = Gravity.CENTER
        text = "No Data"
        visibility = View.GONE
    }

    var title: String
        get() = titleView.text.toString()
        set(value) {
            // The getter returns the arrow too, so reading title and assigning it back adds a
            // second "< ".
            titleView.text = "< $value"
        }

    abstract fun getLayoutResId(): Int

    init {
        setBackgroundColor(Color.WHITE)
        // This call runs inside the base constructor, before the subclass's own property
        // initialisers, so an override must not rely on those fields.
        val layoutResId = getLayoutResId()
        if (layoutResId != -1) {
            val content = LayoutInflater.from(context).inflate(layoutResId, this, false)
            // The margin places the content under the title bar instead of behind it.
            content.layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT).apply { topMargin = ACTION_BAR_HEIGHT }
            addView(content)
        }
        // The order of addView sets the stacking. The content goes first and the empty view covers
        // it. The title bar is added last, so it stays on top and keeps receiving taps.
        addView(emptyView)
        addView(titleView)
    }

    /**
     * This searches the view tree on every call. clearViewCache below does nothing here, and
     * subclasses may override both.
     */
    open fun getCachedView(id: Int): View? = findViewById(id)

    open fun clearViewCache() {
    }

    fun showEmpty() {
        emptyView.visibility = View.VISIBLE
    }

    fun hideEmpty() {
        emptyView.visibility = View.GONE
    }
}
