/*
 * Shows an upgrade dialog over the top activity with a fixed three-line Chinese changelog message,
 * a fixed title and version "1.0.0". Apart from the message, it passes the same arguments as
 * OutdatedVersionDialogAction except the seventh, which is 1 here.
 */
package com.landaren.zennorio.debug

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.upgrade4.UpgradeDialog as InfoDialog
import lifecycle.ActivityStack
import com.landaren.hotfix.runtime.patch.EmptyArgs

object UpdateDialogAction : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null
    override fun invoke() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-533e87b", 0)) {
                runtimeDirector.invocationDispatch("-533e87b", 0, this, *EmptyArgs.EMPTY)
                return
            }
        }
        // Requires a top activity; if there is none, the !! throws NullPointerException before the
        // dialog exists.
        InfoDialog(
                ActivityStack.topActivity()!!,
                "1.优化了什么什么的\n2.提高了什么什么\n3.加快了什么什么",
                "更新啦",
                "",
                "",
                16,
                1,
                0,
                0,
                "1.0.0",
                "",
                null,
                ""
        ).show()
    }
}
