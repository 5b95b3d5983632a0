/*
 * Shows stored exception records as one scrolling text block, queried from WolfStorage2 newest
 * first when the page is built. The callback shows the empty state for no records, or else hides
 * it and fills the text.
 */
package wolfpage

import android.content.Context
import android.widget.ScrollView
import android.widget.TextView
import apm.storage.WolfStorage2
import app.wolf.httplog.BasePage
import com.landaRen.cloudgames.Nap.R
import com.landaren.wolf.base.entities.WolfExceptionInfo

/**
 * Stored exceptions, newest first, one block per record.
 */
class ExceptionLogPage(context: Context) : BasePage(context) {

    override fun getLayoutResId(): Int = -1

    private val logText = TextView(context)

    init {
        title = resources.getString(R.string.wolf_exception_title3)
        addView(ScrollView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply { topMargin = ACTION_BAR_HEIGHT }
            addView(logText)
        })
        WolfStorage2.queryList(WolfExceptionInfo::class.java, orderDesc = true) { logList ->
            if (logList.isEmpty()) {
                showEmpty()
            } else {
                hideEmpty()
                // For example, two records become "A: m\ntraceA\n\nB: n\ntraceB".
                logText.text = logList.joinToString("\n\n") { "${it.exceptionName}: ${it.simpleMessage}\n${it.crashTraceStr}" }
            }
        }
    }
}
