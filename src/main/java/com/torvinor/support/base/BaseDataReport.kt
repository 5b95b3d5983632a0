/*
 * Lazily created singleton that gathers device and app attributes into a map. The keys are the
 * string constants in ConstantKey. Each call to getBaseData reads every value again through
 * DeviceUtils and APKUtils, so the map is a snapshot taken at call time. Callers reach it only
 * through getInstance, because the constructor is private.
 */
package com.torvinor.support.base

import android.content.Context
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.platform.utilities.APKUtils

/**
 * The private constructor means instances come only from getInstance.
 */
class BaseDataReport private constructor() {
    /**
     * Key names live in a companion object of a nested class, so callers refer to them as
     * ConstantKey.KEY_*.
     */
    class ConstantKey {
        companion object {
            const val KEY_RESOLUTION_X = "resolution_x"
            const val KEY_RESOLUTION_Y = "resolution_y"
            const val KEY_PHONE_CHIP_INFO = "phone_chip_info"
            const val KEY_ROM_CAPACITY = "rom_capacity"
            const val KEY_ROM_REMAIN = "rom_remain"
            const val KEY_BATTERY_STATUS = "battery_status"
            const val KEY_CHARGE_STATUS = "charge_status"
            const val KEY_TOTAL_TIME = "total_time"
            const val KEY_SCREEN_BRIGHTNESS = "screen_brightness"
            const val KEY_ANDROID_ID = "android_id"
            const val KEY_WMAC = "wmac"
            const val KEY_RAM_CAPACITY = "ram_capacity"
            const val KEY_RAM_REMAIN = "ram_remain"
            const val KEY_APP_USE_LOCAL_DAYS = "app_use_local_days"
            const val KEY_VOLUME = "volume"
            const val KEY_OS_FONT_SCALE = "os_font_scale"
            const val KEY_PACKAGE = "package"
            const val KEY_PROJECT_NAME = "project_name"
            const val KEY_NETWORK_TYPE = "network_type"
            const val KEY_MOBILE_OPERATORS = "mobile_operators"
            const val KEY_ANDROID_API_LEVEL = "android_api_level"
            const val KEY_IS_ROOT = "is_root"
            const val KEY_DEBUG_STATUS = "debug_status"
            const val KEY_PROXY_STATUS = "proxy_status"
            const val KEY_EMULATOR_STATUS = "emulator_status"
            const val KEY_XPOSED_STATUS = "xposed_status"
            const val KEY_PHONE_BRAND = "phone_brand"
            const val KEY_PHONE_MANUFACTURER = "phone_manufacturer"
            const val KEY_DEVICE_MODEL = "device_model"
            const val KEY_OS = "os"
            const val KEY_OS_VERSION = "os_version"
            const val KEY_VERSION_CODE = "version_code"
            const val KEY_ORIGIN_VERSION_NAME = "origin_version_name"
        }
    }

    /**
     * Builds a new HashMap on every call and never caches it, so changing values such as battery,
     * RAM, volume and network are current at the moment of the call. Values are typed Any? because
     * the getters return different types, and HashMap allows a null value to be stored.
     */
    fun getBaseData(context: Context): HashMap<String, Any?> {
        val baseData = HashMap<String, Any?>()
        with(baseData) {
            put(ConstantKey.KEY_RESOLUTION_X, DeviceUtils.getScreenResolutionX(context)) // resolution_x
            put(ConstantKey.KEY_RESOLUTION_Y, DeviceUtils.getScreenResolutionY(context)) // resolution_y
            put(ConstantKey.KEY_PHONE_CHIP_INFO, DeviceUtils.getCpuModel()) // phone_chip_info
            put(ConstantKey.KEY_BATTERY_STATUS, DeviceUtils.getBatteryPercentPowerRemaining(context)) // battery_status
            put(ConstantKey.KEY_CHARGE_STATUS, DeviceUtils.getBatteryChargingStatus(context)) // charge_status
            put(ConstantKey.KEY_TOTAL_TIME, DeviceUtils.getBoot2NowTime()) // total_time
            put(ConstantKey.KEY_SCREEN_BRIGHTNESS, DeviceUtils.getBrightness(context))
            put(ConstantKey.KEY_ANDROID_ID, DeviceUtils.getDeviceID(context)) // android_id
            put(ConstantKey.KEY_RAM_CAPACITY, DeviceUtils.getTotalRamSpace(context)) // ram_capacity
            put(ConstantKey.KEY_RAM_REMAIN, DeviceUtils.getRamSpaceRemaining(context)) // ram_remain
            put(ConstantKey.KEY_VOLUME, DeviceUtils.getVolumePercent(context))
            put(ConstantKey.KEY_OS_FONT_SCALE, DeviceUtils.getFontScalePercent(context))
            put(ConstantKey.KEY_PACKAGE, APKUtils.getPackageName(context)) // package
            put(ConstantKey.KEY_PROJECT_NAME, APKUtils.getAppName(context)) // project_name
            put(ConstantKey.KEY_NETWORK_TYPE, DeviceUtils.getNetworkType(context)) // network_type
            put(ConstantKey.KEY_MOBILE_OPERATORS, DeviceUtils.getOperatorType(context)) // mobile_operators
            // Both android_api_level and os_version are filled from getApiLevel, so the two
            // entries always hold the same value.
            put(ConstantKey.KEY_ANDROID_API_LEVEL, DeviceUtils.getApiLevel()) // android_api_level
            put(ConstantKey.KEY_IS_ROOT, DeviceUtils.isRooted(context)) // is_root
            put(ConstantKey.KEY_DEBUG_STATUS, DeviceUtils.hasOpenDebugMode(context)) // debug_status
            put(ConstantKey.KEY_PROXY_STATUS, DeviceUtils.isProxy()) // proxy_status
            put(ConstantKey.KEY_EMULATOR_STATUS, DeviceUtils.isEmulator(context)) // emulator_status
            put(ConstantKey.KEY_PHONE_BRAND, DeviceUtils.getDeviceBrand()) // phone_brand
            put(ConstantKey.KEY_PHONE_MANUFACTURER, DeviceUtils.getDeviceManufacturer()) // phone_manufacturer
            put(ConstantKey.KEY_DEVICE_MODEL, DeviceUtils.getDeviceProduct()) // device_model
            // The os entry is a constant and never read from the device.
            put(ConstantKey.KEY_OS, "Android") // os
            put(ConstantKey.KEY_OS_VERSION, DeviceUtils.getApiLevel()) // os_version
            put(ConstantKey.KEY_VERSION_CODE, APKUtils.getVersionCode(context)) // version_code
            put(ConstantKey.KEY_ORIGIN_VERSION_NAME, APKUtils.getVersionName(context)) // origin_version_name
        }
        return baseData
    }

    companion object {
        /**
         * Volatile makes a write to INSTANCE visible to other threads, which read it without the
         * lock in getInstance.
         */
        @Volatile
        var INSTANCE: BaseDataReport? = null
        fun getInstance(): BaseDataReport {
            // Double-checked locking: the fast path reads without locking. The second check inside
            // synchronized stops two racing threads from each creating an instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: BaseDataReport().also { INSTANCE = it }
            }
        }
    }
}
