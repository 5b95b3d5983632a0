/*
 * Device-fingerprint logger that writes each event to the local log and also records it as a
 * tracking event under module "devicefp".
 */
package com.landaren.combo.account

import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.sdk.devicefp.IDeviceFingerLogger

class ComboLoginManagerInitDeviceFP1 : IDeviceFingerLogger {
    override fun log(event: String, result: String, msg: String) {
        try {
            ComboLog.i("$event: $result $msg")
            val params = HashMap<String, String>()
            params["module"] = "devicefp"
            params["function"] = event
            params["code"] = result
            params["msg"] = msg
            H5LogProxy.recordEvent(params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
