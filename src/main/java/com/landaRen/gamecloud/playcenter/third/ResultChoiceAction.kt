/*
 * A back-press handler for a choice dialog that closes the dialog and the main activity. It fits
 * ChoiceDialog's backHandler type and returns true from both branches, so the press counts as
 * handled.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import app.dialog.BackInterceptActivity
import app.track3.trackWithBody
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackOpWithProvider
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ResultChoiceAction(
    private val timeOut: Boolean,
    private val activity: AppCompatActivity,
    private val exitType: Int
) : (BackInterceptActivity) -> Boolean {

    companion object {
        @JvmStatic
        private var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke(dialog: BackInterceptActivity): Boolean {
        if (runtimeDirector?.isRedirect("7c48fed0", 0) == true) {
            return runtimeDirector?.invocationDispatch("7c48fed0", 0, this, dialog) as Boolean
        }
        // On timeout it sets net mode 2 and records the timeout choice with provider value 2.
        // Otherwise it sets net mode 4 and stores exitType on the activity before closing.
        if (timeOut) {
            (activity as MainActivity).setNetMode(2)
            ActionType.TIME_OUT_CHOICE.trackWithBody(
                TrackOpWithProvider(2)
            )
            // In both branches the dialog is dismissed before the activity finishes.
            dialog.dismiss()
            activity.finish()
        } else {
            (activity as MainActivity).setNetMode(4)
            (activity as MainActivity).setExitType(exitType)
            dialog.dismiss()
            activity.finish()
        }
        return true
    }
}
