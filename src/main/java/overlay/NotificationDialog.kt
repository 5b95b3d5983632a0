package overlay

import android.app.AlertDialog
import android.content.Context
import com.landaren.zennorio.interfaces.Notification

/**
 * Shows one launch notification; the caller marks it read and chains the next on dismiss.
 */
class NotificationDialog(context: Context, notification: Notification) : AlertDialog(context) {
    init {
        setMessage(notification.msg)
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { d, _ -> d.dismiss() }
    }
}
