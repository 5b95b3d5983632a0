package lifecycle

import android.app.Activity
import app.util.CurrentActivityHolder

/**
 * Gives the top activity, the one CurrentActivityHolder keeps, for callers that name ActivityStack.
 */
object ActivityStack {
    fun topActivity(): Activity? = CurrentActivityHolder.getInstance().getCurrentActivity()
}
