/*
 * Implements IAccountModule.ILogoutCallback by routing each of its three callbacks through the
 * shared m__m redirector. All three methods check the same id and differ only in the index they
 * pass: 0 for onCancel, 1 for onFailed and 2 for onSuccess. The id and the index together mark
 * which callback is being dispatched.
 */
package com.landaren.zennorio.main.page

import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class LogoutCallback : IAccountModule.ILogoutCallback {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onCancel() {
        if (LogoutCallback.m__m != null) {
            val sRuntimeDirector = LogoutCallback.m__m
            if (sRuntimeDirector!!.isRedirect("27953add", 0)) {
                sRuntimeDirector!!.invocationDispatch("27953add", 0, this, *EmptyArgs.EMPTY)
                return
            }
        }
    }

    override fun onFailed(i: Int, e: Exception) {
        if (LogoutCallback.m__m != null) {
            val sRuntimeDirector = LogoutCallback.m__m
            if (sRuntimeDirector!!.isRedirect("27953add", 1)) {
                // The int code and the exception are forwarded in their parameter order.
                sRuntimeDirector!!.invocationDispatch("27953add", 1, this, i, e)
                return
            }
        }
    }

    override fun onSuccess(message: String) {
        if (LogoutCallback.m__m != null) {
            val sRuntimeDirector = LogoutCallback.m__m
            if (sRuntimeDirector!!.isRedirect("27953add", 2)) {
                sRuntimeDirector!!.invocationDispatch("27953add", 2, this, message)
                return
            }
        }
    }
}
