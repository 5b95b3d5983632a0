/*
 * Contract for a component that takes a Config, is initialised with a Context, returns an
 * identifier from obtain, notifies fingerprint listeners and accepts a logger.
 */
package com.landaren.platform.sdk.devicefp

import android.content.Context

interface IDeviceUniqueIdentifier {
    fun generateWithConfig(config: Config)

    /**
     * 初始化。
     */
    fun init(context: Context)
    fun obtain(): String

    /**
     * 注册指纹变化监听器。
     */
    fun registerFingerprintChangeListener(listener: IFingerprintChangedListener)

    /**
     * 取消指纹变化监听器。
     */
    fun unregisterFingerprintChangeListener(listener: IFingerprintChangedListener?)

    fun setLogger(logger: IDeviceFingerLogger?)
}
