/*
 * Dismiss listener that moves the notice sequence on when a notification popup closes.
 */
package com.landaren.gamecloud.playcenter.main

import android.content.DialogInterface
import com.landaren.zennorio.interfaces.Notification
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.launch2.LaunchCmdBuilder as LaunchConfig

class PopupDismissListener(private val notification: Notification, private val activity: MainActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("146bf064", 0) == true) {
            runtimeDirector?.invocationDispatch("146bf064", 0, this, dialog)
            return
        }
        val notifications = LaunchConfig.notifications
        // When LaunchConfig.notifications is null or empty, the view model's
        // popNotificationEndData receives true through postValue, which delivers it later on the
        // main thread.
        if (notifications == null || notifications.isEmpty()) {
            activity.viewModel.popNotificationEndData.postValue(true)
        }
        // showNextNotice runs in every case, including right after the end signal has been posted.
        activity.showNextNotice()
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
