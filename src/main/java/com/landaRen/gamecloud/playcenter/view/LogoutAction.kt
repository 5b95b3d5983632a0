/*
 * Exposes one shared no-argument function that logs the user out through SdkLoginManager without
 * asking for confirmation, unless a runtime director takes the call.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

internal object LogoutAction : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null
    /**
     * invoke forwards to invoke0, so the redirect check runs whether callers use the function type
     * or call invoke0 directly.
     */
    override fun invoke() = this.invoke0()

    fun invoke0(): Unit {

        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("55127333", 0)) {
            runtimeDirector.invocationDispatch("55127333", 0, this, *EmptyArgs.EMPTY)
        } else {
            SdkLoginManager.instance.logoutWithoutConfirm()
        }
    }
}
