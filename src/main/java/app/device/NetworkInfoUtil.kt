/*
 * Finds the device MAC address and classifies the current connection. Below API 23, getMacAddress
 * asks WifiManager. From API 23 on, it tries three sources in turn: the wlan0 entry in the
 * interface list, a direct wlan0 lookup, and then the sysfs address files for wlan0 and then eth0.
 * Each MAC source catches its own exceptions, so in the later path a failure only moves on to the
 * next source. getNetworkType needs the network-state permission and maps the connected network to
 * "WiFi", a cellular generation or "other". PermissionFileUtil does the permission checks and file
 * reads.
 */
package app.device

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import androidx.annotation.RequiresApi
import com.landaren.aerial.core.utils.LogUtil
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale

object NetworkInfoUtil {
    private const val TAG = "NetworkParamUtil"

    fun getMacAddress(context: Context): String? {
        // Below API 23 only the WifiManager path runs, with no fallback if it returns null.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWifiMacAddress(context)
        } else {
            getDeviceMacAddress()
        }
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private fun getWifiMacAddress(context: Context): String? {
        try {
            val missing = listOf(
                "android.permission.ACCESS_WIFI_STATE",
                "android.permission.ACCESS_FINE_LOCATION"
            )
            // Both permissions must be granted, otherwise null is returned without querying
            // WifiManager.
            if (!PermissionFileUtil.checkPermissions(context, missing)) {
                Log.w("reyunsdk", "!!!MISSING permissions [${missing}]")
                return null
            }
            // Uses the application context for the Wi-Fi service. A missing service or a null
            // connection info yields null.
            return (context.applicationContext?.getSystemService(Context.WIFI_SERVICE)
                    as? WifiManager)?.connectionInfo?.macAddress
        } catch (e: Exception) {
        }
        return null
    }

    private fun getDeviceMacAddress(): String? {
        // Each source is tried only when the previous one gave null or "". The sysfs reader never
        // returns null but may return "", so the final result can be empty.
        getMacFromInterfaces().apply {
            if (isNullOrEmpty()) {
                getMacFromWlan0().apply {
                    if (isNullOrEmpty()) {
                        return getMacFromSysFile()
                    } else return this
                }
            }
            return this
        }
    }

