/*
 * Sends both results of a plain permission request to one no-argument callback, so the caller goes
 * on the same way after success and after failure. onSuccess checks patch-hook index 0 and
 * onFailure checks index 1. A redirected index is dispatched with no arguments, and the callback
 * does not run.
 */
package com.landaren.combo.account

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.permissions.IRequestPermissionResultCallback
import com.landaren.hotfix.runtime.patch.EmptyArgs

class RequestNotificationOsCallback(private val callback: () -> Unit) : IRequestPermissionResultCallback {


    companion object {
        // Patch hook; when set and redirecting, calls are dispatched to it instead.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

    }

    override fun onSuccess() {

        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, EmptyArgs.EMPTY)
            return
        }

        callback.invoke()
    }

    override fun onFailure() {

        val director = runtimeDirector
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, EmptyArgs.EMPTY)
            return
        }

        callback.invoke()
    }
}
