/*
 * Shows long toasts one at a time, cancelling the previously shown toast before each new one
 * appears.
 */
package announcement

import android.content.Context
import android.widget.Toast

object ErrorNotifier {
    private var currentToast: Toast? = null
    fun showToast(context: Context?, msg: String?) {
        if (currentToast != null) {
            currentToast?.cancel()
        }
        currentToast = Toast.makeText(context, msg, Toast.LENGTH_LONG)
        currentToast?.show()
    }
}
