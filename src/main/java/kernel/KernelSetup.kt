package kernel

import android.app.Application
import android.widget.TextView
import app.wolf.httplog.BasePage
import debugpanel.ToolEntry

/**
 * The page the kernel shows first: it names the tool entries, and a tap opens the tool list.
 */
class KernelSetup(app: Application, items: List<ToolEntry>, onOpenPage: () -> Unit) : BasePage(app) {

    override fun getLayoutResId(): Int = -1

    init {
        title = "WolfUI"
        addView(TextView(app).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply { topMargin = ACTION_BAR_HEIGHT }
            text = items.joinToString("\n") { it.name }
            setOnClickListener { onOpenPage() }
        })
    }
}
