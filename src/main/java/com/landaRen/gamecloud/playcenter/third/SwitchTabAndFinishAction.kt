/*
 * Stores the caller-chosen playMode as the main activity's net mode and exitType on it, then
 * closes the dialog given at construction and finishes the activity. It matches
 * TabSwitchAndFinishAction but is a no-argument callback rather than a back handler.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import app.dialog.BackInterceptActivity
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class SwitchTabAndFinishAction(
    private val dialog: BackInterceptActivity,
    private val activity: AppCompatActivity,
    private val holder: BaseSdkHolder,
    private val exitType: Int,
    private val playMode: Int
) : () -> Unit {

    companion object {
        @JvmStatic
        private var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke() {
        if (runtimeDirector?.isRedirect("494bdb84", 0) == true) {
            runtimeDirector?.invocationDispatch("494bdb84", 0, this, *EmptyArgs.EMPTY)
            return
        }
        (activity as MainActivity).setNetMode(playMode)
        (activity as MainActivity).setExitType(exitType)
        // Both values are written before dismiss and finish, so a failing cast leaves the dialog
        // and the activity untouched.
        dialog.dismiss()
        activity.finish()
    }
}
