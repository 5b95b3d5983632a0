/*
 * Collects device details for reporting, mostly read through DeviceUtils. A caller-supplied
 * fingerprint, id or name takes priority when it is non-empty. Most values are lazy and computed
 * on first read. operatorType, ramSpaceRemaining and netType are instead computed when the object
 * is first touched. Any value that depends on ContextUtils gets its fallback if no Context was set
 * at that moment, and lazy values keep that fallback afterwards.
 */
package com.landaren.sdk.payplatform.utils

import android.os.Build
import android.text.TextUtils
import com.landaren.sdk.payplatform.caller.CallerInfo

object DeviceParams {


    /**
     * Evaluated at object initialization, not on access; being a var, it can be reassigned later.
     */
    var operatorType = DeviceUtils.getOperatorType()

    val resolutionX : String by lazy { DeviceUtils.getResolutionX() }

    val cpuModule : String by lazy { DeviceUtils.getCpuModel() }

    val cpuCores : Int by lazy { DeviceUtils.getCpuCores() }

    var ramSpaceRemaining = DeviceUtils.getRamSpaceRemaining()

    val totalRamSpace : Long by lazy { DeviceUtils.getTotalRamSpace() }

    val netType = DeviceUtils.getNetworkType()

    val resolutionY : String by lazy { DeviceUtils.getResolutionY() }

    val deviceBrand : String by lazy { strOrUnknown(Build.BRAND) }

    val deviceManufacturer : String by lazy { strOrUnknown(Build.MANUFACTURER) }

    val deviceFp : String by lazy { if(CallerInfo.callerDeviceFp.isEmpty()) DeviceUtils.getDeviceFP() else CallerInfo.callerDeviceFp }

    val deviceProduct : String by lazy { strOrUnknown(Build.MODEL) }

    val androidVersionName : String by lazy { "Android ${Build.VERSION.RELEASE}" }

    val apiLevel : String by lazy { strOrUnknown(Build.VERSION.SDK_INT.toString()) }

    val deviceId : String by lazy { if(CallerInfo.callerDeviceId.isEmpty()) DeviceUtils.getDeviceId() else CallerInfo.callerDeviceId }

    val isEmulator : Boolean by lazy { DeviceUtils.isEmulator() }

    val deviceName : String by lazy { if(CallerInfo.callerDeviceName.isEmpty()) DeviceUtils.getDeviceName() else CallerInfo.callerDeviceName }

    /**
     * 参数为空时，上报时需要以 “Unknown” 作为兜底
     */
    private fun strOrUnknown(str: String?): String {
        // Null or empty becomes "Unknown", for example an empty Build.BRAND.
        return if (TextUtils.isEmpty(str)) "Unknown" else str!!
    }
}
