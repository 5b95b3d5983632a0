package com.landaren.gamecloud.playcenter.main

import android.content.DialogInterface
import com.landaren.zennorio.interfaces.Notification
import app.launch2.LaunchCmdBuilder

/**
 * 关闭通知监听：没有剩余通知时显示提示，然后显示下一条通知。
 */
class DismissNotificationListener(
                private val notification: Notification,
                        private val activity: MainActivity,
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        LaunchCmdBuilder.getNotifications().let {
            // Null and empty lists both count as no notifications left. postValue applies later,
            // so showNextNotice may run before this lands.
            if (it == null || it.isEmpty()) activity.viewModel.popNotificationEndData.postValue(true)
        }
        activity.showNextNotice()
    }
}
