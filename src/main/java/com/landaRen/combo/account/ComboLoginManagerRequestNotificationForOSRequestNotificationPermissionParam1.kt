/*
 * Adapts a permission request result to one no-argument callback, which runs on both success and
 * failure.
 */
package com.landaren.combo.account

import com.landaren.platform.utilities.permissions.IRequestPermissionResultCallback

class ComboLoginManagerRequestNotificationForOSRequestNotificationPermissionParam1(private val callback: () -> Unit)
    : IRequestPermissionResultCallback {
    override fun onSuccess() {
        callback()
    }

    override fun onFailure() {
        callback()
    }

}
