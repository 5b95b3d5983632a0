/*
 * Shows an upgrade dialog over the activity at the top of ActivityStack, with a fixed Chinese
 * message, a fixed title and the version string "1.0.0". UpdateDialogAction builds the same
 * dialog. The two differ only in the message text and in the seventh constructor argument, which
 * is 2 here and 1 there.
 */
package com.landaren.zennorio.debug

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.upgrade4.UpgradeDialog as InfoDialog
import lifecycle.ActivityStack
import com.landaren.hotfix.runtime.patch.EmptyArgs

object OutdatedVersionDialogAction : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null
    override fun invoke() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-533e87a", 0)) {
                runtimeDirector.invocationDispatch("-533e87a", 0, this, *EmptyArgs.EMPTY)
                return
            }
        }
        // Throws NullPointerException if topActivity() returns null, so this must run while an
        // activity is on the stack.
        InfoDialog(
                ActivityStack.topActivity()!!,
                "当前版本过旧，请更新以使用最新功能",
                "更新啦",
                "",
                "",
                16,
                2,
                0,
                0,
                "1.0.0",
                "",
                null,
                ""
        ).show()
    }
}
