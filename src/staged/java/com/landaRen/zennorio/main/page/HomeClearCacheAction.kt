/*
 * Acts as a no-argument callback that calls finishAndExitProcess on the activity held by the
 * dialog builder, unless the hotfix runtime redirects it.
 */
package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.dialog.MessageRemarkDialog as AlertDialogBuilder
import com.landaren.hotfix.runtime.patch.EmptyArgs
import utils.finishAndExitProcess

class HomeClearCacheAction(private val dialogBuilder: AlertDialogBuilder) : () -> Unit {

    companion object {
        // Patch hook; the hotfix runtime looks this field up by name.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * It only delegates, so calling it as a function or calling performAction reaches the same
     * hook.
     */
    override fun invoke() {
        performAction()
    }

    fun performAction() {
        val send = m__m
        if (send != null && send.isRedirect("1a15461d", 0)) {
            send.invocationDispatch("1a15461d", 0, this, EmptyArgs.EMPTY)
        } else {
            // Only the builder's activity is used here.
            dialogBuilder.activity.finishAndExitProcess()
        }
    }
}
