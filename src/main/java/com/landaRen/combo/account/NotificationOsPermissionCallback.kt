/*
 * Invokes the supplied callback whether the OS permission request succeeds or fails, so the
 * caller's flow goes on either way. Success and failure use director indices 0 and 1, and a
 * redirected method skips the callback.
 */
package com.landaren.combo.account

import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.permissions.IRequestPermissionResultCallback

class NotificationOsPermissionCallback(private val callback: () -> Unit): IRequestPermissionResultCallback {
    override fun onSuccess() {
        val modifyRuntimeDirector = m__m
        if (modifyRuntimeDirector != null && modifyRuntimeDirector.isRedirect(0)) {
            modifyRuntimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
            return
        }
        callback()
    }

    override fun onFailure() {
        val modifyRuntimeDirector = m__m
        if (modifyRuntimeDirector != null && modifyRuntimeDirector.isRedirect(1)) {
            modifyRuntimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY)
            return
        }
        callback()
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
