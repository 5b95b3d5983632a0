/*
 * Shows the debug dialog from DebugDialogs on the current activity. That activity must be non-null
 * and an AppCompatActivity: a null one throws NullPointerException and any other type throws
 * ClassCastException.
 */
package com.landaren.zennorio.debug

import androidx.appcompat.app.AppCompatActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.debug.DebugDialogs
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.util.CurrentActivityHolder

object ShowDebugDialogAction : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e857", 0)) {
            runtimeDirector.invocationDispatch("-533e857", 0, this, *EmptyArgs.EMPTY)
            return
        }
        DebugDialogs.showDebugDialog(CurrentActivityHolder.getInstance().getCurrentActivity()!! as AppCompatActivity)
    }
}
