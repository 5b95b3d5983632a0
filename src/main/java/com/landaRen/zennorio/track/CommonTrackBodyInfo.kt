/*
 * Gathers a snapshot of common reporting fields into one open base type. Each default argument is
 * computed from the wallet data center, network monitor, cloud config, shared preferences or
 * device info only when the caller omits that argument, and only once, while the constructor runs.
 * The values are kept in backing fields. Their accessors, like ActionType's, first ask the
 * companion RuntimeDirector whether to dispatch to it instead, using key 3d51e3fe and an index
 * from 0 to 23. Only leftFreeTime, coin1, coin2 and lrsag have setters.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import channel.ChannelConfigReader
import app.config3.UserSession
import app.config3.WalletDataCenter
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.runtime.RuntimeConfigManager
import app.util.DeviceInfo2
import app.util.GpuInfo
import app.util.NetworkMonitor
import utils.getApplication
import utils.isDebugBuild
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
open class CommonTrackBodyInfo(
    leftFreeTime: Long = 0,
    coin1: Long = 0,
    coin2: Long = WalletDataCenter.getRemainingSeconds(),
    // network type TYPE_WIFI -> 1, TYPE_4G -> 2, TYPE_5G -> 3, anything else -> 4
    netState: Int = if (NetworkMonitor
            .getNetworkType(getApplication()) == NetworkMonitor.TYPE_WIFI
    ) {
        1
    } else {
        if (NetworkMonitor
                .getNetworkType(getApplication()) == NetworkMonitor.TYPE_4G
        ) {
            2
        } else {
            // On a 5G connection the WiFi and 4G comparisons both fail, so the monitor is queried
            // a third time here before 3 is chosen.
            if (NetworkMonitor
                    .getNetworkType(getApplication()) == NetworkMonitor.TYPE_5G
            ) {
                3
            } else {
                4
            }
        }
    },
    session: String = WalletDataCenter.getSession(),
    env: Int = RuntimeConfigManager.getConfig().appEnv.env,
    debugMode: Boolean = isDebugBuild(),
    cps: String = ChannelConfigReader.readChannelConfig(getApplication())?.channel ?: "mihoyo",
    nodeType: Int =
        if (CloudConfig.isKeyEnabled(getApplication(), "cg.key_function_select_node")) {
            // The cloud config switch takes priority: when the key is enabled, the preference
            // below is never read and nodeType is 3.
            3
        } else {
            // With the switch off, the stored checkbox decides. A missing preference counts as
            // true, so a fresh install with the switch off reports 2, and only an explicit false
            // stored under that key gives 1.
            if (SPUtils.getSharedPreferences2()
                    .getBoolean("key_auto_select_recommend_checked", true)
            ) {
                2
            } else {
                1
            }
        },
    sdk_device_id: String = WalletDataCenter.getSdkDeviceId(),
    logTime_ms: Long = System.currentTimeMillis(),
    client_language: String =
        SPUtils.getSharedPreferences2().getString("key_app_local_language_code", "") ?: "",
    system_language: String = WalletDataCenter.getSystemLanguage(),
    platform_features: PlatformFeatures =
        PlatformFeatures(
            DeviceInfo2.instance.hardwareName,
            DeviceInfo2.instance.getCpuCoreCount(),
            DeviceInfo2.instance.cpuMaxFreq,
            GpuInfo.gl_renderer,
            WalletDataCenter.getAvailableStorage()
        ),
    coin_change: Int = WalletDataCenter.getExchangeRate(),
    game_id: String = WalletDataCenter.getGameId(),
    abtest_info: List<Map<String, Any?>> = WalletDataCenter.getAbTestList(),
    app_startup_session: String = WalletDataCenter.getStartupSession(),
    app_login_session: String = WalletDataCenter.getLoginSession(),
    lrsag: Int? = if (UserSession.isAgeGated()) UserSession.getAgeGateFlag() else null,
) {
    // Mutable, unlike most fields here: reads and writes both go through the director check, with
    // index 0 for the getter and 1 for the setter.
    var leftFreeTime: Long = leftFreeTime
        get() {
            val runtimeDirector = Companion.runtimeDirector
            // Uses the same local copy and null check as ActionType's getters; a redirected result
            // is cast to Long, which also unboxes it.
            return if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 0)) runtimeDirector.invocationDispatch(
                "3d51e3fe",
                0,
                this,
                *EmptyArgs.EMPTY
            ) as Long else field
        }
        set(value) {
            val runtimeDirector = Companion.runtimeDirector
            // When the setter is redirected, the value goes to invocationDispatch and the method
            // returns early, so the backing field keeps its previous value; the field changes only
            // when no redirect applies.
            if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 1)) {
                runtimeDirector.invocationDispatch("3d51e3fe", 1, this, value)
                return
            }
            field = value
        }

    // This is the second index pair, 2 for reading and 3 for writing; each mutable field here
    // pairs an even getter index with the next odd setter index.
    var coin1: Long = coin1
        get() {
            val runtimeDirector = Companion.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 2)) runtimeDirector.invocationDispatch(
                "3d51e3fe",
                2,
                this,
                *EmptyArgs.EMPTY
            ) as Long else field
        }
        set(value) {
            val runtimeDirector = Companion.runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 3)) {
                runtimeDirector.invocationDispatch("3d51e3fe", 3, this, value)
                return
            }
            field = value
        }

    // Without an argument, coin2 starts from WalletDataCenter.getRemainingSeconds() as read at
    // construction, not from later calls. Assigning it afterwards replaces that snapshot unless
    // the setter is redirected.
    var coin2: Long = coin2
        get() {
            val runtimeDirector = Companion.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 4)) runtimeDirector.invocationDispatch(
                "3d51e3fe",
                4,
                this,
                *EmptyArgs.EMPTY
            ) as Long else field
        }
        set(value) {
            val runtimeDirector = Companion.runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 5)) {
                runtimeDirector.invocationDispatch("3d51e3fe", 5, this, value)
                return
            }
            field = value
        }

    // Read-only fields use one index each, running consecutively from 6 here to 21 for
    // app_login_session, so every accessor in the class has its own index under the one key.
    val netState: Int = netState
        get() {
            val runtimeDirector = Companion.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 6)) runtimeDirector.invocationDispatch(
                "3d51e3fe",
                6,
                this,
                *EmptyArgs.EMPTY
            ) as Int else field
        }

    val session: String = session
        get() {
            val runtimeDirector = Companion.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 7)) runtimeDirector.invocationDispatch(
                "3d51e3fe",
                7,
                this,
                *EmptyArgs.EMPTY
            ) as String else field
        }

    val env: Int = env
        get() {
            val runtimeDirector = Companion.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 8)) runtimeDirector.invocationDispatch(
                "3d51e3fe",
                8,
                this,
                *EmptyArgs.EMPTY
            ) as Int else field
        }

    val debugMode: Boolean = debugMode
        get() {
            val runtimeDirector = Companion.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 9)) runtimeDirector.invocationDispatch(
                "3d51e3fe",
                9,
                this,
                *EmptyArgs.EMPTY
            ) as Boolean else field
        }

    // Holds the channel read at construction; a null config, or a null channel in it, falls back
    // to the fixed default string in the constructor.
    val cps: String = cps
        get() {
            val runtimeDirector = Companion.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 10)) runtimeDirector.invocationDispatch(
                "3d51e3fe",
                10,
                this,
                *EmptyArgs.EMPTY
            ) as String else field
        }

    val nodeType: Int = nodeType
        get() {
            val runtimeDirector = Companion.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 11)) runtimeDirector.invocationDispatch(
                "3d51e3fe",
                11,
                this,
                *EmptyArgs.EMPTY
            ) as Int else field
        }

    val sdk_device_id: String = sdk_device_id
        get() {
            val runtimeDirector = Companion.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 12)) runtimeDirector.invocationDispatch(
                "3d51e3fe",
                12,
                this,
                *EmptyArgs.EMPTY
            ) as String else field
        }

    // Taken from System.currentTimeMillis() when the instance is built, unless passed explicitly,
    // so an instance created early and reported later carries its creation time.
    val logTime_ms: Long = logTime_ms
        get() {
            val runtimeDirector = Companion.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 13)) runtimeDirector.invocationDispatch(
                "3d51e3fe",
                13,
                this,
                *EmptyArgs.EMPTY
            ) as Long else field
        }

    // The constructor default turns a null from getString into the same fallback, so the declared
    // non-null String type holds for the stored value.
    val client_language: String = client_language
        get() {
            val runtimeDirector = Companion.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 14)) runtimeDirector.invocationDispatch(
                "3d51e3fe",
                14,
                this,
                *EmptyArgs.EMPTY
            ) as String else field
        }

    val system_language: String = system_language
        get() {
            val runtimeDirector = Companion.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 15)) runtimeDirector.invocationDispatch(
                "3d51e3fe",
                15,
                this,
                *EmptyArgs.EMPTY
            ) as String else field
        }

    // The PlatformFeatures object is built once per instance by the constructor default, so its
    // hardware, CPU, GPU and storage readings date from construction; the getter returns that same
    // object each time unless redirected.
    val platform_features: PlatformFeatures = platform_features
        get() {
            val runtimeDirector = Companion.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 16)) runtimeDirector.invocationDispatch(
                "3d51e3fe",
                16,
                this,
                *EmptyArgs.EMPTY
            ) as PlatformFeatures else field
        }

    val coin_change: Int = coin_change
        get() {
            val runtimeDirector = Companion.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 17)) runtimeDirector.invocationDispatch(
                "3d51e3fe",
                17,
                this,
                *EmptyArgs.EMPTY
            ) as Int else field
        }

    val game_id: String = game_id
        get() {
            val runtimeDirector = Companion.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 18)) runtimeDirector.invocationDispatch(
                "3d51e3fe",
                18,
                this,
                *EmptyArgs.EMPTY
            ) as String else field
        }

    // The suppression covers the cast on the redirected path. Generic types are erased at runtime,
    // so the cast only checks that the result is a List, and wrong element types would show up
    // later, where entries are read.
    @Suppress("UNCHECKED_CAST")
    val abtest_info: List<Map<String, Any?>> = abtest_info
        get() {
            val runtimeDirector = Companion.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 19)) runtimeDirector.invocationDispatch(
                "3d51e3fe",
                19,
                this,
                *EmptyArgs.EMPTY
            ) as List<Map<String, Any?>> else field
        }

    val app_startup_session: String = app_startup_session
        get() {
            val runtimeDirector = Companion.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 20)) runtimeDirector.invocationDispatch(
                "3d51e3fe",
                20,
                this,
                *EmptyArgs.EMPTY
            ) as String else field
        }

    val app_login_session: String = app_login_session
        get() {
            val runtimeDirector = Companion.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 21)) runtimeDirector.invocationDispatch(
                "3d51e3fe",
                21,
                this,
                *EmptyArgs.EMPTY
            ) as String else field
        }

    // Nullable and mutable. The default is null unless UserSession.isAgeGated() returns true, in
    // which case it is UserSession.getAgeGateFlag(). The Int? cast lets a redirected null pass
    // through.
    var lrsag: Int? = lrsag
        get() {
            val runtimeDirector = Companion.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 22)) runtimeDirector.invocationDispatch(
                "3d51e3fe",
                22,
                this,
                *EmptyArgs.EMPTY
            ) as Int? else field
        }
        set(value) {
            val runtimeDirector = Companion.runtimeDirector
            // Index 23 is the last one under this key; as with the other setters, a redirected
            // write leaves the field untouched.
            if (runtimeDirector != null && runtimeDirector.isRedirect("3d51e3fe", 23)) {
                runtimeDirector.invocationDispatch("3d51e3fe", 23, this, value)
                return
            }
            field = value
        }

    // This director is separate from ActionType's, because each class has its own companion field
    // and assigning one does not affect the other. It is null by default, so accessors fall
    // through to the backing fields until it is set.
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
