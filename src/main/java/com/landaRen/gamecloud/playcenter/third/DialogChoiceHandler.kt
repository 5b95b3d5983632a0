/*
 * Dialog handler that writes the configured exit type and network mode onto the host, then
 * dismisses the passed dialog and finishes the host.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import app.dialog.BackInterceptActivity as BackAwareActivity

internal class DialogChoiceHandler(
    private val activity: AppCompatActivity,
    private val holder: BaseSdkHolder,
    private val netMode: Int,
    private val exitType: Int,
    private val callback: Function0<Unit>
) : Function1<BackAwareActivity, Boolean> {

    override fun invoke(dialog: BackAwareActivity): Boolean {
        // Throws ClassCastException if the host is not a MainActivity.
        with(activity as MainActivity) {
            setExitType(exitType)
            setNetMode(netMode)
        }
        dialog.dismiss()
        activity.finish()
        return true
    }
}
