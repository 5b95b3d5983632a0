/*
 * Tracks the device's network state in a process-wide singleton and pushes changes to registered
 * listeners. register() attaches a connectivity broadcast receiver to the application context and
 * runs refresh() once to seed the state. Each later broadcast runs refresh() again. refresh()
 * derives two flags from the active network, stores them only when they differ from the stored
 * pair, and then calls every listener with (connected, available). getNetworkType() and
 * checkConnected() are separate one-shot queries that read the system directly and never touch the
 * stored flags.
 */
package app.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import utils.getApplication

/**
 * 用户的网络状态
 */
object NetworkMonitor {
    /**
     * Returns the object itself, so code using instance and code using NetworkMonitor directly
     * share the same state and listeners.
     */
    val instance: NetworkMonitor get() = this

    /** 未知 */
    const val TYPE_UNKNOWN = 0

    /** Wifi */
    const val TYPE_WIFI = 1

    /** 2G */
    const val TYPE_2G = 2

    /** 3G */
    const val TYPE_3G = 3

    /** 4G */
    const val TYPE_4G = 4

    /** 其他蜂窝流量 */
    const val TYPE_MOBILE_OTHER = 5

    /** 5G */
    const val TYPE_5G = 6

    /** 是否连通 */
    private var connected: Boolean = false

    /** 是否为 WiFi 网络 */
    private var available: Boolean = false

    /** 上次是否为 WiFi 网络 */
    private var lastConnected: Boolean = false

    /** 监听网络状态的观察者 */
    val listeners = ArrayList<(Boolean, Boolean) -> Unit>()

    /**
     * True for WiFi, cellular or VPN as of the last refresh(), and false before the first
     * refresh() has run.
     */
    fun isConnected(): Boolean {
        return connected
    }

    /**
     * Holds what isAvailable() returned before the latest change. After a WiFi-to-cellular switch,
     * for example, this is true while isAvailable() is false.
     */
    fun isLastConnected(): Boolean {
        return lastConnected
    }

    /**
     * True only when the last refresh() saw a WiFi transport. Cellular, VPN or no network leave it
     * false.
     */
    fun isAvailable(): Boolean {
        return available
    }

    /**
     * 获取当前连接的网络类型
     */
    fun getNetworkType(context: Context): Int {
        // Stays TYPE_UNKNOWN only when there is no connectivity service, no active network, or the
        // active network is not available.
        var netType = TYPE_UNKNOWN
        val manager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        if (manager == null || info == null || !info.isAvailable) {
            return netType
        }
        // WiFi is checked first, so a connected or connecting WiFi network wins over any mobile
        // link.
        var wifiInfo: NetworkInfo? = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (wifiInfo != null) {
            val state = wifiInfo.state
            if (state != null) {
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    netType = TYPE_WIFI
                    return netType
                }
            }
        }
        // Default once WiFi is ruled out. If the mobile network is neither connected nor
        // connecting, the result is still TYPE_MOBILE_OTHER (5), not TYPE_UNKNOWN.
        netType = TYPE_MOBILE_OTHER
        wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        if (wifiInfo != null) {
            val state = wifiInfo.state
            if (state != null) {
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    // The generation comes from the active network's subtype, not from the mobile
                    // network info. For example, an active LTE subtype gives TYPE_4G (4), NR gives
                    // TYPE_5G (6), and an unlisted subtype gives TYPE_MOBILE_OTHER (5).
                    val subType = info.subtype
                    netType = when (subType) {
                        TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP ->
                            TYPE_3G
                        TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM ->
                            TYPE_2G
                        TelephonyManager.NETWORK_TYPE_LTE ->
                            TYPE_4G
                        TelephonyManager.NETWORK_TYPE_NR ->
                            TYPE_5G
                        else -> TYPE_MOBILE_OTHER
                    }
                }
            }
        }
        return netType
    }

    /**
     * Creates and registers a new receiver instance on every call. The immediate refresh() sets
     * the flags without waiting for the first broadcast.
     */
    fun register() {
        getApplication().registerReceiver(
            NetworkChangeReceiver(),
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
        refresh()
    }

    class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // The intent's contents are not read; every connectivity broadcast simply re-derives
            // the state from the system.
            refresh()
        }
    }

    /**
     * 检测当前是否为 WiFi 网络
     */
    fun checkConnected(): Boolean {
        // Answers the WiFi question afresh from the system and leaves the stored flags and
        // listeners untouched.
        val connectivityManager = getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork
            val actNetwork = connectivityManager.getNetworkCapabilities(network)
            if (network != null && actNetwork != null) {
                // A network carrying both WiFi and another transport returns true because WiFi is
                // tested first. Any transport not listed falls through to the final false.
                when {
                    actNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> return true   // WiFi
                    actNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> return false  // 蜂窝
                    actNetwork.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> return false   // VPN
                }
            }
        } else {
            // 废弃
            val netInfo = connectivityManager.activeNetworkInfo
            // Only the WiFi type returns true here. Every other type, or no active network,
            // reaches the final false.
            when(netInfo?.type){
                ConnectivityManager.TYPE_WIFI -> return true
                ConnectivityManager.TYPE_MOBILE -> false
                else -> false
            }
        }
        return false
    }

    /**
     * Duplicates are detected with equals, so adding the same lambda instance twice keeps a single
     * entry.
     */
    fun addListener(listener: (Boolean, Boolean) -> Unit) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: (Boolean, Boolean) -> Unit) {
        listeners.remove(listener)
    }

    /**
     * 获取当前的网络情况 是否可用以及连接
     */
    fun refresh() {
        // Works in locals first so the new values can be compared with the stored ones before
        // anything is overwritten.
        val connectivityManager = getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager

        var connected = false
        // Starts true and is cleared by every branch except WiFi, so only a WiFi network leaves it
        // true.
        var available = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork
            val actNetwork = connectivityManager.getNetworkCapabilities(network)
            if (network == null || actNetwork == null) {
                available = false
            } else when {
                actNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    connected = true
                }
                actNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || actNetwork.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> {
                    connected = true
                    available = false
                }
                else -> {
                    available = false
                }
            }
        } else {
            // 废弃
            val netInfo = connectivityManager.activeNetworkInfo
            // Same mapping by the legacy network type: WIFI gives (true, true), MOBILE or VPN
            // gives (true, false), and anything else, including no active network, gives (false,
            // false).
            when(netInfo?.type){
                ConnectivityManager.TYPE_WIFI -> connected = true
                ConnectivityManager.TYPE_MOBILE -> {
                    available = false
                    connected = true
                }
                ConnectivityManager.TYPE_VPN -> {
                    available = false
                    connected = true
                }
                else -> { available = false }
            }
        }

        // If neither flag changed, nothing is stored and no callbacks run, so repeated broadcasts
        // with the same state stay silent.
        if (this.connected == connected && this.available == available)
            return

        this.connected = connected
        // Must run before available is overwritten, so that lastConnected captures the previous
        // WiFi flag.
        this.lastConnected = this.available
        this.available = available

        // Listeners run synchronously on the thread that called refresh(), receiving the freshly
        // derived (connected, available) pair.
        listeners.forEach { it(connected, available) }
    }

}
