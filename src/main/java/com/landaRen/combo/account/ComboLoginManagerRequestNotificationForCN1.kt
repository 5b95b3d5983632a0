/*
 * Permission result adapter for notification requests that calls the same callback on every
 * outcome, so the caller continues whether the permission was granted, denied, rejected or failed.
 */
package com.landaren.combo.account

import com.landaren.platform.utilities.permissions.IRequestPermissionV2ResultCallback

class ComboLoginManagerRequestNotificationForCN1(private val callback: () -> Unit) : IRequestPermissionV2ResultCallback {
    override fun onFailure() {
        callback()
    }

    override fun onPermissionDenied() {
        callback()
    }

    override fun onPermissionGranted() {
        callback()
    }

    override fun onPermissionRejectRequest() {
        callback()
    }

}
