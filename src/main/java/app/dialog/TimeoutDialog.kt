/*
 * An abstract countdown dialog: subclasses must implement startCountdown, while pause, resume,
 * stop and close do nothing by default.
 */
package app.dialog

import android.app.Activity

abstract class TimeoutDialog(activity: Activity) : BaseActivity2(activity) {
    protected val activity2 = activity

    abstract fun startCountdown(timeInSeconds: Long, tipWhenTimeout: String, actionOnClickTimeout: (Boolean) -> Unit)
    open fun pauseCountdown() {}
    open fun resumeCountdown() {}
    open fun stopCountdown() {}
    open fun closeDialog() {}
}
