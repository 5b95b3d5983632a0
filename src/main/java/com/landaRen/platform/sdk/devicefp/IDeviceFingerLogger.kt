/*
 * Receives log events as an event name, a result and a message string.
 */
package com.landaren.platform.sdk.devicefp

interface IDeviceFingerLogger {
    fun log(event: String, result: String, msg: String)
}
