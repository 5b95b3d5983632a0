/*
 * No-argument action that, when invoked, finishes the dialog's host activity and exits the process
 * through finishAndExitProcess.
 */
package com.landaren.zennorio.main.page

import utils.finishAndExitProcess
import widget.ConfirmDialog

/**
 *  通过弹窗的宿主页面退出应用
 */
class CookieClearAction(private val dialog: ConfirmDialog) : () -> Unit {

    override fun invoke() {
        clearCookie()
    }

    private fun clearCookie() {
        finishAndExitProcess(dialog.hostActivity())
    }
}
