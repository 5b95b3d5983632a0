/*
 * Adapts a MessageRemarkDialog to a no-argument callback that only dismisses it, so the dialog can
 * be passed wherever a () -> Unit is expected.
 */
package com.landaren.gamecloud.playcenter.third

import app.dialog.MessageRemarkDialog
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class DismissDialogAction(
    private val dialog: MessageRemarkDialog
) : () -> Unit {

    companion object {
        @JvmStatic
        private var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke() {
        // A registered redirect replaces the dismiss entirely.
        if (runtimeDirector?.isRedirect("-1050d18e", 0) == true) {
            runtimeDirector?.invocationDispatch("-1050d18e", 0, this, *EmptyArgs.EMPTY)
            return
        }
        dialog.dismiss()
    }
}
