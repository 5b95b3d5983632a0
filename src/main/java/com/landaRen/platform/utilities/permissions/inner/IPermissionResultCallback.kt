/*
 * Declares three no-argument callbacks, one for each permission result outcome.
 */
package com.landaren.platform.utilities.permissions.inner

interface IPermissionResultCallback {
    fun onPermissionGranted()

    fun onPermissionDenied()

    fun onPermissionRejectRequest()
}
