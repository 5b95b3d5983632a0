/*
 * Reports device and environment values such as screen size, network, hardware, storage, battery
 * and identifiers, mostly by delegating to XDeviceUtils. Every method first reads the m__m hook,
 * and if it redirects that method's fixed index (0 to 31, one per method), returns the patch's
 * result instead. getNetworkType, getOperatorType and getUserName return fixed strings until
 * BaseInfo reports it is initialised. getAndroidID and getDeviceID cache their results in
 * PreferenceTools under the two key constants, and getDeviceID builds on getAndroidID and
 * androidIdCheck.
 */
package com.torvinor.support.base.utils

import android.content.Context
import android.text.TextUtils

import com.torvinor.support.base.BaseInfo
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.XDeviceUtils

import com.landaren.hotfix.runtime.patch.EmptyArgs

object DeviceUtils {

    /**
     * getDeviceID stores its generated id under this key and returns any stored non-empty value
     * unchanged, so the id stays the same once saved.
     */
    const val DEVICE_ID_KEY = "device_id"

    /**
     * getAndroidID reads this key before anything else, so the first non-empty value it saves is
     * returned on every later call.
     */
    const val ANDROID_ID_KEY = "android_id"

    // Hotfix hook: when set and redirecting a method index, the call is dispatched to the patch instead.
    @JvmField
    var m__m: RuntimeDirector? = null

