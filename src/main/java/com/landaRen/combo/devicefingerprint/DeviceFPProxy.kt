/*
 * Picks the overseas or CN identifier from the current config's oversea flag. The result is null
 * when the chosen implementation is not packaged.
 */
package com.landaren.combo.devicefingerprint

import com.landaren.combo.config.ConfigCenter
import com.landaren.platform.sdk.devicefp.IDeviceUniqueIdentifier

object DeviceFPProxy {

    /**
     * 根据是否海外返回对应的 DeviceFP 实现
     * */
    @JvmStatic
    fun getInstance(): IDeviceUniqueIdentifier? {
        return if (ConfigCenter.currentConfig().isOversea()) {
            DeviceFPHolder.deviceFPOS()
        } else {
            DeviceFPHolder.deviceFPCN()
        }
    }
}
