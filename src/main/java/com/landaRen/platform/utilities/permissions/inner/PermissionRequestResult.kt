/*
 * The four outcomes of a permission request: granted, denied, reject-request and failed.
 */
package com.landaren.platform.utilities.permissions.inner

enum class PermissionRequestResult {
    PERMISSION_GRANTED,
    PERMISSION_DENIED,
    PERMISSION_REJECT_REQUEST,
    PERMISSION_FAILED
}
