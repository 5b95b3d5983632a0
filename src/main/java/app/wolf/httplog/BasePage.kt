package app.wolf.httplog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/**
 * A page of the debug panel: a view that inflates its layout on creation. The panel passes
 * entry parameters through [setEntryParams]; the view-cache hooks default to no cache.
 */
abstract class BasePage(context: Context) : FrameLayout(context) {

    abstract fun getLayoutResId(): Int

    init {
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true)
    }

    open fun setEntryParams(pointInfo: Any) {
    }

    open fun findCachedView(i: Int): View? = findViewById(i)

    open fun clearCachedViews() {
    }

    open fun getCachedView(id: Int): View? = findViewById(id)

    open fun clearViewCache() {
    }
}
