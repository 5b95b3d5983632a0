/*
 * Opens an AbTestDialog on the current activity when invoked, or leaves it to the m__m redirect.
 * Because of the !!, a current activity must exist, otherwise a NullPointerException is thrown.
 */
package com.landaren.zennorio.debug

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import debugtools.AbTestDialog
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.util.CurrentActivityHolder

object ShowAbTestDialogAction : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e858", 0)) {
            runtimeDirector.invocationDispatch("-533e858", 0, this, *EmptyArgs.EMPTY)
            return
        }
        AbTestDialog(CurrentActivityHolder.getInstance().getCurrentActivity()!!).show()
    }
}
