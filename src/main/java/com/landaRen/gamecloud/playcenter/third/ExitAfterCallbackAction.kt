/*
 * Runs the supplied callback first, then stores net mode and exit type on the MainActivity,
 * dismisses the dialog and finishes the activity.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import app.dialog.MessageRemarkDialog

class ExitAfterCallbackAction(
    private val dialog: MessageRemarkDialog,
    private val activity: AppCompatActivity,
    private val holder: BaseSdkHolder,
    private val exitType: Int,
    private val playMode: Int,
    private val callback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // If the callback throws, none of the exit steps below run.
        callback()
        (activity as MainActivity).setNetMode(playMode)
        (activity as MainActivity).setExitType(exitType)
        dialog.dismiss()
        activity.finish()
    }
}
