/*
 * Invoking it hands the dialog's host activity to finishAndExitProcess and does nothing else with
 * the dialog.
 */
package com.landaren.zennorio.main.page

import app.dialog.MessageRemarkDialog
import utils.finishAndExitProcess

internal class ShowLatestAction(private val dialog: MessageRemarkDialog) : () -> Unit {
    override fun invoke() {
        finishAndExitProcess(dialog.getHostActivity())
    }
}
