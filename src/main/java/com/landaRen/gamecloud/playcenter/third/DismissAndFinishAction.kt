/*
 * Runs as a no-argument callback that stores the exit type and net mode on the hosting
 * MainActivity, dismisses the dialog, then finishes the activity. When the static m__m director
 * redirects this call, the dispatch runs instead of the whole body.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import app.dialog.BackInterceptActivity as BackAwareActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * 记录退出状态到 [MainActivity]，关闭弹窗并结束 Activity
 */
internal class DismissAndFinishAction(
    private val dialog: BackAwareActivity,
    private val activity: AppCompatActivity,
    private val holder: BaseSdkHolder,
    private val netMode: Int,
    private val exitType: Int
) : () -> Unit {

    override fun invoke() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("494bdb84", 0)) {
                runtimeDirector.invocationDispatch("494bdb84", 0, this, *EmptyArgs.EMPTY)
                return
            }
        }
        (activity as MainActivity)?.setExitType(exitType)
        (activity as MainActivity)?.setNetMode(netMode)
        // The activity must be a MainActivity, because the casts above throw ClassCastException
        // otherwise, before the dialog is dismissed.
        dialog.dismiss()
        activity.finish()
    }

    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null

    }
}
