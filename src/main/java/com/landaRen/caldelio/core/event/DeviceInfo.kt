/*
 * Collects platform, model, brand, OS, CPU, ROM, root status and device id from DeviceInfo2, plus
 * an optional device name. BaseEvent sends the result under DeviceInfo.
 */
package com.landaren.caldelio.core.event

import app.util3.DeviceInfo2
import com.landaren.caldelio.core.common.Params

class DeviceInfo {

    /**
     * The DeviceName key is always present. It holds the Bluetooth name only when needDeviceName
     * is true and Params.App.globalUseDeviceName() allows it. Otherwise it holds an empty string.
     */
    fun getDeviceInfo(needDeviceName: Boolean = true): Map<String , Any> {
        return mapOf(
            KEY_PLATFORM to "Android",
            KEY_DEVICE_MODEL to DeviceInfo2.deviceDescription,
            KEY_BRAND to DeviceInfo2.brand,
            KEY_SYSTEM_VERSION to "Android ${DeviceInfo2.osVersion},level ${DeviceInfo2.sdkVersion}",
            KEY_CPU_ARCHITECTURE to DeviceInfo2.cpuAbi,
            KEY_ROM to DeviceInfo2.romType,
            KEY_IS_ROOT to DeviceInfo2.isRootedCached,
            KEY_DEVICE_ID to DeviceInfo2.deviceId,
            KEY_DEVICE_NAME to (if (needDeviceName && Params.App.globalUseDeviceName())  DeviceInfo2.bluetoothName else "")
        )
    }

    companion object{
        const val  KEY_PLATFORM = "Platform"
        const val  KEY_DEVICE_MODEL = "DeviceModel"
        const val  KEY_BRAND = "Brand"
        const val  KEY_SYSTEM_VERSION = "SystemVersion"
        const val  KEY_CPU_ARCHITECTURE = "CPUArchitecture"
        const val  KEY_ROM = "Rom"
        const val  KEY_IS_ROOT = "IsRoot"
        const val  KEY_DEVICE_ID = "DeviceId"
        const val  KEY_DEVICE_NAME = "DeviceName"
    }


}
