/*
 * Click listener that runs block at most once per intervalMillis and drops any click that comes
 * sooner after the last accepted one.
 */
package unnamed

import android.os.SystemClock
import android.view.View

class ThrottledClickListener(
    private val intervalMillis: Long = 500,
    private val block: () -> Unit
) : View.OnClickListener {

    private var lastClickTime = 0L

    override fun onClick(v: View) {
        // With the default 500, a click 300 ms after an accepted one is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < intervalMillis) return
        lastClickTime = SystemClock.elapsedRealtime()
        block()
    }
}
