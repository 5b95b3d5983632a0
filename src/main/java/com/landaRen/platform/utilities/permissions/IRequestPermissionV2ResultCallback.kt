/*
 * Callback with four argument-free outcome methods: granted, denied, reject-request and failure.
 */
package com.landaren.platform.utilities.permissions

interface IRequestPermissionV2ResultCallback {
    fun onPermissionGranted()

    fun onPermissionDenied()

    fun onPermissionRejectRequest()

    fun onFailure()
}
