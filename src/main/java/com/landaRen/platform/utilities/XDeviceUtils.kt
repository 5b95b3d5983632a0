/*
 * Collects read-only facts about the device, its build, hardware, storage, memory, battery,
 * network and runtime environment through calls on a singleton object. Most methods catch any
 * Throwable, log it, and fall back to a sentinel: -99 for numbers, or "unknown" or "" for strings,
 * so callers must check for these values rather than expect exceptions. Int-valued flags use 1 for
 * yes and 0 for no. Two pieces of shared mutable state exist: a cached root-check result and an
 * in-memory device-name override. Some methods build on others: getCpuModel adds a property read
 * by reflection, isRooted relies on an emulator check built on getAndroidID, and
 * getManufacturerOSVersion uses getSystemProperty.
 */
package com.landaren.platform.utilities

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.Debug
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.InputStreamReader
import java.util.Locale

object XDeviceUtils {
    /**
     * Sentinel returned by numeric getters when a lookup throws; isRooted also uses it to mean
     * "not computed yet".
     */
    private const val EXCEPTION_CODE = -99
    private val TAG = "XDeviceUtils"
    /**
     * Holds the root check result once computed, or EXCEPTION_CODE until a computation finishes
     * without throwing.
     */
    private var cachedIsRooted = EXCEPTION_CODE
    /**
     * Override set through setDeviceName; an empty value means getDeviceName reads the system
     * settings instead.
     */
    private var userSetDeviceName = ""

    @SuppressLint("HardwareIds")
    fun getAndroidID(context: Context, allowInvalid: Boolean = false): String {
        val androidId: String?
        try {
            androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            if (!androidId.isNullOrEmpty()) {
                return androidId
            }
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
        }
        return if (allowInvalid) "" else "unknown"
    }

