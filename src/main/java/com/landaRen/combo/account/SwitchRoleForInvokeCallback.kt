/*
 * Final step of switch_role: replies to the invoke callback and closes the SWITCH_ROLE performance
 * action that switchRoleForInvoke opened, tagging it FAILURE on the failing path. Failure replies
 * are always -0x68 with a fixed text, whatever code and exception arrive. Each method defers to
 * runtimeDirector when its index is redirected.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class SwitchRoleForInvokeCallback(
    private val callback: IInvokeCallback,
) : IAccountModule.ISwitchRoleCallback {

    override fun onSuccess(message: String) {
        if (runtimeDirector?.isRedirect(0x0) == true) {
            runtimeDirector!!?.invocationDispatch(0x0, this, arrayOf(message))
            return
        }
        callback.callbackSuccess(message)
        ComboInternal.performanceModule()?.onActionEnd("SWITCH_ROLE")
    }

    override fun onFailed(code: Int, e: Exception) {
        if (runtimeDirector?.isRedirect(0x1) == true) {
            runtimeDirector!!?.invocationDispatch(0x1, this, arrayOf(code, e))
            return
        }
        callback.callback(-0x68, "mdk switch role failed")
        ComboInternal.performanceModule()?.onActionEnd("SWITCH_ROLE", "FAILURE")
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
