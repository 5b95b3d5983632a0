/*
 * Debug action that asks for a height and a width, then resizes the game on the main cloud
 * activity. The dialog is shown as an overlay window.
 */
package com.landaren.zennorio.debug

import android.os.Build
import android.view.WindowManager
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import announcement.ErrorNotifier as ToastHelper
import app.util.showInputDialog as createInputDialog
import app.util.CurrentActivityHolder

internal val showSizeInputDialogAction: () -> Unit
    get() = {
        createInputDialog(
            CurrentActivityHolder.getInstance().getCurrentActivity()!!,
            arrayOf("请输入height", "请输入width")
        ) {
            // it[0] comes from the height prompt and it[1] from the width prompt. Both are parsed
            // only when the current activity is the main activity; otherwise the input is ignored.
            // Text such as "abc" makes toInt throw.
            try {
                if (CurrentActivityHolder.getInstance().getCurrentActivity() is MiHoYoCloudMainActivity) {
                    (CurrentActivityHolder.getInstance().getCurrentActivity() as MiHoYoCloudMainActivity).updateGameSize(
                        it[0].toInt(),
                        it[1].toInt()
                    )
                }
            } catch (e: Exception) {
                // On bad input a toast asks the user to check what they entered, and then
                // updateGameSize runs with no arguments.
                ToastHelper.showToast(CurrentActivityHolder.getInstance().getCurrentActivity(), "请检查输入是否合法")
                (CurrentActivityHolder.getInstance().getCurrentActivity() as MiHoYoCloudMainActivity).updateGameSize()
            }
        }?.create()?.apply {
            (window)?.setType((if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY))
            // The window type has to be set before show. Below Android O the system-alert type is
            // used, because TYPE_APPLICATION_OVERLAY only exists from O onward.
            show()
        }
    }
