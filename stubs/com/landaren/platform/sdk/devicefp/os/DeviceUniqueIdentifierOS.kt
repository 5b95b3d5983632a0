package com.landaren.platform.sdk.devicefp.os

import android.content.Context
import com.landaren.platform.sdk.devicefp.Config
import com.landaren.platform.sdk.devicefp.IDeviceFingerLogger
import com.landaren.platform.sdk.devicefp.IDeviceUniqueIdentifier
import com.landaren.platform.sdk.devicefp.IFingerprintChangedListener

/**
 * Stand-in for the overseas device-fingerprint module, which this build does not bundle (only
 * DeviceUniqueIdentifierCN is in the sources). It makes no fingerprint: obtain() answers "".
 */
object DeviceUniqueIdentifierOS : IDeviceUniqueIdentifier {
    override fun generateWithConfig(config: Config) {}
    override fun init(context: Context) {}
    override fun obtain(): String = ""
    override fun registerFingerprintChangeListener(listener: IFingerprintChangedListener) {}
    override fun unregisterFingerprintChangeListener(listener: IFingerprintChangedListener?) {}
    override fun setLogger(logger: IDeviceFingerLogger?) {}
}
