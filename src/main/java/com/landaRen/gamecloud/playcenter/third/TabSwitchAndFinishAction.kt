/*
 * A back-press handler that stores playMode as the main activity's net mode and exitType on it,
 * dismisses the dialog it is called with and finishes the activity. It returns true so the press
 * counts as handled.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import app.dialog.BackInterceptActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class TabSwitchAndFinishAction(
    private val activity: AppCompatActivity,
    private val holder: BaseSdkHolder,
    private val exitType: Int,
    private val playMode: Int
) : (BackInterceptActivity) -> Boolean {

    companion object {
        @JvmStatic
        private var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke(dialog: BackInterceptActivity): Boolean {
        // The dialog arrives per call, so one instance can serve any BackInterceptActivity, unlike
        // SwitchTabAndFinishAction, which is bound to a single dialog.
        if (runtimeDirector?.isRedirect("494bdb83", 0) == true) {
            return runtimeDirector?.invocationDispatch("494bdb83", 0, this, dialog) as Boolean
        }
        (activity as MainActivity).setNetMode(playMode)
        (activity as MainActivity).setExitType(exitType)
        dialog.dismiss()
        activity.finish()
        return true
    }
}
