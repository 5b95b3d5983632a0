/*
 * Forwards device-fingerprint events to the local info log and to H5LogProxy as a "devicefp"
 * record. If the companion director is set and claims index 0, it handles the call and neither of
 * these runs.
 */
package com.landaren.combo.account

import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.sdk.devicefp.IDeviceFingerLogger

class DeviceFpLogger : IDeviceFingerLogger {
    override fun log(event: String, result: String, msg: String) {
        val modifyRuntimeDirector = m__m
        // When redirected, the three arguments are handed over as one Any? array and the method
        // returns without logging.
        if (modifyRuntimeDirector != null && modifyRuntimeDirector.isRedirect(0)) {
            modifyRuntimeDirector.invocationDispatch(
                0,
                this,
                arrayOf<Any?>(event, result, msg)
            )
            return
        }
        try {
            ComboLog.i("$event: $result $msg")
            val recordParams = hashMapOf(
                "module" to "devicefp",
                "function" to event,
                "code" to result,
                "msg" to msg
            )
            H5LogProxy.recordEvent(recordParams)
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
