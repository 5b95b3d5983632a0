/*
 * Asks for a height and a width, then resizes the game in the current MiHoYoCloudMainActivity,
 * with the input dialog shown as an overlay window.
 */
package com.landaren.zennorio.debug

import android.os.Build
import android.view.WindowManager
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import lifecycle.ActivityHolder
import announcement.ErrorNotifier as ToastHelper
import app.util.showInputDialog

object SizeInputDialogAction : () -> Unit {
  override fun invoke() {
    val dialog = showInputDialog(
      ActivityHolder.instance.currentActivity()!!, arrayOf(
        "请输入height",
        "请输入width"
      )
    ) {
      // Non-numeric input makes toInt throw inside this try, so the catch shows a warning toast
      // and calls updateGameSize with no arguments.
      try {
        val activity = ActivityHolder.instance.currentActivity()
        // For any other current activity the entered values are dropped without notice.
        if (activity is MiHoYoCloudMainActivity) {
          (ActivityHolder.instance.currentActivity() as MiHoYoCloudMainActivity).updateGameSize(
            it[0].toInt(),
            it[1].toInt()
          )
        }
      } catch (e: Exception) {
        ToastHelper.showToast(ActivityHolder.instance.currentActivity(), "请检查输入是否合法")
        (ActivityHolder.instance.currentActivity() as MiHoYoCloudMainActivity).updateGameSize()
      }
    }
    val tempDialog = dialog?.create()
    // Below API 26 the window uses the system alert type, and from API 26 on it uses application
    // overlay, so the dialog can appear above other windows.
    tempDialog?.window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
    tempDialog?.show()
  }
}
