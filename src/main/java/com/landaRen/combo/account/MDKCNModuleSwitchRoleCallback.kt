/*
 * Lets a role switch reuse the SDK's LogoutCallback. Success and failure are passed to the account
 * module's switch role callback, with -999 as the failure code and the SDK message as the
 * exception text, unless the static runtimeDirector redirects that method's index.
 */
package com.landaren.combo.account

import com.landaRen.sdk.platform.callback.LogoutCallback
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class MDKCNModuleSwitchRoleCallback(
    private val callback: IAccountModule.ISwitchRoleCallback,
) : LogoutCallback {

    override fun onSuccess() {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(0)) {
                _runtimeDirector.invocationDispatch(0, this, emptyArray<Any>())
                return
            }
        }

        callback.onSuccess("miHoYo sdk switch role success.")
    }

    override fun onFailed(msg: String) {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(1)) {
                _runtimeDirector.invocationDispatch(1, this, arrayOf(msg))
                return
            }
        }

        callback.onFailed(-999, RuntimeException(msg))

    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
