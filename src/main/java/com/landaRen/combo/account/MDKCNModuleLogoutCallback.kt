/*
 * Maps the SDK's logout result onto the optional account module logout callback, after the static
 * runtimeDirector gets the chance to take each call by its index.
 */
package com.landaren.combo.account

import com.landaRen.sdk.platform.callback.LogoutCallback
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class MDKCNModuleLogoutCallback(
    private val callback: IAccountModule.ILogoutCallback?,
) : LogoutCallback {

    override fun onSuccess() {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(0)) {
                _runtimeDirector.invocationDispatch(0, this, emptyArray<Any>())
                return
            }
        }
        // LoginManager's logoutWithZennoRio runs before the caller hears of success; a null
        // callback only skips the notice.
        LoginManager.getInstance().logoutWithZennoRio()
        callback?.onSuccess("miHoYo sdk logout success.")
    }

    override fun onFailed(desc: String?) {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(1)) {
                _runtimeDirector.invocationDispatch(1, this, arrayOf(desc))
                return
            }
        }
        // Failures carry code 0, with the SDK's description as the exception message.
        callback?.onFailed(0, RuntimeException(desc))
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
