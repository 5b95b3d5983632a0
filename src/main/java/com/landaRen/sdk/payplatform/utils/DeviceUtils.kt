/*
 * Wraps XDeviceUtils and the fingerprint library, taking the Context from ContextUtils. When no
 * Context is available, each wrapper returns a fixed fallback instead of throwing: "unknown",
 * "other", "null", -99 or false.
 */
package com.landaren.sdk.payplatform.utils

import android.content.Context
import com.landaren.platform.sdk.devicefp.cn.DeviceUniqueIdentifierCN
import com.landaren.platform.utilities.XDeviceUtils

/**
 * 客户端设备相关工具类
 */
object DeviceUtils {

    /***
     * 获取Cpu型号
     */
    fun getCpuModel(type: String = "hardware"): String {
        return XDeviceUtils.getCpuModel(type)
    }

    /**
     * 获取Cpu核心数
     */
    fun getCpuCores(): Int {
        return XDeviceUtils.getCpuCores()
    }

    fun getDeviceFP(): String {
        // Only checks that a Context exists, since the fingerprint call takes none. Any Throwable
        // it raises is logged, and the method then returns an empty string.
        val currentActivity: Context? = ContextUtils.getContext()
        var deviceFp = ""
        if (null == currentActivity) {
            LasionLog.w("get deviceFp error,activity null")
            return ""
        }
        try {
            val obtainedFp = DeviceUniqueIdentifierCN.obtain()
            LasionLog.v("get deviceFp :$obtainedFp")
            deviceFp = obtainedFp
        } catch (e: Throwable) {
            LasionLog.w("get deviceFp exception:", e)
        }
        return deviceFp
    }

    fun getDeviceId(): String {
        return ""
    }

    /**
     * 设备名称
     */
    fun getDeviceName(): String {
        // Falls back to lowercase "unknown", unlike the "Unknown" used by
        // DeviceParams.strOrUnknown.
        return ContextUtils.getContext()?.let {
            XDeviceUtils.getDeviceName(it)
        } ?: kotlin.run {
            "unknown"
        }
    }

    /**
     * 网络类型，无 context 时为 other
     */
    fun getNetworkType(): String {
        return ContextUtils.getContext()?.let {
            XDeviceUtils.getNetworkType(it)
        } ?: kotlin.run {
            "other"
        }
    }


    fun getOperatorType(): String {
        return ContextUtils.getContext()?.let {
            XDeviceUtils.getOperatorType(it)
        } ?: kotlin.run {
            "unknown"
        }
    }

    /**
     * 获取设备剩余可用内存
     */
    fun getRamSpaceRemaining(): Long {
        // Returns -99 when no Context was available.
        return ContextUtils.getContext()?.let {
            XDeviceUtils.getRamSpaceRemaining(it)
        } ?: kotlin.run {
            -99
        }
    }

    /**
     * 获取设备分辨率(x轴)
     */
    fun getResolutionX(): String {
        return ContextUtils.getContext()?.let {
            // Without a Context this yields the literal text "null", not a Kotlin null.
            XDeviceUtils.getScreenResolutionX(it).toString()
        } ?: kotlin.run {
            "null"
        }
    }

    /**
     * 获取设备分辨率(y轴)
     */
    fun getResolutionY(): String {
        return ContextUtils.getContext()?.let {
            XDeviceUtils.getScreenResolutionY(it).toString()
        } ?: kotlin.run {
            "null"
        }
    }

    /**
     * 获取总内存
     */
    fun getTotalRamSpace(): Long {
        return ContextUtils.getContext()?.let {
            XDeviceUtils.getTotalRamSpace(it)
        } ?: kotlin.run {
            -99
        }
    }

    /**
     * 判断当前设备是否为模拟器
     */
    fun isEmulator(): Boolean {
        return ContextUtils.getContext()?.let {
            // XDeviceUtils returns a number. Any positive value counts as an emulator; zero or a
            // negative value does not.
            XDeviceUtils.isEmulator(it) > 0
        } ?: kotlin.run {
            false
        }
    }
}