    public fun getScreenResolutionX(context: Context): Int {
        // The hook is copied into a local before the test, so the null check and the dispatch use
        // the same instance even if the field is reassigned in between. The dispatch result is
        // cast to the return type, so a patch returning another type or null throws
        // ClassCastException.
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf(context)) as Int
        }

        return XDeviceUtils.getScreenResolutionX(context)
    }

    public fun getScreenResolutionY(context: Context): Int {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, arrayOf(context)) as Int
        }
        return XDeviceUtils.getScreenResolutionY(context)
    }

    public fun getNetworkType(context: Context): String {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this, arrayOf(context)) as String
        }
        // Before initialisation this returns the fixed "other" without querying the device.
        if (!BaseInfo.instance.isInit) {
            return "other"
        }
        return XDeviceUtils.getNetworkType(context)
    }

    public fun isProxy(): Int {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            // Methods without parameters pass EmptyArgs.EMPTY. Methods with parameters pass them
            // as an array in declaration order, which the patch for that index must expect.
            return director.invocationDispatch(3, this, EmptyArgs.EMPTY) as Int
        }
        return XDeviceUtils.isProxy()
    }

    public fun isEmulator(context: Context): Int {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            return director.invocationDispatch(4, this, arrayOf(context)) as Int
        }
        return XDeviceUtils.isEmulator(context)
    }

    public fun getDeviceBrand(): String {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            return director.invocationDispatch(5, this, EmptyArgs.EMPTY) as String
        }
        return XDeviceUtils.getDeviceBrand()
    }

    public fun getDeviceManufacturer(): String {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            return director.invocationDispatch(6, this, EmptyArgs.EMPTY) as String
        }
        return XDeviceUtils.getDeviceManufacturer()
    }

    public fun getDeviceProduct(): String {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            return director.invocationDispatch(7, this, EmptyArgs.EMPTY) as String
        }
        return XDeviceUtils.getProductName()
    }

    public fun getDeviceVersion(): String {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            return director.invocationDispatch(8, this, EmptyArgs.EMPTY) as String
        }
        return XDeviceUtils.getDeviceVersion()
    }

    public fun getCpuModel(): String {
        val director = m__m
        if (director != null && director.isRedirect(9)) {
            return director.invocationDispatch(9, this, EmptyArgs.EMPTY) as String
        }
        return XDeviceUtils.getCpuModel()
    }

    public fun getCpuCores(): Int {
        val director = m__m
        if (director != null && director.isRedirect(10)) {
            return director.invocationDispatch(10, this, EmptyArgs.EMPTY) as Int
        }
        return XDeviceUtils.getCpuCores()
    }

    public fun getBatteryChargingStatus(context: Context) : Int{
        val director = m__m
        if (director != null && director.isRedirect(11)) {
            return director.invocationDispatch(11, this, arrayOf(context)) as Int
        }
        return XDeviceUtils.getBatteryChargingStatus(context)
    }


    public fun getBatteryPercentPowerRemaining(context: Context) : Int{
        val director = m__m
        if (director != null && director.isRedirect(12)) {
            return director.invocationDispatch(12, this, arrayOf(context)) as Int
        }
        // Delegates to XDeviceUtils.getBatteryStatus and returns its value unchanged.
        return XDeviceUtils.getBatteryStatus(context)
    }

    public fun getBoot2NowTime() : Long{
        val director = m__m
        if (director != null && director.isRedirect(13)) {
            return director.invocationDispatch(13, this, EmptyArgs.EMPTY) as Long
        }
        return XDeviceUtils.getBoot2NowTime()
    }

    public fun getBrightness(context: Context) : Int{
        val director = m__m
        if (director != null && director.isRedirect(14)) {
            return director.invocationDispatch(14, this, arrayOf(context)) as Int
        }
        return XDeviceUtils.getBrightness(context)
    }

    public fun getDeviceBootLoaderVersion() : String{
        val director = m__m
        if (director != null && director.isRedirect(15)) {
            return director.invocationDispatch(15, this, EmptyArgs.EMPTY) as String
        }
        return XDeviceUtils.getDeviceBootLoaderVersion()
    }

    public fun getDeviceInternalVersion() : String{
        val director = m__m
        if (director != null && director.isRedirect(16)) {
            return director.invocationDispatch(16, this, EmptyArgs.EMPTY) as String
        }
        return XDeviceUtils.getDeviceInternalVersion()
    }

    /**
     * Resolves in three stages: the preference cache, then a live fetch once BaseInfo is
     * initialised, then a fallback string. A cached value wins whatever allowInvalid is, so
     * allowInvalid only matters before the first successful save.
     */
    public fun getAndroidID(context: Context, allowInvalid: Boolean = false) : String{
        val director = m__m
        if (director != null && director.isRedirect(17)) {
            return director.invocationDispatch(17, this, arrayOf(context, allowInvalid)) as String
        }
        var androidId = PreferenceTools.getString(context, ANDROID_ID_KEY)
        if (!androidId.isNullOrEmpty()) {
            return androidId
        }
        try {
            // When not initialised, nothing is fetched or cached, so a later call after
            // initialisation still tries the fetch.
            if (BaseInfo.instance.isInit) {
                androidId = XDeviceUtils.getAndroidID(context, allowInvalid)
                // The value is saved before it is returned. If the fetch gives an empty string,
                // the isNullOrEmpty check above misses on the next call and the fetch runs again.
                PreferenceTools.saveString(context, ANDROID_ID_KEY, androidId)
                return androidId
            }
        } catch (e: Exception) {
            // An exception from the fetch or the save is logged and control falls through to the
            // fallback below, so this method returns normally instead of throwing.
            LogUtils.d("getAndroidID",e)
        }
        // getDeviceID calls with allowInvalid true, so an unavailable id reaches androidIdCheck as
        // empty and is rejected there.
        return if (allowInvalid) "" else "Unknown"
    }

    public fun getTotalRomSpace() : Long {
        val director = m__m
        if (director != null && director.isRedirect(18)) {
            return director.invocationDispatch(18, this, EmptyArgs.EMPTY) as Long
        }
        // Integer division by 1,048,576 drops the remainder, so 3,221,225,472 becomes 3072 and
        // 1,048,575 becomes 0.
        return XDeviceUtils.getTotalRomSpace() / (1024 * 1024)
    }

    public fun getRomSpaceRemaining() : Long{
        val director = m__m
        if (director != null && director.isRedirect(19)) {
            return director.invocationDispatch(19, this, EmptyArgs.EMPTY) as Long
        }
        // Same truncating division by 1,048,576 as getTotalRomSpace.
        return XDeviceUtils.getRomSpaceRemaining() / (1024 * 1024)
    }

    public fun getRamSpaceRemaining(context: Context) : Long{
        val director = m__m
        if (director != null && director.isRedirect(20)) {
            return director.invocationDispatch(20, this, arrayOf(context)) as Long
        }
        return XDeviceUtils.getRamSpaceRemaining(context)
    }

    public fun getTotalRamSpace(context: Context) : Long{
        val director = m__m
        if (director != null && director.isRedirect(21)) {
            return director.invocationDispatch(21, this, arrayOf(context)) as Long
        }
        return XDeviceUtils.getTotalRamSpace(context)
    }

    public fun getVolumePercent(context: Context) : String{
        val director = m__m
        if (director != null && director.isRedirect(22)) {
            return director.invocationDispatch(22, this, arrayOf(context)) as String
        }
        return XDeviceUtils.getVolumePercent(context)
    }

    public fun getFontScalePercent(context: Context) : Float{
        val director = m__m
        if (director != null && director.isRedirect(23)) {
            return director.invocationDispatch(23, this, arrayOf(context)) as Float
        }
        return XDeviceUtils.getFontScalePercent(context)
    }

    public fun getOperatorType(context: Context) : String{
        val director = m__m
        if (director != null && director.isRedirect(24)) {
            return director.invocationDispatch(24, this, arrayOf(context)) as String
        }
        // Before initialisation this returns "unknown" without querying the device.
        if (!BaseInfo.instance.isInit) {
            return "unknown"
        }
        return XDeviceUtils.getOperatorType(context)
    }

    public fun getApiLevel() : Int{
        val director = m__m
        if (director != null && director.isRedirect(25)) {
            return director.invocationDispatch(25, this, EmptyArgs.EMPTY) as Int
        }
        return XDeviceUtils.getAPILevel()
    }

    public fun isRooted(context: Context) : Int{
        val director = m__m
        if (director != null && director.isRedirect(26)) {
            return director.invocationDispatch(26, this, arrayOf(context)) as Int
        }
        return XDeviceUtils.isRooted(context)
    }

    public fun hasOpenDebugMode(context: Context) : Int{
        val director = m__m
        if (director != null && director.isRedirect(27)) {
            return director.invocationDispatch(27, this, arrayOf(context)) as Int
        }
        return XDeviceUtils.hasOpenDebugMode(context)
    }

    /**
     * Returns the stored id if present. Otherwise, once initialised, it generates an id from the
     * Android id or a fallback and saves it. Before initialisation with nothing stored, it returns
     * an empty string and saves nothing.
     */
    public fun getDeviceID(context: Context): String {
        val director = m__m
        if (director != null && director.isRedirect(28)) {
            return director.invocationDispatch(28, this, arrayOf(context)) as String
        }
        var deviceId: String = PreferenceTools.getString(context, DEVICE_ID_KEY) ?: ""
        if (BaseInfo.instance.isInit && TextUtils.isEmpty(deviceId)) {
            // Passing true makes a failed lookup return an empty string that androidIdCheck
            // rejects, instead of a non-empty placeholder that would pass the check.
            var androidId = getAndroidID(context, true)
            if (!androidIdCheck(androidId)) {
                // The fallback joins model, version and the current millisecond count. For
                // example, model "X1", version "12" and 123456 give "X112123456". The result
                // differs each time it is generated and only stays stable because it is saved
                // below.
                androidId = getDeviceModel() + getDeviceVersion() + System.currentTimeMillis()
            }
            deviceId = androidId
            // After this save, later calls return the stored value through the TextUtils.isEmpty
            // check and skip generation.
            PreferenceTools.saveString(context, DEVICE_ID_KEY, deviceId)
        }
        return deviceId
    }

    private fun androidIdCheck(androidId:String?):Boolean{
        val director = m__m
        if (director != null && director.isRedirect(29)) {
            return director.invocationDispatch(29, this, arrayOf(androidId)) as Boolean
        }
        // Accepts any id except a null or empty one or the single literal compared here.
        return !(TextUtils.isEmpty(androidId) || (androidId == "0000000000000000"))
    }


    public fun getDeviceModel(): String {
        val director = m__m
        if (director != null && director.isRedirect(30)) {
            return director.invocationDispatch(30, this, EmptyArgs.EMPTY) as String
        }
        return XDeviceUtils.getDeviceModel()
    }


    public fun getUserName(context: Context) : String{
        val director = m__m
        if (director != null && director.isRedirect(31)) {
            return director.invocationDispatch(31, this, arrayOf(context)) as String
        }
        // Before initialisation this returns "unknown" without querying the device name.
        if (!BaseInfo.instance.isInit) {
            return "unknown"
        }
        return  XDeviceUtils.getDeviceName(context);
    }
}
