/*
 * Runs the same callback for every outcome of a permission request: granted, failed, rejected and
 * denied each invoke it once, so the caller's flow continues whatever the answer. Director indices
 * are 0 for failure, 1 for denied, 2 for granted and 3 for reject request, which is not the
 * declaration order. A redirected method skips the callback.
 */
package com.landaren.combo.account

import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.permissions.IRequestPermissionV2ResultCallback

class NotificationCnPermissionCallback(private val callback:() -> Unit):IRequestPermissionV2ResultCallback{
    override fun onPermissionGranted() {
        val modifyRuntimeDirector = m__m
        if (modifyRuntimeDirector != null && modifyRuntimeDirector.isRedirect(2)) {
            modifyRuntimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY)
            return
        }
        callback()
    }

    override fun onFailure() {
        val modifyRuntimeDirector = m__m
        if (modifyRuntimeDirector != null && modifyRuntimeDirector.isRedirect(0)) {
            modifyRuntimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
            return
        }
        callback()
    }

    /**
     * The outcome is not passed on, so the callback cannot tell a rejection from a grant.
     */
    override fun onPermissionRejectRequest() {
        val modifyRuntimeDirector = m__m
        if (modifyRuntimeDirector != null && modifyRuntimeDirector.isRedirect(3)) {
            modifyRuntimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY)
            return
        }
        callback()
    }

    override fun onPermissionDenied() {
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
