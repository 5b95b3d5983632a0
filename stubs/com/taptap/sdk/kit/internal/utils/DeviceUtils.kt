// Stand-in for the TapTap SDK's device helper: plain values from android.os.Build and the display.
package com.taptap.sdk.kit.internal.utils

import android.content.Context
import android.os.Build

object DeviceUtils {
    fun getDeviceBrand(): String = Build.BRAND
    fun getDeviceModel(): String = Build.MODEL
    fun getDeviceSize(context: Context): IntArray = context.resources.displayMetrics.let { intArrayOf(it.widthPixels, it.heightPixels) }
    fun getOS(): String = Build.VERSION.RELEASE
    fun getCarrier(context: Context): String = ""
    fun getPackageVersion(context: Context): String = ""
    fun getCPUAbi(): String = Build.SUPPORTED_ABIS.firstOrNull() ?: ""
    /**
     * These sizes are always 0 in this stub, whatever storage and memory the device actually has.
     */
    fun getRemainingRomSize(): Long = 0
    fun getRemainingRamSize(context: Context): Long = 0
    fun getDeviceTotalRom(context: Context): Long = 0
    fun getDeviceTotalRam(context: Context): Long = 0
    fun getCPUHardware(): String = Build.HARDWARE
    fun getOSType(): String = "android"
    fun getIMEI(context: Context): String = ""
}
