package app.util2

import android.content.Context
import android.view.View
import utils.dp2px
import utils.gone
import utils.show

/**
 * Object form of the view helpers in utils, for callers that name ViewUtils2.
 */
object ViewUtils2 {
    fun dp2px(value: Number): Int = value.dp2px()
    fun getColorSafe(context: Context?, color: Int): Int = utils.getColorSafe(context, color)
    fun getScreenWidth(): Int = utils.getScreenWidth()
    fun getScreenHeight(): Int = utils.getScreenHeight()
    fun setGone(view: View) = view.gone()
    fun setVisible(view: View) = view.show()
}
