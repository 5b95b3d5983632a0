/*
 * Reports device, OS, network and app facts through a singleton whose context-dependent members
 * read appContext, which setAppContext must fill first; without it they return empty strings,
 * Unknown or false. Build-based getters return empty strings after setDisabled(true), while
 * network, lazy and EnvInfo2 members ignore that flag. Lazy members compute once on first access,
 * so reading packageName, appVersion or deviceId too early keeps the fallback. ROM detection reads
 * build.prop through loadBuildProp and treats any failure as the property being absent.
 */
package app.util3

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Properties
import java.util.UUID

@SuppressLint("StaticFieldLeak")
object DeviceInfo2 {
    const val UNKNOWN = "Unknown"
    const val WIFI = "WiFi"

    private var appContext: Context? = null
    fun setAppContext(context: Context) {
        appContext = context
    }

    var platform = "android"

    private var enabled = true

    fun setDisabled(disable: Boolean) {
        enabled = !disable
    }

    private fun valueOrUnknown(str: String?): String {
        // Null and empty strings both map to UNKNOWN, so the result is never empty.
        return if (TextUtils.isEmpty(str)) UNKNOWN else str!!
    }

    @Throws(IOException::class)
    fun loadBuildProp(): Properties {
        val properties = Properties()
        // Reads build.prop from the system root directory; use closes the stream, and a missing or
        // unreadable file throws IOException to the caller.
        FileInputStream(
            File(
                Environment.getRootDirectory(), "build.prop"
            )
        ).use { properties.load(it) }
        return properties
    }

    private fun createUuid() : String {
        return UUID.randomUUID().toString()
    }

    val sdkVersion: String
        get() = if (enabled) valueOrUnknown(Build.VERSION.SDK_INT.toString()) else ""

    val brand: String
        get() = if (enabled) valueOrUnknown(Build.BRAND) else ""

    val manufacturer: String
        get() = if (enabled) valueOrUnknown(Build.MANUFACTURER) else ""

    val deviceDescription: String
        get() {
            // Joins three getters that are each non-empty while enabled, so the worst case is
            // "Unknown Unknown Unknown".
            return if (enabled) "$manufacturer $brand $model" else ""
        }

