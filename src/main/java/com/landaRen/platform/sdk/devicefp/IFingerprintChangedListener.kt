package com.landaren.platform.sdk.devicefp

/**
 * 定义指纹变更监听器接口。
 */
interface IFingerprintChangedListener {
    /**
     * 当设备指纹发生变化时调用的回调方法。
     *
     * @param deviceFingerprint 新的设备指纹信息。
     */
    fun onDeviceFingerprintChange(deviceFingerprint: String)
}
