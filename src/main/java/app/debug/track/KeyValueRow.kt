/*
 * Shows one TrackPointRow as a horizontal key/value row: the key takes 40% of the width, a 2px
 * divider follows, and the value takes 60%. The property initializers build the three children
 * first. The init block's initViews then adds them and sizes the row. bind fills both texts and
 * recolours them by data.type. Every method first asks the shared companion runtimeDirector
 * whether its index is redirected under the common key; if so, it delegates and skips its own
 * body. findCachedView memoizes lookups in a lazily created map, and clearCache empties that map.
 */
package app.debug.track

import adapter.ItemBinder
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import utils.dp2px
import com.landaRen.cloudgames.Nap.R
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class KeyValueRow : LinearLayout, ItemBinder<TrackPointRow> {
    /**
     * Stays null until the first findCachedView call creates it.
     */
    private var viewCache: HashMap<Int, View>? = null

    companion object {

        @JvmField
        var runtimeDirector: RuntimeDirector? = null

    }


    val keyView: TextView = TextView(context).apply {
        // Width 0 with weight 0.4 against the value's 0.6 splits the free width 40/60.
        // MATCH_PARENT height lets the key stretch to a taller value.
        layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT).also {
            it.weight = 0.4f
        }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        setTextColor(context.resources.getColor(R.color.wolf_black))
        gravity = Gravity.CENTER_VERTICAL
        setPadding(10.dp2px(), 10.dp2px(), 0, 10.dp2px())
        setLineSpacing(0f, 1.5f)
    }

    val valueView: TextView = TextView(context).apply {
        layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT).also {
            it.weight = 0.6f
        }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        setTextColor(context.resources.getColor(R.color.wolf_black))
        gravity = Gravity.CENTER_VERTICAL
        setLineSpacing(0f, 1.5f)
        setPadding(10.dp2px(), 10.dp2px(), 0, 10.dp2px())
    }

    val dividerView: View = View(context).apply {
        // The width is 2 raw pixels, not converted from dp, and the height matches the row.
        layoutParams = LayoutParams(2, LayoutParams.MATCH_PARENT)
        background = ColorDrawable(context.resources.getColor(R.color.wolf_divider_line))
    }

    // Runs after the child views above have been created, for either constructor.
    init {
        initViews()
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    // Looks up a child view by id and caches the result.
    fun findCachedView(id: Int): View? {
        val runtimeDirectorLocal = runtimeDirector
        // If this index is redirected, the dispatched view is returned and the cache is neither
        // read nor filled.
        if (runtimeDirectorLocal?.isRedirect("-73ea43a0", 2) == true) {
            return runtimeDirectorLocal.invocationDispatch("-73ea43a0", 2, this, id) as View?
        }
        if (viewCache == null) viewCache = HashMap()
        // A lookup that found nothing is stored as null, so later calls for that id search again.
        var cv = viewCache!![id]
        if (cv == null) {
            cv = findViewById(id)
            viewCache!![id] = cv
        }
        return cv
    }

    override fun bind(data: TrackPointRow, position: Int) {
        val runtimeDirectorLocal = runtimeDirector
        if (runtimeDirectorLocal?.isRedirect("-73ea43a0", 0) == true) {
            runtimeDirectorLocal.invocationDispatch("-73ea43a0", 0, this, data, position)
            return
        }


        keyView.text = data.key

        valueView.text = data.value

        // Example: type 1 gives black and type 2 gives light grey, while type 0 and any other
        // value, such as 7, fall back to blue.
        val color = when (data.type) {
            0 -> Color.BLUE
            1 -> Color.BLACK
            2 -> Color.LTGRAY
            else -> Color.BLUE
        }
        // This replaces the wolf_black colour both views were created with.
        keyView.setTextColor(color)
        valueView.setTextColor(color)

    }

    fun clearCache() {
        val runtimeDirectorLocal = runtimeDirector
        if (runtimeDirectorLocal?.isRedirect("-73ea43a0", 3) == true) {
            runtimeDirectorLocal.invocationDispatch("-73ea43a0", 3, this, *EmptyArgs.EMPTY)
            return
        }

        // Only the entries are removed; the map itself is kept for reuse.
        viewCache?.clear()
    }

    fun initViews() {
        val runtimeDirectorLocal = runtimeDirector
        if (runtimeDirectorLocal?.isRedirect("-73ea43a0", 1) == true) {
            runtimeDirectorLocal.invocationDispatch("-73ea43a0", 1, this, *EmptyArgs.EMPTY)
            return
        }

        // The order of adding sets the left-to-right order: key, divider, value.
        addView(keyView)
        addView(dividerView)
        addView(valueView)

        orientation = HORIZONTAL
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