    val bluetoothName: String
        get() {
            if (enabled) {
                val context = appContext ?: return ""
                try {
                    // Above API 31 the global device name setting is read; at or below it, the
                    // secure bluetooth_name key. A null or empty value gives UNKNOWN, and so does
                    // an exception.
                    return valueOrUnknown(
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) Settings.Global.getString(
                            context.contentResolver, Settings.Global.DEVICE_NAME
                        ) else Settings.Secure.getString(
                            context.contentResolver, "bluetooth_name"
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    return UNKNOWN
                }
            }
            return ""
        }

    val model: String
        get() = if (enabled) valueOrUnknown(Build.MODEL) else ""

    val networkType: String
        get() {
            val context = appContext ?: return UNKNOWN
            try {
                val manager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                if (manager != null) {
                    val network = manager.activeNetworkInfo
                    val list = manager.allNetworks
                    // Nothing is reported unless the active network is connected; then every
                    // network in allNetworks is checked in order, and the first one with a Wi-Fi
                    // transport returns WIFI.
                    if (network != null && network.isConnected) {
                        for (net in list) {
                            val capabilities = manager.getNetworkCapabilities(net)
                            if (capabilities != null) {
                                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                    return WIFI
                                } else if (capabilities.hasTransport(
                                        NetworkCapabilities.TRANSPORT_CELLULAR
                                    )
                                ) {
                                    // The generation comes from the active network's subtype, not
                                    // from net. A subtype that matches no list lets the loop move
                                    // on to the next network, ending in UNKNOWN.
                                    val type = network.subtype
                                    if (type == TelephonyManager.NETWORK_TYPE_1xRTT ||
                                        type == TelephonyManager.NETWORK_TYPE_CDMA ||
                                        type == TelephonyManager.NETWORK_TYPE_EDGE ||
                                        type == TelephonyManager.NETWORK_TYPE_GSM ||
                                        type == TelephonyManager.NETWORK_TYPE_GPRS ||
                                        type == TelephonyManager.NETWORK_TYPE_IDEN
                                    ) {
                                        return "2G"
                                    } else if (type == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
                                        type == TelephonyManager.NETWORK_TYPE_EVDO_A ||
                                        type == TelephonyManager.NETWORK_TYPE_EVDO_B ||
                                        type == TelephonyManager.NETWORK_TYPE_EHRPD ||
                                        type == TelephonyManager.NETWORK_TYPE_HSDPA ||
                                        type == TelephonyManager.NETWORK_TYPE_HSPA ||
                                        type == TelephonyManager.NETWORK_TYPE_HSPAP ||
                                        type == TelephonyManager.NETWORK_TYPE_HSUPA ||
                                        type == TelephonyManager.NETWORK_TYPE_UMTS ||
                                        type == TelephonyManager.NETWORK_TYPE_TD_SCDMA
                                    ) {
                                        return "3G"
                                    } else if (type == TelephonyManager.NETWORK_TYPE_LTE ||
                                        type == TelephonyManager.NETWORK_TYPE_IWLAN ||
                                        type == 0x13
                                    ) {
                                        return "4G"
                                    } else if (type == TelephonyManager.NETWORK_TYPE_NR) {
                                        return "5G"
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Any exception, a null manager, a disconnected network or no matching subtype all end
            // here.
            return UNKNOWN
        }

    val osVersion: String
        get() = if (enabled) valueOrUnknown(Build.VERSION.RELEASE) else ""
    private var cachedManufacturer = ""
    private var cachedBrand = ""
    private var cachedModel = ""
    private var cachedSdkVersion = ""

    /**
     * 设备是否有 root 权限。
     * 建议放到工作线程调用。
     */
    val isRootedCached: Boolean by lazy { hasSuBinary() }

    private val SU_PATHS = arrayOf(
        "/data/local/su",
        "/data/local/bin/su",
        "/data/local/xbin/su",
        "/system/xbin/su",
        "/system/bin/su",
        "/system/bin/.ext/su",
        "/system/bin/failsafe/su",
        "/system/sd/xbin/su",
        "/system/usr/we-need-root/su",
        "/sbin/su",
        "/su/bin/su"
    )

    /**
     * Returns true as soon as any listed path exists. An exception from a File check ends the scan
     * with false, even if later paths were not checked.
     */
    private fun hasSuBinary(): Boolean {
        try {
            for (path in SU_PATHS) {
                if (File(path).exists()) return true
            }
        } catch (ignored: Exception) {
        }
        return false
    }

    private fun hasEmuiProperty(): Boolean {
        try {
            // The property only has to be present, with any value; a failure to read build.prop
            // counts as absent.
            if (null != loadBuildProp()
                    .getProperty("ro.build.hw_emui_api_level", null)
            ) return true
        } catch (ignored: Exception) {
        }
        return false
    }

    private fun hasSmartBar(): Boolean {
        try {
            // getMethod throws when Build has no public hasSmartBar method, so reaching the return
            // means the method exists.
            val method = Build::class.java.getMethod("hasSmartBar")
            return method != null
        } catch (ignored: Exception) {
        }
        return false
    }

    private fun hasMiuiProperty(): Boolean {
        try {
            val prop = loadBuildProp()
            // Any one of the three keys is enough to report MIUI.
            if (null != prop.getProperty("ro.miui.ui.version.code", null)
                || null != prop.getProperty("ro.miui.ui.version.name", null)
                || null != prop.getProperty("ro.miui.internal.storage", null)
            ) return true
        } catch (ignored: Exception) {
        }
        return false
    }


    val deviceId: String by lazy {
        // If device_id is null or empty, a new random UUID with dashes is stored through apply,
        // which writes asynchronously, and is reused on later reads of the preference. If the
        // preferences are null, the empty string stays cached for the process lifetime.
        BaseUtils.getCaldelioPreferences()?.let {
            var value = it.getString("device_id", "")
            if (null == value || TextUtils.isEmpty(value)) {
                value = createUuid()
                it.edit().putString("device_id", value).apply()
            }
            value
        } ?: ""
    }

    val romType: String by lazy {
        // Checks run in this order, so a build that passes several of them reports the first;
        // passing none gives an empty string.
        if (hasMiuiProperty()) {
            "MIUI"
        } else if (hasEmuiProperty()) {
            "EMUI"
        } else if (hasSmartBar()) {
            "flyme"
        } else {
            ""
        }
    }

    //获取Cpuabi字段
    val cpuAbi: String by lazy {
        // SUPPORTED_ABIS is ordered by preference, so the first entry is the device's primary ABI.
        if (Build.SUPPORTED_ABIS.isNotEmpty()) valueOrUnknown(
            Build.SUPPORTED_ABIS[0]
        ) else UNKNOWN
    }

    fun isNetworkAvailable(): Boolean {
        // Without a context this returns false; otherwise the result depends only on
        // activeNetworkInfo being present and available.
        appContext ?: return false
        val manager = appContext!!.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return info != null && info.isAvailable
    }

    object EnvInfo2{
        val appVersion: String by lazy {
            try {
                // A null context, a null package manager, a null versionName or a missing package
                // all give UNKNOWN.
                val info = appContext?.let { context ->
                    context.packageManager?.let { manager ->
                        manager.getPackageInfo(packageName, 0)
                    }
                }
                info?.versionName ?: UNKNOWN
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                UNKNOWN
            }
        }
        val packageName: String by lazy {
            // Computed once, so if appContext is still null here, the empty string stays for the
            // process lifetime.
            appContext?.let {
                it.packageName
            }?: ""
        }
        val freeDataSpace: Long
            get() {
                // -1 means a SecurityException stopped the free space from being read.
                var space = -1L
                try {
                    space = Environment.getDataDirectory().freeSpace
                } catch (ignored: SecurityException) {
                }
                return space
            }

        val availableMemory: Long
            get() {
                val runtime = Runtime.getRuntime()
                // Heap headroom is maxMemory minus the used part (totalMemory minus freeMemory).
                // For example, max 256 MB, total 64 MB and free 16 MB give 256 - 48 = 208 MB.
                return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory())
            }

        val compactUuid: String
            get() {
                // Each read creates a fresh random UUID and strips its dashes, giving 32 hex
                // characters.
                val uuid = createUuid()
                return uuid.replace("-", "")
            }
    }
}
