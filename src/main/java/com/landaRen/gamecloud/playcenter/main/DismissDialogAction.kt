/*
 * Zero-argument function that dismisses the MessageRemarkDialog given at construction, so the
 * dismissal can be passed wherever a plain callback is expected.
 */
package com.landaren.gamecloud.playcenter.main

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.dialog.MessageRemarkDialog

class DismissDialogAction(private val dialog: MessageRemarkDialog) : Function0<Unit> {
    override fun invoke() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-241b4cb7", 0) == true) {
            // A redirect replaces the dismissal entirely; the dialog stays open unless the
            // dispatched code closes it.
            runtimeDirector?.invocationDispatch("-241b4cb7", 0, this, *EmptyArgs.EMPTY)
            return
        }
        dialog.dismiss()
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
