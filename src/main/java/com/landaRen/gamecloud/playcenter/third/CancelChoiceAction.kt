/*
 * Handles a cancel choice: records exit type 4 and the stored network mode on the host, then
 * closes the dialog and the host.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import app.dialog.BackInterceptActivity as BackAwareActivity

internal class CancelChoiceAction(
    private val dialog: BackAwareActivity,
    private val activity: AppCompatActivity,
    private val netMode: Int
) : Function0<Unit> {

    override fun invoke() {
        // Throws ClassCastException unless the host is a MainActivity.
        with(activity as MainActivity) {
            setExitType(4)
            setNetMode(netMode)
        }
        dialog.dismiss()
        activity.finish()
    }
}
