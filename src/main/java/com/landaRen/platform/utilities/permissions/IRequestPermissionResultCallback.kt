/*
 * Callback with two outcome methods, onSuccess and onFailure, neither of which carries any data.
 */
package com.landaren.platform.utilities.permissions

interface IRequestPermissionResultCallback {
    fun onSuccess()

    fun onFailure()
}
