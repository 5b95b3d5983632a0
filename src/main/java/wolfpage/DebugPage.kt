/*
 * Builds a vertical list in code below the action bar, with one TextView per configured tool. The
 * config is read once at construction, so entries added later show only on a new page. A tap runs
 * the entry's action first and then opens its page.
 */
package wolfpage

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import app.wolf.httplog.BasePage
import ui.wolf.WolfUiManager

/**
 * Tool list: one row per entry of WolfUiManager.config; a tap runs the entry's action and opens its
 * page.
 */
class DebugPage(context: Context) : BasePage(context) {

    override fun getLayoutResId(): Int = -1

    init {
        title = "WolfUI"
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply { topMargin = ACTION_BAR_HEIGHT }
            WolfUiManager.config.items.forEach { entry ->
                addView(TextView(context).apply {
                    text = entry.name
                    // entry.icon is a drawable resource id, drawn left of the name; 0 means no
                    // icon.
                    setCompoundDrawablesWithIntrinsicBounds(entry.icon, 0, 0, 0)
                    setOnClickListener {
                        entry.action()
                        WolfUiManager.openPage(entry.pageClass)
                    }
                })
            }
        })
    }
}
