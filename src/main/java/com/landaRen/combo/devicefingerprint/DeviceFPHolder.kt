/*
 * Returns the region-specific device identifier singletons. It gives null, with an info log, when
 * that class is not packaged in the build, so a build can ship only one implementation.
 */
package com.landaren.combo.devicefingerprint

import android.util.Log
import com.landaren.platform.sdk.devicefp.IDeviceUniqueIdentifier
import com.landaren.platform.sdk.devicefp.cn.DeviceUniqueIdentifierCN
import com.landaren.platform.sdk.devicefp.os.DeviceUniqueIdentifierOS

object DeviceFPHolder {

    /**
     * 直接访问 CN 的实现，若当前包中没有该类则返回 null
     * */
    fun deviceFPCN(): IDeviceUniqueIdentifier? {
        return try {
            // Referencing the object loads its class, which raises NoClassDefFoundError when the
            // class is absent.
            DeviceUniqueIdentifierCN
        } catch (e: NoClassDefFoundError) {
            Log.i("DeviceFP", e.message ?: "")
            null
        }
    }

    // same as deviceFPCN
    fun deviceFPOS(): IDeviceUniqueIdentifier? {
        return try {
            DeviceUniqueIdentifierOS as IDeviceUniqueIdentifier
        } catch (e: NoClassDefFoundError) {
            Log.i("DeviceFP", e.message ?: "")
            null
        }
    }
}
