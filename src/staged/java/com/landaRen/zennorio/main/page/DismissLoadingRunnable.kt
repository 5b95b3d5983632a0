/*
 * Runnable that dismisses the dialog of the shared LoadingDialogManager instance when run.
 */
package com.landaren.zennorio.main.page

import loading.LoadingDialogManager

/**
 * 取消加载进度
 */
object DismissLoadingRunnable : Runnable {
    override fun run() {
        LoadingDialogManager.instance.dismiss()
    }
}
