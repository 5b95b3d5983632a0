/*
 * Collects device and app attributes once at construction and serves them by string key through
 * get, which LogicProcessor uses to compare this device against remote config values.
 * Manufacturer, model and OS version are stored URL-encoded, so config values must use the encoded
 * form to match.
 */
package com.torvinor.framework.drm.impl

import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.net.URLEncoder

class ClientData {
    @JvmField
    var deviceId: String
    @JvmField
    var deviceFp: String
    @JvmField
    var manufacturer: String
    @JvmField
    var deviceModel: String
    @JvmField
    var sdkVersion: String
    @JvmField
    var packageName: String
    @JvmField
    var osVersion: String

    /**
     * Every field is first set to "" so each holds a value before the lookups below run; deviceFp
     * stays "" when there is no fingerprint proxy instance or it returns null.
     */
    init {
        deviceId = ""
        deviceFp = ""
        manufacturer = ""
        deviceModel = ""
        sdkVersion = ""
        packageName = ""
        osVersion = ""
        deviceId = SDKInfo.deviceId()
        deviceFp = DeviceFPProxy.getInstance()?.obtain() ?: ""
        manufacturer = URLEncoder.encode(DeviceUtils.getDeviceManufacturer())
        deviceModel = URLEncoder.encode(DeviceUtils.getDeviceModel())
        sdkVersion = SDKInfo.comboVersion
        packageName = ComboApplication.getContext().packageName
        osVersion = URLEncoder.encode(DeviceUtils.getDeviceVersion())
    }

    /**
     * Only deviceId and deviceFp are looked up again while still empty, and the new value is
     * stored; an unknown key yields "", which a config entry matches only if its value is also "".
     */
    operator fun get(key: String): String {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(0, this, arrayOf(key)) as String
            }
        }
        return when (key) {
            "deviceId" -> {
                if (this.deviceId.isEmpty()) {
                    val id = SDKInfo.deviceId()
                    this.deviceId = id
                    id
                } else {
                    deviceId
                }
            }
            "deviceFp" -> {
                if (this.deviceFp.isEmpty()) {
                    this.deviceFp = DeviceFPProxy.getInstance()?.obtain() ?: ""
                }
                this.deviceFp
            }
            "manufacturer" -> manufacturer
            "deviceModel" -> deviceModel
            "sdkVersion" -> sdkVersion
            "packageName" -> packageName
            "osVersion" -> osVersion
            else -> ""
        }
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
