/*
 * Asks the foreground activity to show its cellular toast, passing false, but only when that
 * activity is a MainActivity. Otherwise, including when no activity is current, nothing happens.
 */
package com.landaren.zennorio.debug

import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.util.CurrentActivityHolder

object ShowLowDataModeToastAction : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e8b7", 0)) {
            runtimeDirector.invocationDispatch("-533e8b7", 0, this, *EmptyArgs.EMPTY)
            return
        }
        (CurrentActivityHolder.getInstance().getCurrentActivity() as? MainActivity)?.showCellularToast(false)
    }
}
