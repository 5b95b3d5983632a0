package app.util

import android.view.View
import android.widget.TextView

/**
 * Object form of the view helpers in ViewUtils2.kt, for callers that name ViewUtils2.
 */
object ViewUtils2 {
    fun getColor(view: View, color: Int): Int = view.getColor(color)
    fun getDrawable2(view: View, drawable: Int) = view.getDrawable(drawable)
    fun setDrawableLeft(view: TextView, id: Int, padding: Int = 0) = view.setDrawableLeft(id, padding)
}
