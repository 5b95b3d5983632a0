/*
 * Wraps the channel's init callback so that a successful init first tells ComboLoginManager and
 * then passes through a notification check before the caller hears of success; failures go
 * straight through. InitCallbackDelegate hands InitSuccessAction to checkNotification, and that
 * action's invoke delivers onSuccess with the saved message. Each method first offers its call to
 * its class's runtimeDirector and skips its own body when that index is redirected.
 */
package com.landaren.combo.account

import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class InitCallbackDelegate constructor(
    private val callback: IAccountModule.IAccountModuleInitCallback
) : IAccountModule.IAccountModuleInitCallback {
    override fun onSuccess(message: String) {
        runtimeDirector?.let { use ->
            if (use.isRedirect(0x1)) {
                use.invocationDispatch(0x1, this, arrayOf(message))
                return
            }
        }
        // gameInitSuccess runs before the notification check, not from InitSuccessAction.
        ComboLoginManager.gameInitSuccess()
        ComboLoginManager.checkNotification(InitSuccessAction(callback, message))
    }

    override fun onFailed(code: Int, e: Exception) {
        runtimeDirector?.let { use ->
            if (use.isRedirect(0x0)) {
                use.invocationDispatch(0x0, this, arrayOf(code, e))
                return
            }
        }
        callback.onFailed(code, e)
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}

class InitSuccessAction(
    private val callback: IAccountModule.IAccountModuleInitCallback,
    private val message: String
) : () -> Unit {
    override fun invoke() {
        runtimeDirector?.let { head ->
            if (head.isRedirect(0x0)) {
                head.invocationDispatch(0x0, this, EmptyArgs.EMPTY)
                return
            }
        }
        callback.onSuccess(message)
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
