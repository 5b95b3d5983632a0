/*
 * Confirms a choice: runs the supplied callback, writes the given exit type and network mode onto
 * the host, then dismisses the dialog and finishes the host.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import app.dialog.BackInterceptActivity as BackAwareActivity

internal class ChoiceConfirmAction(
    private val dialog: BackAwareActivity,
    private val activity: AppCompatActivity,
    private val holder: BaseSdkHolder,
    private val netMode: Int,
    private val exitType: Int,
    private val callback: Function0<Unit>
) : Function0<Unit> {

    override fun invoke() {
        // Runs first, before host state changes or the dialog closes.
        callback()
        with(activity as MainActivity) {
            setExitType(exitType)
            setNetMode(netMode)
        }
        dialog.dismiss()
        activity.finish()
    }
}
