/*
 * Works like the no-argument finish action but takes the dialog as its argument and returns a
 * Boolean. It records the exit type and net mode on MainActivity, dismisses the given dialog,
 * finishes the activity and reports true.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import app.dialog.BackInterceptActivity as BackAwareActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 记录退出状态到 [MainActivity]，关闭弹窗并结束 Activity
 */
internal class ShowMainAndFinishAction(
    private val activity: AppCompatActivity,
    private val holder: BaseSdkHolder,
    private val netMode: Int,
    private val exitType: Int
) : (BackAwareActivity) -> Boolean {

    override fun invoke(dialog: BackAwareActivity): Boolean {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("494bdb83", 0)) {
                // When redirected, the dispatched result is cast to Boolean and returned, so the
                // dispatch must yield a Boolean or the cast throws.
                return runtimeDirector.invocationDispatch(
                    "494bdb83",
                    0,
                    this,
                    dialog
                ) as Boolean
            }
        }
        (activity as MainActivity)?.setExitType(exitType)
        (activity as MainActivity)?.setNetMode(netMode)
        dialog.dismiss()
        activity.finish()
        return true
    }

    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null

    }
}
