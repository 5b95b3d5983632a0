/*
 * Gathers device, telephony, network, CPU, memory and storage facts, mostly from Android system
 * services, Build fields and files under /sys and /proc. Callers share the single instance, and
 * every cache lives in the companion object, so all DeviceInfo2 objects see the same cached
 * language tag, device UUID, clipboard id, ABI, hardware name, RAM size, core count and maximum
 * frequency for the life of the process. Most caches treat an empty string or a negative value as
 * not yet known, so a lookup that failed runs again on the next call. getDeviceId stays empty
 * until the privacy preference read by isPrivacyAgreed is set. cpuMaxFreq depends on
 * getCpuCoreCount and falls back to parseValueAfter and parseNumber over /proc/cpuinfo.
 */
package app.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.core.content.ContextCompat

import app.config3.H5LogReporter
import app.language.LanguageManager
import app.log.SoraLog
import app.util2.AppContextHolder as AppUtil

import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.utils.SPUtils

import java.io.BufferedReader
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Locale
import java.util.UUID

/** 设备信息相关工具 */
class DeviceInfo2 {

    /**
     * Process-wide state shared by every DeviceInfo2 object; the cached fields are written without
     * locking, except deviceUuid, which is created under a lock in getDeviceId.
     */
    companion object {

        @JvmField
        val instance = DeviceInfo2()

        private const val PREF_FILE_NAME = "pre_device.xml"
        private const val DEVICE_ID_KEY = "device_id"

        /**
         * Set once by getDeviceId after loading or creating the id; null means getDeviceId has not
         * yet produced one in this process.
         */
        private var deviceUuid: UUID? = null
        /**
         * Null means the clipboard has not been checked yet; empty means it was checked and held
         * no matching id, so readClipboardId will not read the clipboard again.
         */
        private var clipboardId: String? = null
        /**
         * Empty means not computed, so a context with no locale leads to a fresh lookup on each
         * getLanguageTag call.
         */
        private var languageTag: String = ""
        private var abiValue: String = ""
        private var hardwareValue: String = ""
        /**
         * Any negative value marks the total RAM as unread; isLowRamDevice fills it on first use.
         */
        private var totalRamMb: Long = -999
        /**
         * Returned by the status bar, CPU count and CPU frequency helpers on failure, and also
         * used as the "not cached" marker, so a failed CPU probe is repeated on every call.
         */
        private const val INVALID_VALUE = -1
        private var cachedCpuCount = INVALID_VALUE
        private val cpuDirFilter = CpuDirFilter.instance
        private var cachedCpuMaxFreq = INVALID_VALUE
    }

    /** 只接受 cpu 后面全是数字的目录，例如 cpu0、cpu1 */
    class CpuDirFilter : FileFilter {
        companion object {
            val instance = CpuDirFilter()
        }

        /**
         * Accepts names made of "cpu" followed only by digits: cpu0 and cpu12 pass, while cpufreq
         * and cpuidle fail at their fourth character. A name of exactly "cpu" also passes, because
         * the digit loop then runs zero times.
         */
        override fun accept(pathname: File): Boolean {
            val fileNameLower = pathname.name
            if (!fileNameLower.startsWith("cpu")) {
                return false
            }
            for (i in 3 until fileNameLower.length) {
                if (!fileNameLower[i].isDigit()) {
                    return false
                }
            }
            return true
        }

    }

    /** 缓存的CPU ABI */
    var abi: String
        get() = abiValue
        set(value) {
            // Shares its backing field with cpuAbi, so setting a non-empty value here makes cpuAbi
            // return it instead of reading Build.CPU_ABI.
            abiValue = value
        }

    /** 缓存的硬件名 */
    var hardware: String
        get() = hardwareValue
        set(value) {
            // Shares its backing field with hardwareName, so a non-empty value set here stops
            // hardwareName from reading /proc/cpuinfo.
            hardwareValue = value
        }

    /**
     * 获得手机订阅者ID
     *
     * @param context 上下文
     * @return 手机订阅者ID 如:getSubscriberId
     */
    @SuppressLint("MissingPermission")
    fun getSubscriberId2(context: Context?): String {
        // Returns "unknow" when the context is null or READ_PHONE_STATE is not granted; only then
        // is TelephonyManager queried.
        return if (context != null && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val tm =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            tm.subscriberId
        } else {
            "unknow"
        }
    }

