/*
 * Sends every result of a V2 notification permission request to one no-argument callback. Whether
 * permission is granted, denied or rejected, or the request fails, the same callback runs once per
 * outcome call. Each override checks the patch hook under its own index (0 failure, 1 denied, 2
 * granted, 3 reject-request). When that index is redirected, the call is dispatched there and the
 * callback is skipped.
 */
package com.landaren.combo.account

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.permissions.IRequestPermissionV2ResultCallback
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * The callback takes no argument, so it cannot tell which of the four outcomes fired.
 */
class RequestNotificationCnCallback(private val callback: () -> Unit) : IRequestPermissionV2ResultCallback {
    companion object {
        // Patch hook; when set and redirecting, calls are dispatched to it instead.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

    }

    override fun onPermissionGranted() {

        val director = runtimeDirector
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, EmptyArgs.EMPTY)
            return
        }

        callback.invoke()
    }

    override fun onPermissionDenied() {

        val director = runtimeDirector
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, EmptyArgs.EMPTY)
            return
        }

        callback.invoke()
    }

    override fun onPermissionRejectRequest() {

        val director = runtimeDirector
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, EmptyArgs.EMPTY)
            return
        }

        callback.invoke()
    }

    override fun onFailure() {

        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, EmptyArgs.EMPTY)
            return
        }

        callback.invoke()
    }
}