    /**
     * This getter and the Build getters below it, except getAPILevel and getBuildTime, map a null
     * or empty field to "unknown" instead of returning it.
     */
    fun getDeviceModel(): String {
        return Build.MODEL.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getDeviceInternalVersion(): String {
        return Build.DISPLAY.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getDeviceBootLoaderVersion(): String {
        return Build.BOOTLOADER.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getDeviceManufacturer(): String {
        return Build.MANUFACTURER.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getDeviceVersion(): String {
        return Build.VERSION.RELEASE.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getDeviceBrand(): String {
        return Build.BRAND.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getHardware(): String {
        return Build.HARDWARE.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getBoard(): String {
        return Build.BOARD.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getProductName(): String {
        return Build.PRODUCT.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getVersionCodeName(): String {
        return Build.VERSION.CODENAME.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getAPILevel(): Int {
        return Build.VERSION.SDK_INT
    }

    fun getSerial(): String {
        return Build.SERIAL.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getCPUType(): String {
        return Build.CPU_ABI.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getDeviceType(): String {
        return Build.DEVICE.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getBuildHost(): String {
        return Build.HOST.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getBuildType(): String {
        return Build.TYPE.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getBuildUser(): String {
        return Build.USER.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    /**
     * Build.TIME is epoch milliseconds, returned as its decimal string with no formatting.
     */
    fun getBuildTime(): String {
        return Build.TIME.toString()
    }

    fun getBuildTags(): String {
        return Build.TAGS.takeUnless { it.isNullOrEmpty() } ?: "unknown"
    }

    fun getPhoneRingMode(context: Context): Int {
        // Returns -1 when the service is missing or is not an AudioManager, and EXCEPTION_CODE
        // only when the lookup throws.
        try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            return audioManager?.ringerMode ?: -1
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
        }
        return EXCEPTION_CODE
    }

    /**
     * Music stream volume as a whole percent of its maximum, or the exception code when it can't be read.
     */
    fun getVolumePercent(context: Context): String {
        // Integer division truncates: volume 7 of max 15 gives 700 / 15 = "46". A maximum of 0
        // throws ArithmeticException, which the catch turns into "-99".
        return try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 /
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).toString()
        } catch (t: Throwable) {
            EXCEPTION_CODE.toString()
        }
    }

    fun getScreenResolutionX(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun getScreenResolutionY(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * Returns the raw scale factor, such as 1.0 or 1.15, not a value multiplied by 100.
     */
    fun getFontScalePercent(context: Context): Float {
        return context.resources.configuration.fontScale
    }

    fun getBrightness(context: Context): Int {
        // Returns the raw brightness setting value; a missing setting throws, which becomes
        // EXCEPTION_CODE.
        return try {
            Settings.System.getInt(
                context.contentResolver,
                Settings.System.SCREEN_BRIGHTNESS
            )
        } catch (t: Throwable) {
            EXCEPTION_CODE
        }
    }

    private fun getCpuModelFromSystemProperties(): String {
        var result = ""
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection; the
            // receiver passed to invoke is ignored because get is static.
            val systemPropertiesClz = Class.forName("android.os.SystemProperties")
            val getMethod = systemPropertiesClz.getDeclaredMethod("get", String::class.java, String::class.java)
            // The empty default means an unset property also yields "", the same as a failure.
            result = getMethod.invoke(systemPropertiesClz, "ro.soc.model", "") as String
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
        }
        return result
    }

    fun getCpuModel(type: String = "hardware"): String {
        var hardwareModel: String? = null
        var reader: BufferedReader? = null

        try {
            reader = BufferedReader(FileReader("/proc/cpuinfo"))
            // take the value of the first line whose key starts with the given type
            while (true) {
                val line = reader.readLine() ?: break
                // Lowercasing happens before the split, so both the key match and the returned
                // value are lowercase. Example: "Hardware\t: Qualcomm" becomes ["hardware\t",
                // "qualcomm"], and "hardware\t" starts with "hardware". A matching line with no
                // colon-and-whitespace separator has only one item, and the catch absorbs the
                // resulting index error.
                val items = line.lowercase().split(Regex(":\\s+"), 2).toTypedArray()
                if (items[0].startsWith(type)) {
                    hardwareModel = items[1]
                    break
                }
            }
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
        } finally {
            // Close failures are swallowed so they cannot replace the result already read.
            runCatching { reader?.close() }
        }

        val modelFromProperties = getCpuModelFromSystemProperties()

        // Three fields are joined with "|" after any "|" is removed from each, so the result
        // always splits into exactly three parts, any of which may be empty, for example
        // "qualcomm|sm8250|qcom".
        return (hardwareModel?.replace("|", "") ?: "") + "|" +
                modelFromProperties.replace("|", "") + "|" +
                (Build.HARDWARE?.replace("|", "") ?: "")
    }

    fun getCpuCores(): Int {
        return try {
            Runtime.getRuntime().availableProcessors()
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
            // Reports one core if the runtime query throws.
            1
        }
    }

    // get android battery value
    fun getBatteryStatus(context: Context): Int {
        try {
            val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
            // Capacity is a percentage; -1 means no BatteryManager was available and
            // EXCEPTION_CODE means the query threw.
            return batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: -1
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
        }
        return EXCEPTION_CODE
    }

    // get android charging status
    fun getBatteryChargingStatus(context: Context): Int {
        // Both defaults apply when no sticky intent exists: not charging, nothing plugged.
        var isCharging = false
        var chargeStatus = 0

        try {
            val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // Registering a null receiver returns the current sticky battery intent without
            // keeping a registration.
            val intent = context.registerReceiver(null, intentFilter)
            val batteryStatus = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            // A full battery counts as charging, so a full battery still on its charger reports
            // its plug type.
            isCharging = (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING
                    || batteryStatus == BatteryManager.BATTERY_STATUS_FULL)
            chargeStatus = intent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
            return 0
        }

        val usbCharge = chargeStatus == BatteryManager.BATTERY_PLUGGED_USB
        val acCharge = chargeStatus == BatteryManager.BATTERY_PLUGGED_AC
        val wirelessCharge = chargeStatus == BatteryManager.BATTERY_PLUGGED_WIRELESS

        // Codes are 1 not charging, 2 USB, 3 AC, 4 wireless, and 0 for any other plug type or a
        // failed read. Not charging is tested first, so the plug type is ignored when the battery
        // is discharging.
        return when {
            !isCharging -> 1
            usbCharge -> 2
            acCharge -> 3
            wirelessCharge -> 4
            else -> 0
        }
    }


    fun getTotalRomSpace(): Long {
        try {
            // Returns bytes of the data partition, while the SD card getters below return MiB.
            return Environment.getDataDirectory().totalSpace
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
        }
        return EXCEPTION_CODE.toLong()
    }

    fun getRomSpaceRemaining(): Long {
        try {
            return Environment.getDataDirectory().freeSpace
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
        }
        return EXCEPTION_CODE.toLong()
    }

    fun getSDCardAvailableSize(): Long {
        try {
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val sdcardDir = Environment.getExternalStorageDirectory()
                val statfs = StatFs(sdcardDir.path)
                val blockSize = statfs.blockSizeLong
                val availableBlocks = statfs.availableBlocksLong
                // Converts bytes to MiB with truncation: 1,000,000 blocks of 4096 bytes is
                // 4,096,000,000 bytes, which gives 3906.
                return (availableBlocks * blockSize) / (1024 * 1024)
            }
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
        }
        return EXCEPTION_CODE.toLong()
    }

    fun getSDCardTotalSize(): Long {
        try {
            // An unmounted card skips the calculation and yields EXCEPTION_CODE, the same as a
            // thrown error.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val sdcardDir = Environment.getExternalStorageDirectory()
                val statfs = StatFs(sdcardDir.path)
                val blockSize = statfs.blockSizeLong
                val totalBlocks = statfs.blockCountLong
                return (totalBlocks * blockSize) / (1024 * 1024)

            }
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
        }
        return EXCEPTION_CODE.toLong()
    }

    fun getTotalRamSpace(context: Context): Long {
        try {
            // Values from MemoryInfo are in bytes; a null service falls through to EXCEPTION_CODE.
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            val memoryInfo = ActivityManager.MemoryInfo()
            if (activityManager != null) {
                activityManager.getMemoryInfo(memoryInfo)
                return memoryInfo.totalMem
            }
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
        }
        return EXCEPTION_CODE.toLong()
    }

    fun getRamSpaceRemaining(context: Context): Long {
        try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            val memoryInfo = ActivityManager.MemoryInfo()
            if (activityManager != null) {
                activityManager.getMemoryInfo(memoryInfo)
                // availMem is filled by the same getMemoryInfo call pattern as totalMem above.
                return memoryInfo.availMem;
            }
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
        }
        return EXCEPTION_CODE.toLong()
    }

    fun getJavaHeapMemRemaining(): Long {
        try {

            // Computes remaining heap as the runtime's maximum heap minus the Java heap currently
            // in use.
            val maxMemSize = Runtime.getRuntime().maxMemory()

            var total: Long = 0
            val memoryInfo = Debug.MemoryInfo().apply {
                Debug.getMemoryInfo(this)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The memory stat is reported in KB, so it is scaled to bytes. With a
                // 268,435,456-byte max and 50,000 KB used, the result is 268,435,456 - 51,200,000
                // = 217,235,456. An unparsable stat leaves total at 0, so the maximum is returned
                // unchanged.
                memoryInfo.getMemoryStat("summary.java-heap").toLongOrNull()?.let {
                    total = 1024 * it
                }
            } else {
                // Before API 23, used heap is taken from the runtime's allocated memory minus its
                // free memory.
                total = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()
            }

            return maxMemSize - total
        } catch (t: Throwable) {

        }
        // Reached only from the catch, which does not log.
        return EXCEPTION_CODE.toLong()
    }

    fun getAppInstallTimeDiff(context: Context): Long {
        return try {
            // Returns the package's first-install epoch-millisecond timestamp itself; nothing is
            // subtracted from it.
            context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
            -99
        }
    }

    fun getAppUpdateTimeDiff(context: Context): Long {
        return try {
            // Returns the last-update epoch-millisecond timestamp as is; -99 on failure, as in the
            // install-time getter.
            context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
            -99
        }
    }

    fun hasPhysicalButtons(context: Context): Int {
        return try {
            // Both a permanent menu key and a back key must be present to report 1.
            if (ViewConfiguration.get(context).hasPermanentMenuKey()
                    && KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)) 1 else 0
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
            EXCEPTION_CODE
        }
    }


    fun getManufacturerOSVersion(context: Context): String {
        var manufacturerOSVersion = ""
        // Matching is on the lowercased manufacturer from getDeviceManufacturer, so case
        // differences in Build.MANUFACTURER do not matter.
        val deviceManufacturer = getDeviceManufacturer().lowercase()

        // manufacturerOSVersion means HMS for Huawei and MIUI for Xiaomi
        if ("huawei" == deviceManufacturer) {
            try {
                // The version name of a specific installed package serves as the OS version for
                // one manufacturer; a missing package leaves "".
                manufacturerOSVersion = context
                    .packageManager
                    .getPackageInfo("com.huawei.hwid", 0)
                    .versionName ?: ""
            } catch (e: Throwable) {
            }

        } else if ("xiaomi" == deviceManufacturer) {
            // For the second manufacturer the value comes from a getprop lookup, and a null result
            // becomes "".
            manufacturerOSVersion = getSystemProperty("ro.miui.ui.version.name") ?: ""
        } else {
            // Any other manufacturer yields "unknown", while a failed lookup for the two matched
            // ones yields "".
            manufacturerOSVersion = "unknown"
        }

        return manufacturerOSVersion
    }

    fun getUiModeType(context: Context): String = runCatching {
        // A null or non-UiModeManager service gives a null mode, which falls to the else branch
        // and returns "unknown".
        when ((context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType) {
            Configuration.UI_MODE_TYPE_UNDEFINED -> "UI_MODE_TYPE_UNDEFINED"
            Configuration.UI_MODE_TYPE_NORMAL -> "UI_MODE_TYPE_NORMAL"
            Configuration.UI_MODE_TYPE_DESK -> "UI_MODE_TYPE_DESK"
            Configuration.UI_MODE_TYPE_CAR -> "UI_MODE_TYPE_CAR"
            Configuration.UI_MODE_TYPE_TELEVISION -> "UI_MODE_TYPE_TELEVISION"
            Configuration.UI_MODE_TYPE_APPLIANCE -> "UI_MODE_TYPE_APPLIANCE"
            Configuration.UI_MODE_TYPE_WATCH -> "UI_MODE_TYPE_WATCH"
            Configuration.UI_MODE_TYPE_VR_HEADSET -> "UI_MODE_TYPE_VR_HEADSET"
            else -> "unknown"
        }
    }.onFailure {
        Log.w(TAG, it.stackTraceToString())
    }.getOrDefault("unknown")


    fun isTabletDevice(context: Context): Int {
        // Masking isolates the screen size bits, so any size of large or above reports 1.
        return if ((context.resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) 1 else 0
    }

    fun isAirplaneModeOn(context: Context): Int {
        return try {
            // Only exactly 0 counts as off; a missing setting also defaults to 0.
            if (Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0) 1 else 0
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
            EXCEPTION_CODE
        }
    }

    fun getSimCardState(context: Context): Int {
        try {
            val telManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            // Returns the TelephonyManager SIM state constant; -1 if the service is unavailable.
            return telManager?.simState ?: -1
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
        }
        return EXCEPTION_CODE
    }

    fun getOperatorType(context: Context): String {
        var result = "unknown"
        try {
            val telManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            val operator = telManager?.simOperator
            // A null or empty operator code returns "unknown" before any matching is attempted.
            if (TextUtils.isEmpty(operator)) {
                return result
            }
            // The operator code is compared against three fixed sets, each mapped to a carrier
            // name string; a code in none of them keeps "unknown".
            if ("46001" == operator || "46006" == operator || "46009" == operator) {
                result = "中国联通"
            } else if ("46000" == operator || "46002" == operator || "46004" == operator || "46007" == operator) {
                result = "中国移动"
            } else if ("46003" == operator || "46005" == operator || "46011" == operator) {
                result = "中国电信"
            }
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
        }
        return result
    }

    fun getNetworkType(context: Context): String {
        try {
            val connectManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

            if (connectManager != null) {
                val connManager = connectManager.activeNetworkInfo
                val networks = connectManager.allNetworks
                // Without an active, connected network the result is "other", even if other
                // networks are listed.
                if (connManager == null || !connManager.isConnected) {
                    return "other"
                }

                // Iterates all networks, not only the active one, and returns on the first with a
                // Wi-Fi transport or a recognised cellular subtype. A cellular network with an
                // unmatched subtype lets the loop continue.
                for (network in networks) {
                    val networkCapabilities = connectManager.getNetworkCapabilities(network)

                    if (networkCapabilities != null) {
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            return "WiFi"
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            // The subtype comes from the active network's info, not from the
                            // network being examined in the loop.
                            val type = connManager.subtype
                            when {
                                type == TelephonyManager.NETWORK_TYPE_GPRS
                                        || type == TelephonyManager.NETWORK_TYPE_EDGE
                                        || type == TelephonyManager.NETWORK_TYPE_CDMA
                                        || type == TelephonyManager.NETWORK_TYPE_1xRTT
                                        || type == TelephonyManager.NETWORK_TYPE_IDEN
                                        || type == TelephonyManager.NETWORK_TYPE_GSM -> {
                                    return "2G"
                                }
                                type == TelephonyManager.NETWORK_TYPE_UMTS
                                        || type == TelephonyManager.NETWORK_TYPE_EVDO_0
                                        || type == TelephonyManager.NETWORK_TYPE_EVDO_A
                                        || type == TelephonyManager.NETWORK_TYPE_HSDPA
                                        || type == TelephonyManager.NETWORK_TYPE_HSUPA
                                        || type == TelephonyManager.NETWORK_TYPE_HSPA
                                        || type == TelephonyManager.NETWORK_TYPE_EVDO_B
                                        || type == TelephonyManager.NETWORK_TYPE_EHRPD
                                        || type == TelephonyManager.NETWORK_TYPE_HSPAP
                                        || type == TelephonyManager.NETWORK_TYPE_TD_SCDMA -> {
                                    return "3G"
                                }
                                type == TelephonyManager.NETWORK_TYPE_LTE
                                        || type == TelephonyManager.NETWORK_TYPE_IWLAN
                                        // 19 is LTE carrier aggregation, hidden in the public SDK
                                        || type == 19 -> {
                                    return "4G"
                                }
                                type == TelephonyManager.NETWORK_TYPE_NR -> {
                                    return "5G"
                                }
                            }
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
        }

        // Reached when no network matched, when the service is null, or after any thrown error.
        return "other"
    }


    fun isProxy(): Int {
        try {
            // Checks only JVM system properties, so a proxy configured elsewhere is not seen;
            // either property being set reports 1.
            val sysProxy = System.getProperty("http.proxyHost")
            val tlsProxy = System.getProperty("https.proxyHost")
            return if (sysProxy == null && tlsProxy == null) 0 else 1
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
        }
        return EXCEPTION_CODE
    }

    fun isMockLocationEnabled(context: Context): Int {
        try {
            // Reads the legacy mock-location setting; any nonzero value reports 1.
            return if (Settings.Secure.getInt(context.contentResolver,
                Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0) 1 else 0
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
        }
        return EXCEPTION_CODE
    }

    fun setDeviceName(name: String) {
        // Stored only in memory for this process; passing "" restores the lookup from settings.
        userSetDeviceName = name
    }

    fun getDeviceName(context: Context): String {
        if (userSetDeviceName.isNotEmpty()) {
            return userSetDeviceName
        } else {
            try {
                // Above API 31 the global "device_name" setting is used; otherwise the secure
                // "bluetooth_name" setting is used. A null or empty value from either becomes
                // "unknown".
                return (if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
                    Settings.Global.getString(context.contentResolver, "device_name")
                } else {
                    Settings.Secure.getString(context.contentResolver, "bluetooth_name")
                }).takeUnless { it.isNullOrEmpty() } ?: "unknown"
            } catch (t: Throwable) {
                Log.w(TAG, t.stackTraceToString())
            }
        }
        // Reached only when the settings lookup throws.
        return "unknown"
    }

    fun hasOpenDebugMode(context: Context): Int {
        return try {
            // Any positive setting value counts as enabled; a missing setting defaults to 0.
            if (Settings.Secure.getInt(context.contentResolver,
                "adb_enabled", 0) > 0) 1 else 0
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
            EXCEPTION_CODE
        }
    }

    fun getBoot2NowTime(): Long {
        // elapsedRealtime counts deep sleep too, and the division truncates to whole seconds, so
        // 90,999 ms gives 90.
        return SystemClock.elapsedRealtime() / 1000
    }

    fun isEmulator(context: Context): Int {
        try {
            val fingerprint = Build.FINGERPRINT
            // Any single heuristic on the build fingerprint, model, manufacturer, brand, device or
            // product marks an emulator and returns early without the reflection check.
            if (fingerprint.startsWith("generic")
                || fingerprint.lowercase(Locale.getDefault()).contains("vbox")
                || fingerprint.lowercase(Locale.getDefault()).contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk" == Build.PRODUCT
            ) {
                return 1
            }

            // Otherwise the qemu kernel property must equal "1" exactly. A null result, or any
            // other value, gives 0.
            val systemPropertiesClz = context.classLoader.loadClass("android.os.SystemProperties")
            return if (TextUtils.equals(
                systemPropertiesClz.getMethod("get", *arrayOf<Class<*>>(String::class.java))
                    .invoke(systemPropertiesClz, "ro.kernel.qemu")?.toString(), "1")) 1 else 0
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
        }
        // Returns EXCEPTION_CODE when either check throws, for example if reflection is blocked.
        return EXCEPTION_CODE
    }

    fun isRooted(context: Context): Int {
        // The first successful result is reused for the rest of the process; a computation that
        // throws leaves the sentinel, so the next call tries again.
        if (cachedIsRooted != EXCEPTION_CODE) {
            return cachedIsRooted
        }

        try {
            val isGoogle = isEmulatorByGoogle(context)

            // Checks run in order: test-keys tags count only on a non-emulator, the Superuser APK
            // counts on any device, and su binaries count only on a non-emulator. Example: an
            // emulator with test-keys and /system/bin/su but no Superuser APK is cached as 0.
            if (!isGoogle && (Build.TAGS != null && Build.TAGS.contains("test-keys"))) {
                cachedIsRooted = 1
            } else if (File("/system/app/Superuser.apk").exists()) {
                cachedIsRooted = 1
            } else {
                cachedIsRooted = if (!isGoogle && (File("/system/xbin/su").exists()
                        || File("/system/bin/su").exists())) 1 else 0
            }
        } catch (t: Throwable) {
            Log.w(TAG, t.stackTraceToString())
        }

        return cachedIsRooted
    }

    private fun isEmulatorByGoogle(context: Context): Boolean {
        val androidId = getAndroidID(context)
        val product = Build.PRODUCT
        // getAndroidID is called with its default, so a failed or empty ID arrives as "unknown";
        // that is the branch that marks such a device as an emulator, while the null-or-empty test
        // does not fire for this input.
        return "sdk" == product || "google_sdk" == product || androidId.isNullOrEmpty()
                || "unknown" == androidId
    }

    fun getSystemProperty(name: String): String? {
        var reader: BufferedReader? = null
        var process: Process? = null

        return try {
            // Runs the getprop command and returns only the first line of its output; no output
            // gives null, as does any thrown error.
            process = Runtime.getRuntime().exec("getprop $name")
            reader = BufferedReader(InputStreamReader(process.inputStream), 1024)
            val line = reader.readLine()
            reader.close()
            line

        } catch (t: Throwable) {
            null
        } finally {
            reader?.close()
            // The child process is destroyed on every path, including after a successful read.
            process?.destroy()
        }
    }
}
