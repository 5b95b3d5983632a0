/*
 * Calls showRegisterNotices on the foreground activity when it is a MainActivity. If no activity
 * is current or it is of another type, the as? cast yields null and nothing is shown. An m__m
 * redirect skips the call.
 */
package com.landaren.zennorio.debug

import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.util.CurrentActivityHolder

object ShowWelcomeNotificationsAction : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e8b8", 0)) {
            runtimeDirector.invocationDispatch("-533e8b8", 0, this, *EmptyArgs.EMPTY)
            return
        }
        (CurrentActivityHolder.getInstance().getCurrentActivity() as? MainActivity)?.showRegisterNotices()
    }
}
