/*
 * Dialog confirm handler that stores the play mode as net mode and the exit type on the hosting
 * MainActivity, then dismisses the dialog and finishes the activity.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import app.dialog.MessageRemarkDialog

class DialogConfirmAction(
    private val activity: AppCompatActivity,
    private val holder: BaseSdkHolder,
    private val exitType: Int,
    private val playMode: Int,
    private val onConfirm: () -> Unit
) : (MessageRemarkDialog) -> Boolean {
    /**
     * The host must be a MainActivity, because the cast throws ClassCastException before the
     * dialog is dismissed; returning true reports the click as handled.
     */
    override fun invoke(dialog: MessageRemarkDialog): Boolean {
        (activity as MainActivity).setNetMode(playMode)
        (activity as MainActivity).setExitType(exitType)
        dialog.dismiss()
        activity.finish()
        return true
    }
}
