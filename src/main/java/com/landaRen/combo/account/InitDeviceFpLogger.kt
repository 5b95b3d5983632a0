/*
 * Sends device-fingerprint log calls into the combo SDK. Unless the patch hook redirects it, each
 * log call writes one info line to ComboLog and records an event map through H5LogProxy, with
 * module "devicefp" and the key, code and message as its fields.
 */
package com.landaren.combo.account

import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.sdk.devicefp.IDeviceFingerLogger

class InitDeviceFpLogger : IDeviceFingerLogger {

    companion object {
        // Patch hook; when set and redirecting, calls are dispatched to it instead.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

    }

    override fun log(key: String, code: String, message: String) {

        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf(
                key,
                code,
                message
            ))
            return
        }

        // Any Exception from logging or event recording is caught and printed here, so it does not
        // reach the fingerprint code that called log.
        try {
            ComboLog.i("$key: $code $message")

            val data = hashMapOf(
                "module" to "devicefp",
                "function" to key,
                "code" to code,
                "msg" to message
            )

            H5LogProxy.recordEvent(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
