/*
 * Collects app, user and device details for the native library in one object that Gson serializes
 * to JSON, with each key set by @SerializedName. Each setter assigns one field and returns the
 * same instance, so a config is built by chaining calls. @Keep keeps the class and its fields
 * through shrinking, which matters because Gson finds fields by reflection. Fields never set stay
 * null, and the default Gson used by CaldelioNativeWrapper leaves null fields out of its JSON. The
 * one exception is areaSensitive, which is a plain Boolean and is always written.
 */
package com.landaren.caldelio.utils.native_

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
@Suppress("SpellCheckingInspection", "unused")
class CaldelioConfig {

    @SerializedName("lifecycle_id")
    private var lifecycleId: String? = null

    @SerializedName("user_id")
    private var userId: String? = null

    @SerializedName("app_id")
    private var appId: String? = null

    @SerializedName("app_version")
    private var appVersion: String? = null

    @SerializedName("region")
    private var region: String? = null

    @SerializedName("area")
    private var area: String? = null

    @SerializedName("device_model")
    private var deviceModel: String? = null

    @SerializedName("user_device_id")
    private var userDeviceId: String? = null

    @SerializedName("a_id")
    private var aId: String? = null

    @SerializedName("device_id")
    private var deviceId: String? = null

    @SerializedName("device_name")
    private var deviceName: String? = null

    /**
     * Boxed Boolean, so until setUseDeviceName is called it stays null and is left out of the
     * JSON. areaSensitive, by contrast, is always written.
     */
    @SerializedName("use_device_name")
    private var useDeviceName: Boolean? = null

    @SerializedName("platform")
    private var platform: String? = null

    @SerializedName("system_version")
    private var systemVersion: String? = null

    /**
     * Boxed for the same reason as useDeviceName: it is absent from the JSON until set.
     */
    @SerializedName("is_root")
    private var isRoot: Boolean? = null

    @SerializedName("cpu_architecture")
    private var cpuArchitecture: String? = null

    @SerializedName("brand")
    private var brand: String? = null

    @SerializedName("rom")
    private var rom: String? = null

    @SerializedName("package_name")
    private var packageName: String? = null

    @SerializedName("channel")
    private var channel: String? = null

    @SerializedName("symbol_id")
    private var symbolId: String? = null

    @SerializedName("compile_type")
    private var compileType: String? = null

    private var areaSensitive: Boolean = false

    fun isAreaSensitive() = areaSensitive

    /**
     * The setters take non-null values, so once a field is set it cannot be cleared back to null
     * through them.
     */
    fun setAId(aId: String): CaldelioConfig {
        this.aId = aId
        return this
    }

    fun setAppId(appId: String): CaldelioConfig {
        this.appId = appId
        return this
    }

    fun setAppVersion(appVersion: String): CaldelioConfig {
        this.appVersion = appVersion
        return this
    }

    fun setArea(area: String): CaldelioConfig {
        this.area = area
        return this
    }

    /**
     * Must be set before the first CaldelioNativeWrapper.init, which checks it only once. A later
     * setConfig only sends the JSON and does not call enableAreaSensitive.
     */
    fun setAreaSensitive(areaSensitive: Boolean): CaldelioConfig {
        this.areaSensitive = areaSensitive
        return this
    }

    fun setBrand(brand: String): CaldelioConfig {
        this.brand = brand
        return this
    }

    fun setChannel(channel: String): CaldelioConfig {
        this.channel = channel
        return this
    }

    fun setCompileType(compileType: String): CaldelioConfig {
        this.compileType = compileType
        return this
    }

    fun setCpuArchitecture(cpuArchitecture: String): CaldelioConfig {
        this.cpuArchitecture = cpuArchitecture
        return this
    }

    fun setDeviceId(deviceId: String): CaldelioConfig {
        this.deviceId = deviceId
        return this
    }

    fun setDeviceModel(deviceModel: String): CaldelioConfig {
        this.deviceModel = deviceModel
        return this
    }

    fun setDeviceName(deviceName: String): CaldelioConfig {
        this.deviceName = deviceName
        return this
    }

    /**
     * Stored as a boxed value, so calling this, even with false, makes "is_root" appear in the
     * JSON.
     */
    fun setIsRoot(isRoot: Boolean): CaldelioConfig {
        this.isRoot = isRoot
        return this
    }

    fun setLifecycleId(lifecycleId: String): CaldelioConfig {
        this.lifecycleId = lifecycleId
        return this
    }

    fun setPackageName(packageName: String): CaldelioConfig {
        this.packageName = packageName
        return this
    }

    fun setPlatform(platform: String): CaldelioConfig {
        this.platform = platform
        return this
    }

    fun setRegion(region: String): CaldelioConfig {
        this.region = region
        return this
    }

    fun setRom(rom: String): CaldelioConfig {
        this.rom = rom
        return this
    }

    fun setSymbolId(symbolId: String): CaldelioConfig {
        this.symbolId = symbolId
        return this
    }

    fun setSystemVersion(systemVersion: String): CaldelioConfig {
        this.systemVersion = systemVersion
        return this
    }

    fun setUseDeviceName(useDeviceName: Boolean): CaldelioConfig {
        this.useDeviceName = useDeviceName
        return this
    }

    fun setUserDeviceId(userDeviceId: String): CaldelioConfig {
        this.userDeviceId = userDeviceId
        return this
    }

    fun setUserId(userId: String): CaldelioConfig {
        this.userId = userId
        return this
    }
}
