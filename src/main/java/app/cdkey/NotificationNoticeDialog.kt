/*
 * Shows a non-cancelable dialog that asks the user to turn on notifications. It has a button that
 * opens the system notification settings and a close button. Closing records the current time
 * under KEY_LAST_TIME_CLOSE in shared preferences, while the open button launches the settings and
 * leaves the dialog showing.
 */
package app.cdkey

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import app.util.FontApplier
import utils.onClick
import app.util.putLong2
import app.util.startNotificationSettings
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class NotificationNoticeDialog(private val activity: AppCompatActivity) : AppCompatDialog(activity) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
        /**
         * Holds epoch milliseconds from System.currentTimeMillis, written when the close button is
         * tapped.
         */
        const val KEY_LAST_TIME_CLOSE = "key_last_time_close"
    }

    override fun onAttachedToWindow() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("7cac09b2", 1) == true) {
            runtimeDirector.invocationDispatch("7cac09b2", 1, this, *EmptyArgs.EMPTY)
            return
        }

        super.onAttachedToWindow()
        // 应用字体
        window?.decorView?.let {
            FontApplier.instance.applyFont(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("7cac09b2", 0) == true) {
            runtimeDirector.invocationDispatch("7cac09b2", 0, this, savedInstanceState)
            return
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_notification_notice)

        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        setCancelable(false)

        findViewById<ImageView>(R.id.btnCloseDialog)!!.onClick {
            SPUtils.getSharedPreferences2()
                .putLong2(KEY_LAST_TIME_CLOSE, System.currentTimeMillis())

            dismiss()
        }

        findViewById<TextView>(R.id.btnOpenNotification)!!.onClick {
            startNotificationSettings(activity)
        }
    }
}