    private fun getMacFromInterfaces(): String? {
        try {
            // Enumerates all interfaces but uses only the one named wlan0, compared without case.
            val all = NetworkInterface.getNetworkInterfaces()?.let { Collections.list(it) }
            for (nif in all ?: emptyList()) {
                if (!nif.name.equals("wlan0", ignoreCase = true)) continue

                // A wlan0 interface without a hardware address ends the search with null instead
                // of checking further interfaces.
                val macBytes = nif.hardwareAddress ?: return null
                val mac = StringBuilder()
                for (b in macBytes) {
                    // Each byte becomes two upper-case hex digits and a colon. Formatter treats a
                    // negative byte as unsigned, so bytes 0x0A and 0xFF give "0A:FF:" before the
                    // trailing colon is cut.
                    mac.append(String.format("%02X:", b))
                }

                // An empty address array leaves the builder empty. The guard avoids deleting at
                // index -1, and the "" returned counts as a miss in getDeviceMacAddress.
                if (mac.isNotEmpty()) {
                    mac.deleteCharAt(mac.length - 1)
                }
                return mac.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.w(TAG, "getMacAddress1 failed for exception: ${e.message}")
        }
        return null
    }

    /**
     * 读取 wlan0 的 MAC 地址文件，读不到时改读 eth0
     */
    private fun getMacFromSysFile(): String {
        var strMacAddr = ""
        run label@{
            try {
                // Runs cat as a child process and reads only its first output line.
                val process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address")
                val ir = InputStreamReader(process.inputStream)
                val input = LineNumberReader(ir)
                var line: String? = ""
                while (true) {
                    // line starts as "" so readLine runs at least once. A null line ends the loop.
                    if (line == null) {
                        // A null first line leaves strMacAddr as "", which triggers the eth0
                        // fallback below.
                        return@label
                    }
                    line = input.readLine()
                    if (line != null) {
                        // 去掉首尾不大于空格的字符
                        var end = line.length - 1
                        var idx: Int
                        var i = 0
                        var phase = 0
                        // Phase 0 moves i past leading chars with code <= 32, and phase 1 moves
                        // end back past trailing ones. E.g. " ab\n" gives "ab", and an all-blank
                        // line gives "".
                        while (i <= end) {
                            idx = if (phase == 0) i else end
                            if (line[idx].code <= 32) {
                                if (phase == 0) {
                                    i++
                                } else {
                                    end--
                                }
                            } else {
                                if (phase == 0) {
                                    phase = 1
                                } else {
                                    break
                                }
                            }
                        }
                        // subSequence excludes its end index, hence end + 1.
                        strMacAddr = line.subSequence(i, end + 1).toString()
                        break
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // Upper-cases the eth0 file text and cuts it to 17 chars, the length of six hex pairs with
        // five colons such as "AA:BB:CC:DD:EE:FF". Shorter content makes substring throw, which is
        // logged and leaves "".
        if (strMacAddr.isEmpty()) {
            try {
                strMacAddr =
                    PermissionFileUtil.readFileToString("/sys/class/net/eth0/address").uppercase(
                        Locale.getDefault()
                    ).substring(0, 17)
            } catch (e: Exception) {
                Log.w(TAG, "getMacAddress2 failed for ${e.message}")
            }
        }
        return strMacAddr
    }

    private fun getMacFromWlan0(): String? {
        try {
            NetworkInterface.getByName("wlan0")?.hardwareAddress?.apply {
                // Uses the same per-byte "%02X" format as the interface scan, joined by ':' with
                // no trailing colon to strip. An empty array gives "", which counts as a miss.
                with(joinToString(":") { String.format("%02X", it) }) {
                    return this
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "getMacAddress3 failed for ${e.message}")
        }
        return null
    }

    @SuppressLint("MissingPermission")
    fun getNetworkType(context: Context): String? {
        // Missing ACCESS_NETWORK_STATE returns null. Every other failure here returns "other".
        if (!PermissionFileUtil.checkPermissions(
                context, listOf(
                    "android.permission.ACCESS_NETWORK_STATE"
                )
            )
        ) {
            return null
        }
        ((context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager))?.apply {
            try {
                val activeNetworkInfo = activeNetworkInfo
                val allNetworks = allNetworks
                // A missing or disconnected active network skips the loop and falls through to
                // "other".
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                    // Networks are checked in the order allNetworks lists them. The first one with
                    // Wi-Fi transport returns "WiFi" at once.
                    allNetworks.forEach {
                        getNetworkCapabilities(it)?.apply {
                            when {
                                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                                    return "WiFi"
                                }
                                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                                    // The generation comes from the active network's subtype, not
                                    // from the network being examined. An unlisted subtype returns
                                    // nothing, and the loop moves to the next network.
                                    when (activeNetworkInfo?.subtype) {
                                        TelephonyManager.NETWORK_TYPE_GPRS,
                                        TelephonyManager.NETWORK_TYPE_EDGE,
                                        TelephonyManager.NETWORK_TYPE_CDMA,
                                        TelephonyManager.NETWORK_TYPE_IDEN,
                                        TelephonyManager.NETWORK_TYPE_1xRTT,
                                        TelephonyManager.NETWORK_TYPE_GSM -> {
                                            return "2G"
                                        }
                                        TelephonyManager.NETWORK_TYPE_TD_SCDMA,
                                        TelephonyManager.NETWORK_TYPE_EVDO_A,
                                        TelephonyManager.NETWORK_TYPE_UMTS,
                                        TelephonyManager.NETWORK_TYPE_EVDO_0,
                                        TelephonyManager.NETWORK_TYPE_HSDPA,
                                        TelephonyManager.NETWORK_TYPE_HSUPA,
                                        TelephonyManager.NETWORK_TYPE_HSPA,
                                        TelephonyManager.NETWORK_TYPE_EVDO_B,
                                        TelephonyManager.NETWORK_TYPE_EHRPD,
                                        TelephonyManager.NETWORK_TYPE_HSPAP -> {
                                            return "3G"
                                        }
                                        TelephonyManager.NETWORK_TYPE_IWLAN,
                                        TelephonyManager.NETWORK_TYPE_LTE,
                                        // LTE_CA，系统未公开的常量
                                        19 -> {
                                            return "4G"
                                        }
                                        TelephonyManager.NETWORK_TYPE_NR -> {
                                            return "5G"
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtil.e("getNetworkType failed, msg=${e.message}")
            }
        }
        // Reached when no network matched, an exception was logged, or no ConnectivityManager was
        // available.
        return "other"
    }

}
