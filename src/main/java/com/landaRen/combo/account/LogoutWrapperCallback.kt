/*
 * Wraps a logout callback so that a successful logout also updates ComboLoginManager's state.
 * Failure and cancel are passed through unchanged. Redirect indices run 2, 1 and 0 for success,
 * failure and cancel.
 */
package com.landaren.combo.account

import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * Delegation via "by callback" covers any interface members not overridden here; the three
 * overrides below still forward explicitly after their redirect check.
 */
class LogoutWrapperCallback(private val callback: IAccountModule.ILogoutCallback) :
    IAccountModule.ILogoutCallback by callback {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onSuccess(message: String) {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf(message))
                return
            }
        }
        //游戏注销也认为是登出
        ComboLoginManager.logoutSuccess()
        // logoutSuccess runs before the wrapped callback, so the login state is already cleared
        // when that callback reacts.
        callback.onSuccess(message)
    }

    override fun onFailed(errorCode: Int, e: Exception) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(errorCode, e))
                return
            }
        }
        callback.onFailed(errorCode, e)
    }

    override fun onCancel() {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, EmptyArgs.EMPTY)
                return
            }
        }
        callback.onCancel()
    }
}
