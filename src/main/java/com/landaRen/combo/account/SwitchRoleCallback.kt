/*
 * Wraps a switch role callback so that ComboLoginManager records a successful switch before the
 * wrapped callback hears of it; failures are forwarded unchanged. Each method defers to
 * runtimeDirector when its index is redirected.
 */
package com.landaren.combo.account

import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class SwitchRoleCallback(
    private val callback: IAccountModule.ISwitchRoleCallback
) : IAccountModule.ISwitchRoleCallback {
    override fun onSuccess(message: String) {
        runtimeDirector?.let { use ->
            if (use.isRedirect(0x1)) {
                use.invocationDispatch(0x1, this, arrayOf(message))
                return
            }
        }
        // Runs before the wrapped onSuccess, so the caller is told only after the switch is
        // recorded.
        ComboLoginManager.switchRoleSuccess()
        callback.onSuccess(message)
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
