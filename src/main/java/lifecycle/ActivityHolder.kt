package lifecycle

import android.app.Activity
import app.util.CurrentActivityHolder

/**
 * Gives the activity CurrentActivityHolder keeps, for callers that name ActivityHolder.
 */
class ActivityHolder private constructor() {

    fun currentActivity(): Activity? = CurrentActivityHolder.getInstance().getCurrentActivity()

    companion object {
        @JvmStatic
        val instance = ActivityHolder()
    }
}