    /**
     * 获得手机当前国家ISO
     *
     * @param context 上下文
     * @return 手机当前国家ISO 如:CN
     */
    fun getNetworkCountryIso2(context: Context?): String {
        // Uses the same READ_PHONE_STATE gate and "unknow" fallback as getSubscriberId2, and
        // returns the country ISO that TelephonyManager reports for the current network.
        return if (context != null && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val tm =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            tm.networkCountryIso
        } else {
            "unknow"
        }
    }

    /**
     * 获得手机当前运营商名字
     *
     * @param context 上下文
     * @return 手机当前运营商名字 如:China Mobile
     */
    fun getNetworkOperatorName2(context: Context?): String {
        // Uses the same gate and fallback, and returns the operator name that TelephonyManager
        // reports.
        return if (context != null && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val tm =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            tm.networkOperatorName
        } else {
            "unknow"
        }
    }

    /**
     * Matches "xiaomi" anywhere in Build.MANUFACTURER, ignoring case.
     */
    val isXiaomi: Boolean
        get() = Build.MANUFACTURER.contains("xiaomi", true)

    /**
     * 获得状态栏的高度
     *
     * @param context 上下文
     * @return 状态栏高度
     */
    fun getStatusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when the framework has no such dimension, and that case yields
        // -1 instead of a pixel height.
        val identifier =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (identifier > 0) {
            context.resources.getDimensionPixelSize(identifier)
        } else INVALID_VALUE
    }

    /**
     * 例如：en, zh-CN, zh-TW，不保证参数context非空或getResource有效
     */
    fun getLanguageTag(context: Context?): String {
        //	cache
        if (!languageTag.isNullOrEmpty()) {
            return languageTag
        }

        var locale: Locale? = null
        // From Android N on, only the first locale in the user's list is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // getLocales
            locale = context?.resources?.configuration?.locales?.get(0)
        } else { // getLocale
            locale = context?.resources?.configuration?.locale
        }

        return if (locale != null) {
            val language = locale.language
            val country = locale.country
            // A locale with language "zh" and country "TW" gives "zh-TW". A locale with an empty
            // country gives just the language, for example "en".
            if (country.isNotEmpty()) {
                languageTag = "$language-$country"
                languageTag
            } else {
                languageTag = language
                languageTag
            }
        } else {
            // A missing locale is not cached, because the empty tag counts as not computed.
            languageTag = ""
            ""
        }
    }

    val isPrivacyAgreed: Boolean
        get() {
            // Any non-blank stored value counts as agreement. The value itself is never parsed,
            // and a missing key reads as "".
            val agreed = SPUtils.getSharedPreferences2(SPUtils.SpName.SP_TABLE_COMMON)
                .getString("comm_app_first_run_dia_agree_new", "")
            if (!agreed.isNullOrBlank()) {
                return true
            }
            SoraLog.v("\u8fd8\u6ca1\u6709\u540c\u610f\u9690\u79c1\u534f\u8bae")
            return false
        }

    /**
     * Returns the ANDROID_ID secure setting as-is; getDeviceId uses it to derive a stable UUID.
     */
    fun getAndroidId(context: Context): String {
        return Settings.Secure.getString(
            context.contentResolver, Settings.Secure.ANDROID_ID
        )
    }

    fun getAppVersion(context: Context): String {
        val packageManager = context.packageManager
        var version: String
        try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // The NameNotFoundException path below yields an empty version string.
            version = packageInfo.versionName.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            version = ""
        }
        return version
    }

    /**
     * Returns the cached result first. Otherwise it looks at only the first item of the primary
     * clip and keeps its text if it matches the id format below.
     */
    fun readClipboardId(context: Context): String? {
        if (clipboardId != null) { // cache
            return clipboardId
        }
        val clipboard = try {
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // This early return does not cache anything, so a later call tries the clipboard service
        // again.
        if (clipboard == null) {
            return ""
        }
        val clip = clipboard.primaryClip
        if (clip != null && clip.itemCount > 0) {
            val item = clip.getItemAt(0)
            if (item.text != null) {
                // Trims all characters at or below the space character, including tabs and
                // newlines, at both ends before the length check.
                val text = item.text.toString().trim { char -> char <= ' ' }
                // Only text exactly 64 characters long that begins with the fixed 32-character
                // prefix is taken. After a match, the clipboard is overwritten with an empty
                // plain-text clip, so the id can be read from it only once.
                if (text.length == 64 && text.startsWith("677e2163cbeed74442e2247e57577098")) {
                    clipboardId = text
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, null)) // 擦除剪切板
                }
            }
        }
        // cache，避免重复访问
        if (clipboardId == null) {
            // Any non-matching or empty clipboard is cached as "" so the clipboard is not read
            // again in this process.
            clipboardId = ""
        }
        return clipboardId
    }

    /**
     * 复制到剪切板，显示Toast
     *
     * @param str
     */
    fun copyToClipboard(str: String?, showToast: Boolean = true) {
        // Null or blank input writes nothing to the clipboard, and only shows the "empty" toast
        // when showToast is true.
        if (str.isNullOrBlank()) {
            if (showToast) {
                AppUtil.showToast(LanguageManager.getString("copy_to_clipboard_empty"))
            }
            return
        }
        //获取剪贴板管理器：
        val clipboard =
            AppUtil.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 创建普通字符型ClipData
        val mClipData = ClipData.newPlainText("text", str)
        // 将ClipData内容放到系统剪贴板里。
        clipboard.setPrimaryClip(mClipData)

        // The success toast follows the clipboard write, so it also depends on showToast.
        if (showToast) {
            AppUtil.showToast(LanguageManager.getString("copy_to_clipboard_finished"))
        }
    }

    /**
     * Returns "" for empty or all-whitespace input. Otherwise it uppercases only the first
     * character of the untrimmed string, so "abc x1" becomes "Abc x1", and a string that already
     * starts uppercase is returned unchanged.
     */
    fun capitalize(s: String): String {
        if (TextUtils.isEmpty(s)) {
            return ""
        }
        val trimText = s.trim { char -> char <= ' ' }
        if (trimText.isEmptyText()) {
            return ""
        }
        val first = s[0]
        return if (!Character.isUpperCase(first)) {
            Character.toUpperCase(first).toString() + s.substring(1)
        } else s
    }

    /**
     * Returns "" until the privacy preference is set or when the context is null. After that it
     * loads the UUID saved in pre_device.xml, or creates one and saves it, then caches it in
     * deviceUuid so later calls skip the preferences.
     */
    fun getDeviceId(context: Context?): String {
        if (!isPrivacyAgreed) {
            return ""
        }
        if (context == null) {
            return ""
        }
        if (deviceUuid == null) {
            // Double-checked locking on the private DeviceIdLock class: the inner null check stops
            // two threads that both saw null from each creating and saving a different UUID.
            synchronized(DeviceIdLock::class.java) {
                if (deviceUuid == null) {
                    val sharedPreferences =
                        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
                    val id = sharedPreferences.getString(DEVICE_ID_KEY, null)
                    if (id != null) {
                        try {
                            deviceUuid = UUID.fromString(id)
                        } catch (e: Exception) {
                            // A stored value that is not a valid UUID is reported, and deviceUuid
                            // stays null, so the block below creates a new id and overwrites the
                            // stored one.
                            H5LogReporter.getInstance().reportDeviceUtils(mutableMapOf("function" to "UUID.fromString", "data" to "${e.message}"))
                        }
                    }
                    if (deviceUuid == null) {
                        val androidId = instance.getAndroidId(context)
                        try {
                            // 排除部分设备上相同的无效androidId
                            deviceUuid = if (!TextUtils.isEmpty(androidId) && "9774d56d682e549c" != androidId) {
                                val data = androidId.toByteArray(charset("utf8"))
                                // nameUUIDFromBytes builds a type 3, MD5-based UUID, so the same
                                // ANDROID_ID always maps to the same UUID. An empty or excluded
                                // ANDROID_ID falls to a random UUID instead.
                                UUID.nameUUIDFromBytes(data)
                            } else {
                                UUID.randomUUID()
                            }
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }
                        // apply() saves the value asynchronously; the in-memory deviceUuid is
                        // already set, so this call returns the new id at once.
                        sharedPreferences.edit().putString(DEVICE_ID_KEY, deviceUuid.toString())
                            .apply()
                    }
                }
            }
        }
        // Returns the canonical 36-character hyphenated UUID text.
        return deviceUuid.toString()
    }

    val deviceModel: String
        get() {
            val manufacturer = Build.MANUFACTURER ?: ""
            val model = Build.MODEL ?: ""
            // The prefix check is case-sensitive. Manufacturer "abc" with model "abc X1" gives
            // "Abc X1", while model "Z9" gives "Abc Z9".
            return if (model.startsWith(manufacturer)) {
                capitalize(model)
            } else {
                capitalize(manufacturer) + " " + model
            }
        }

    // 获取内网IP地址
    val localIpAddress: InetAddress?
        get() {
            // Walks interfaces in enumeration order and skips those that are down. It returns the
            // first non-loopback address whose text has no colon, which excludes IPv6 literals,
            // and gives null if none is found or a SocketException occurs.
            try {
                val en = NetworkInterface.getNetworkInterfaces()
                while (en.hasMoreElements()) {
                    val networkInterface = en.nextElement()
                    if (!networkInterface.isUp) {
                        continue
                    }
                    val enIp = networkInterface.inetAddresses
                    while (enIp.hasMoreElements())  //hasMoreElements 判断是否存在下个连接
                    {
                        val ip = enIp.nextElement()
                        // 过滤回环地址和IPv6地址
                        if (ip.isLoopbackAddress.not() && ip.hostAddress.indexOf(':') < 0) {
                            return ip
                        }
                    }
                }
            } catch (ex: SocketException) {
                ex.printStackTrace()
            }
            return null
        }

    fun getWifiIpAddress(context: Context?): String {
        return if (context != null && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_WIFI_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val wifiManager =
                context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            val ip = wifiInfo.ipAddress
            "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
        } else {
            "unknow"
        }
    }

    /**
     * Uses the same ACCESS_WIFI_STATE gate and "unknow" fallback as getWifiIpAddress, and returns
     * the MAC string from the current Wi-Fi connection info.
     */
    @SuppressLint("MissingPermission")
    fun getMacAddress(context: Context?): String {
        return if (context != null && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_WIFI_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val wimanager =
                context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wimanager.connectionInfo
            wifiInfo.macAddress
        } else {
            "unknow"
        }
    }

    /**
     * With exclusions given, returns false only if targetMac equals one of them, and the fixed
     * address below is then not checked. Without exclusions, only that fixed address is refused. A
     * null targetMac never matches, so it is allowed.
     */
    fun isMacAllowed(targetMac: String?, vararg exceptMac: String): Boolean {
        if (exceptMac.isNotEmpty()) {
            for (deviceMac in exceptMac) {
                if (targetMac == deviceMac) {
                    return false
                }
            }
        } else {
            if ("02:00:00:00:00:00" == targetMac) {
                return false
            }
        }
        return true
    }

    val manufacturer: String
        get() = Build.MANUFACTURER
    /**
     * Trims, then removes all remaining whitespace, so " SM A50 " becomes "SMA50".
     */
    val model: String
        get() = (Build.MODEL ?: "").trim { char -> char <= ' ' }.replace("\\s*".toRegex(), "")
    val sdkVersion: Int
        get() = Build.VERSION.SDK_INT

    val osVersion: String
        get() = Build.VERSION.RELEASE

    /**
     * 检查常见目录下是否存在 su
     */
    fun isRooted(): Boolean {
        // Checks only whether a file named su exists in each listed directory. It stops at the
        // first hit and does not test whether the file can be executed.
        val paths = arrayOf(
            "/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/system/bin/failsafe/",
            "/data/local/xbin/", "/data/local/bin/", "/data/local/"
        )
        for (path in paths) {
            if (File(path + "su").exists()) {
                return true
            }
        }
        return false
    }

    /**
     * True when either the GPS or the network location provider is enabled; a null context gives
     * false.
     */
    fun isLocationEnabled(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // getting GPS status
        val isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

        // getting network status
        val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return isGPSEnabled || isNetworkEnabled
    }

    /**
     * Tries /sys/devices/system/cpu/possible, then present, then counting cpuN directories, taking
     * the first result that is not -1. Security and null-pointer errors leave -1, which is stored
     * but still counts as uncached.
     */
    fun getCpuCoreCount(): Int {
        if (cachedCpuCount != INVALID_VALUE) {
            return cachedCpuCount
        }
        var coreCount = INVALID_VALUE
        try {
            var count = readCoreCountFromFile("/sys/devices/system/cpu/possible")
            if (count == INVALID_VALUE) {
                count = readCoreCountFromFile("/sys/devices/system/cpu/present")
            }
            coreCount = if (count == INVALID_VALUE) {
                countCpuDirs()
            } else {
                count
            }
        } catch (e: SecurityException) {
        } catch (e: NullPointerException) {
        }
        cachedCpuCount = coreCount
        return coreCount
    }

    /**
     * Counts the directory entries accepted by CpuDirFilter; a listing that returns null gives -1.
     */
    fun countCpuDirs(): Int {
        return File("/sys/devices/system/cpu/").listFiles(cpuDirFilter)?.size ?: INVALID_VALUE
    }

    /**
     * Reads only the first line and hands it to parseCoreCount; any IOException gives -1. The
     * finally block closes the stream even if the reader was already closed.
     */
    fun readCoreCountFromFile(fileLocation: String): Int {
        var stream: InputStream? = null
        try {
            stream = FileInputStream(fileLocation)
            val reader = BufferedReader(InputStreamReader(stream))
            val line = reader.readLine()
            reader.close()
            return parseCoreCount(line)
        } catch (e: IOException) {
            return INVALID_VALUE
        } finally {
            if (stream != null) {
                try {
                    stream.close()
                } catch (e: IOException) {
                }
            }
        }
    }

    // 形如 "0-7" 的内容，返回核心数 8
    fun parseCoreCount(str: String?): Int {
        // The whole line must be "0-" plus digits: "0-7" gives 7 + 1 = 8. A single "0" or a list
        // like "0-3,5" gives -1, which sends getCpuCoreCount to its next source.
        return if (str != null && Regex("0-[\\d]+$").matches(str)) {
            Integer.valueOf(str.substring(2)) + 1
        } else {
            INVALID_VALUE
        }
    }

    /**
     * Takes the largest cpuinfo_max_freq value, in kHz, across cores 0 to count-1. If none can be
     * read, it uses "cpu MHz" from /proc/cpuinfo times 1000. A core count of -1 makes the loop run
     * zero times and goes straight to that fallback.
     */
    val cpuMaxFreq: Int
        get() {
            if (cachedCpuMaxFreq != INVALID_VALUE) {
                return cachedCpuMaxFreq
            }
            var result = INVALID_VALUE
            try {
                var maxFreq = INVALID_VALUE
                val cpuCount = getCpuCoreCount()
                for (i in 0 until cpuCount) {
                    val fileLocation =
                        "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq"
                    val cpuInfoMaxFreqFile = File(fileLocation)
                    if (cpuInfoMaxFreqFile.exists() && cpuInfoMaxFreqFile.canRead()) {
                        // The value is read into a 128-byte buffer, and only its leading digits
                        // are used, so "1804800\n" gives 1804800.
                        val buffer = ByteArray(128)
                        val fileInputStream = FileInputStream(cpuInfoMaxFreqFile)
                        try {
                            fileInputStream.read(buffer)
                            var endIndex = 0

                            // Trim the first number out of the byte buffer.
                            while (buffer[endIndex].toInt().toChar().isDigit()
                                && endIndex < buffer.size
                            ) {
                                endIndex++
                            }
                            val str = String(buffer, 0, endIndex, Charsets.UTF_8)
                            // A buffer with no leading digit leaves endIndex at 0. The empty
                            // string then throws NumberFormatException, which is caught, so that
                            // core is skipped.
                            val freqBound = str.toInt()
                            if (freqBound > maxFreq) {
                                maxFreq = freqBound
                            }
                        } catch (nfe: NumberFormatException) {
                            // Fall through and use /proc/cpuinfo.
                        } finally {
                            fileInputStream.close()
                        }
                    }
                }

                // Fall back to using /proc/cpuinfo
                if (maxFreq == INVALID_VALUE) {
                    val fileInputStream = FileInputStream("/proc/cpuinfo")
                    try {
                        var freqBound =
                            parseValueAfter("cpu MHz", fileInputStream)
                        // When the label is missing, -1 × 1000 = -1000, which is not greater than
                        // -1, so maxFreq stays -1 and the result is -1.
                        freqBound *= 1000 // MHz -> kHz
                        if (freqBound > maxFreq) {
                            maxFreq = freqBound
                        }
                    } finally {
                        fileInputStream.close()
                    }
                }
                result = maxFreq
            } catch (e: IOException) {
                // Fall through, and the result stays INVALID_VALUE.
            }
            // Stored even when it is -1, but -1 matches the "not cached" marker, so a failed probe
            // is repeated next time.
            cachedCpuMaxFreq = result
            return result
        }


    /**
     * Looks only within the first 1024 bytes read. At the start of the buffer and after each
     * newline, it compares the bytes with text character by character, case-sensitively. On a full
     * match it parses the number after the label: "cpu MHz\t\t: 1500.000" gives 1500, because
     * parsing stops at the dot. If no match is found, it returns -1.
     */
    fun parseValueAfter(text: String, fileInputStream: FileInputStream): Int {
        var value = INVALID_VALUE

        /*
         * process file like /proc/cpuinfo: pick out the integer
         * after the label which must match the text parameter
         */
        val buffer = ByteArray(1024)
        try {
            val count = fileInputStream.read(buffer)
            var i = 0
            while (i < count) {
                // The i == 0 case lets a label on the very first line match; after a newline, i
                // moves past it so the comparison starts at the line's first byte.
                if (buffer[i] == '\n'.code.toByte() || i == 0) {
                    if (buffer[i] == '\n'.code.toByte()) i++
                    var j = i
                    while (j < count) {
                        if (buffer[j] != text[j - i].code.toByte())
                            break

                        if (j - i == text.length - 1) {
                            // j points at the label's last byte, so parseNumber starts scanning
                            // from there on the same line.
                            return parseNumber(buffer, j)
                        }
                        j++
                    }
                }
                i++
            }
        } catch (ioe: java.io.IOException) {
            // Do not care
        } catch (nfe: NumberFormatException) {
            // Do not care (will return -1)
        }
        return value
    }

    /**
     * Scans forward from index and returns the first run of ASCII digits as an Int. It gives -1 if
     * a newline or the end of the buffer comes before any digit, so a value is never taken from
     * the following line.
     */
    fun parseNumber(buffer: ByteArray, index: Int): Int {
        for (i in index until buffer.size) {
            val b = buffer[i]
            if (b == '\n'.code.toByte()) {
                break
            }

            // Not intended for internationalization
            if (b.toInt().toChar().isDigit()) {
                var endPos = i + 1
                while (endPos < buffer.size && Character.isDigit(buffer[endPos].toInt().toChar())) {
                    endPos++
                }

                return String(buffer, i, endPos - i, Charsets.UTF_8).toInt()
            }
        }
        return INVALID_VALUE
    }

    /**
     * Returns the cached value if it is non-empty. Otherwise it scans /proc/cpuinfo for the first
     * line whose lowercased key starts with "hardware", splitting once on a colon followed by
     * whitespace. "Hardware\t: ABC123" gives "abc123", because the value is lowercased too. If
     * nothing is found, it falls back to Build.HARDWARE.
     */
    val hardwareName: String
        get() {
            if (hardwareValue.isNotEmpty()) {
                return hardwareValue
            }
            var hardwareName = ""
            try {
                BufferedReader(FileReader("/proc/cpuinfo")).use { br ->
                var line: String?

                // We search as no specification says that the
                // "Hardware" key is always present.
                do {
                    line = br.readLine()
                    if (line == null) { // Reached end of file?
                        hardwareName = ""
                        break
                    }
                    val columns = line.lowercase(Locale.getDefault()).split(":\\s+".toRegex(), limit = 2)
                        .toTypedArray()
                    if (columns[0].startsWith("hardware")) {
                        hardwareName = columns[1]
                        break
                    }
                } while (true)
                }
            } catch (ex: IOException) {
                hardwareName = ""
            }

            // In case the "Hardware" key wasn't found, use this instead
            if (hardwareName.isEmpty()) {
                hardwareName = Build.HARDWARE
            }
            // Cached in the field shared with the hardware property, so later reads skip the file.
            hardwareValue = hardwareName
            return hardwareName
        }

    val supportedAbis: Array<String>
        get() = Build.SUPPORTED_ABIS

    /**
     * Caches Build.CPU_ABI in the field shared with the abi property. An empty value is not
     * treated as cached, so Build.CPU_ABI is read again next time.
     */
    val cpuAbi: String
        get() {
            if (abiValue.isNotEmpty()) {
                return abiValue
            }
            val cpuAbiName = Build.CPU_ABI
            abiValue = cpuAbiName

            return cpuAbiName
        }

    /**
     * True when the primary ABI text contains "64", such as "arm64-v8a", or when the device lists
     * any 64-bit ABI.
     */
    val is64Bit: Boolean
        get() = cpuAbi.contains("64") || Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()

    /**
     * 总内存不高于配置的阈值（默认3072MB）时视为低内存设备，总内存读取后会缓存。
     */
    fun isLowRamDevice(context: Context): Boolean {
        // The threshold comes from Box config, with 3072 as the default; a non-positive threshold
        // always gives false. Total memory is read once and divided down to whole MB: 4294967296
        // bytes gives 4096 MB, which is above 3072, so the device is not low-RAM. Any exception
        // gives false.
        try {
            val lowEndThresholdInMB =
                Box.getInt("low_ram_device_threshold", 3072)
            if (lowEndThresholdInMB <= 0) {
                SoraLog.v("lowEndThresholdInMB is invalid: $lowEndThresholdInMB")
                return false
            }

            if (totalRamMb < 0) {
                val manager = context
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val info = ActivityManager.MemoryInfo()
                manager.getMemoryInfo(info)
                // bytes -> MB
                totalRamMb = info.totalMem / 1024 / 1024
            }
            SoraLog.v("Total RAM: $totalRamMb MB")
            // A total of 0 MB is stored as a cached value, because it is not negative, but it
            // never counts as low-RAM.
            return totalRamMb > 0 && totalRamMb <= lowEndThresholdInMB
        } catch (e: Exception) {
            return false
        }
    }

    val isLowStorage: Boolean
        get() {
            // Measures free space on the external storage directory, not the internal data
            // partition, despite the variable name.
            val dataDirectory = Environment.getExternalStorageDirectory()
            val path = dataDirectory.path
            val stat = StatFs(
                path
            )
            val available: Long = stat.availableBytes
            val mbSize = 1024 * 1024
            val leftSize = available / mbSize
            // Integer division truncates, so 199.9 MB free becomes 199 and counts as low; 200 MB
            // or more does not.
            return leftSize < 200
        }


    fun hasVibrator(context: Context): Boolean {
        // Returns false below Android O regardless of the hardware.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            SoraLog.v("RichTapManager: Android API < Android 8, return")
            return false
        }
        return try {
            // From Android S on, it asks the VibratorManager's default vibrator; earlier versions
            // use the Vibrator service. A missing service, a failed cast or any exception gives
            // false.
            val hasVibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE)
                (vibratorManager as? VibratorManager)?.defaultVibrator?.hasVibrator() ?: false
            } else {
                val vibratorManager = context.getSystemService(Context.VIBRATOR_SERVICE)
                (vibratorManager as? Vibrator)?.hasVibrator() ?: false
            }
            hasVibrator
        } catch (e: Exception) {
            false
        }
    }
}

/**
 * Its class object is used only as the lock monitor in getDeviceId; since the class is private to
 * this file, no outside code can lock on it.
 */
private class DeviceIdLock
