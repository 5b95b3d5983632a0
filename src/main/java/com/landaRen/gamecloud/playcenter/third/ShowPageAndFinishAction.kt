/*
 * Closes a back-intercepting dialog and its main activity after setting net mode 4 and storing
 * exitType on the activity. These are the same steps as the non-timeout branch of
 * ResultChoiceAction, but as a no-argument callback bound to one dialog.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import app.dialog.BackInterceptActivity
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ShowPageAndFinishAction(
    private val dialog: BackInterceptActivity,
    private val activity: AppCompatActivity,
    private val exitType: Int
) : () -> Unit {

    companion object {
        @JvmStatic
        private var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke() {
        if (runtimeDirector?.isRedirect("-6ccce92f", 0) == true) {
            runtimeDirector?.invocationDispatch("-6ccce92f", 0, this, *EmptyArgs.EMPTY)
            return
        }
        (activity as MainActivity).setNetMode(4)
        (activity as MainActivity).setExitType(exitType)
        // The activity must be a MainActivity, or the casts above throw before the dialog is
        // dismissed.
        dialog.dismiss()
        activity.finish()
    }
}
