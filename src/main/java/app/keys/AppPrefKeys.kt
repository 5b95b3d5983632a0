/*
 * Holds preference key strings, numbered environment constants and a few in-process flags, plus
 * AppPrefState, whose values live in its companion object, so every caller reads and writes one
 * shared copy. Each redirectable AppPrefState accessor first asks the RuntimeDirector in m__m
 * whether its call, named by the shared key string and an index used by that method alone, is
 * redirected. If so, it returns invocationDispatch's result cast to the declared type; otherwise
 * it reads or writes the companion field. The environment type and both app keys fall back to
 * RuntimeConfigManager's config until a value is stored, and the super-resolution key depends on
 * CloudConfig.isWelinkApp.
 */
package app.keys

import app.config3.UserSession
import app.runtime.RuntimeConfigManager
import com.landaren.zennorio.BuildConfig
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * 偏好键与应用状态集中定义。
 */
object AppPrefKeys {

    /**
     * The api, welink and sdk groups reuse the same small integers, so a bare stored number does
     * not show which group it came from; only the constant's group name separates them.
     */
    const val apiEnv0 = 0
    const val apiEnv1 = 1
    const val apiEnv2 = 2
    const val apiEnv3 = 3
    const val apiEnv4 = 4
    const val apiEnv5 = 5
    const val apiEnv6 = 6
    const val apiEnv7 = 7

    const val welinkEnv0 = 0
    const val welinkEnv1 = 1
    const val welinkEnv2 = 2
    const val welinkEnv3 = 3
    const val welinkEnv4 = 4
    const val welinkEnv6 = 6

    const val sdkEnv0 = 0
    const val sdkEnv1 = 1
    const val sdkEnv2 = 2
    const val sdkEnv3 = 3
    const val sdkEnv4 = 4
    const val sdkEnv5 = 5
    const val sdkEnv6 = 6
    const val sdkEnv7 = 7
    const val sdkEnv8 = 8
    const val sdkEnv9 = 9
    const val sdkEnv10 = 10
    const val sdkEnv11 = 11

    const val sdkEnv19 = 19
    const val sdkEnv20 = 20

    const val valsKey = "vals"
    const val switchPreviewKey = "key_switch_preview"
    const val debugDirectLinkIp = "debug_directly_link_ip"
    const val debugDirectLinkUserIp = "debug_directly_link_user_ip"
    const val debugEnableDirectLink = "debug_enable_directly_link"

    // C. DirectDispatch
    const val debugDispatchDirectLinkIp = "debug_dispatch_directly_link_ip"
    const val debugDispatchRegionId = "debug_dispatch_directly_region_id"

    // D. DirectDispatch Flag
    const val debugEnableDispatchDirectLink = "debug_enable_dispatch_directly_link"

    // E. 预览、节点、分辨率、气泡等
    const val switchPreviewKeyAlt = "key_switch_preview"
    const val lastEnterNodeKey = "key_node_of_last_time_enter"
    const val startGameResolutionKey = "key_start_game_resolution"
    const val oldResolutionKey = "key_old_resolution"
    const val launchTipVersionKey = "key_version_of_launch_game_tip"
    const val launchTipIndexKey = "key_index_of_launch_game_tip"
    const val badNetworkTipQueueKey = "key_bad_network_tip_queue_data"

    const val v1Key = "v1"

    const val guideKnownCgClickedKey = "key_guide_to_known_cg_clicked"
    const val v2Key = "v2"
    const val guideKnownCgTimestampKey = "key_guide_to_known_cg_timestamp"

    const val v3Key = "v3"

    const val appLocalLanguageCodeKey = "key_app_local_language_code"
    const val magicCode = -104999
    const val gameLanguageCodeKey = "key_game_language_code"
    const val appMaintenanceKey = "app_maintenance"

    const val superResolutionFirstTipKey = "key_super_resolution_first_tip"
    const val blackListKey = "black_list"
    const val superResolutionCompatibleKey = "key_super_resolution_compatible"

    const val apiEnvKey = "api_env_key"
    const val gamepadBluetoothShowKey = "key_gamepad_by_bluetooth_show"
    const val welinkEnvKey = "welink_env_key"
    const val vibrationGuideShowKey = "key_vibration_guide_show"
    const val sdkEnvKey = "sdk_env_key"
    const val qualityCompatibleKey = "key_quality_compatible"

    // L. 画质
    const val qualityModeKey = "key_quality_mode"

    const val rewardZeroNoticeKey = "key_reward_zero_notice"

    /**
     * Alias for the one AppPrefState instance, so callers can reach the shared state through
     * AppPrefKeys.state.
     */
    val state: AppPrefState = AppPrefState.instance

    /**
     * A plain field with no accessor logic; it starts false on every process start and is not
     * persisted here.
     */
    var isStarted = false
    private var backToHome = false
    private var homeLink: String? = null
    /**
     * Both overloads share one name and differ only by the parameter. Calling it with no argument
     * returns the stored flag, which starts false, and calling it with a Boolean replaces that
     * flag.
     */
    fun backToHomeFromDispatch() = backToHome
    fun backToHomeFromDispatch(value: Boolean) { backToHome = value }
    /**
     * Returns null until openDialogHomeLink stores a link; passing null there clears it again.
     */
    fun dialogOpenHomeLink() = homeLink
    fun openDialogHomeLink(link: String?) { homeLink = link }
    /**
     * Public and writable directly, so isUgcRennotro simply mirrors whatever value was last
     * assigned.
     */
    var ugcRennotro = false
    fun isUgcRennotro() = ugcRennotro

    /**
     * The private constructor leaves instance as the only object. Its fields are companion
     * members, so even a second instance would see the same values.
     */
    class AppPrefState private constructor() {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
            val instance: AppPrefState = AppPrefState()

            private var previewEnabled: Boolean = false
            private var directLinkIp: String? = null
            private var directLinkEnabled: Boolean = false
            private var dispatchDirectLinkEnabled: Boolean = false
            private var dispatchLinkFlag: Boolean = false
            private var resolutionFlag: Boolean = false
            private var launchTipFlag: Boolean = false
            private var badNetworkFlag: Boolean = false
            /**
             * Evaluated once, when the companion is first initialized. With default_pts set,
             * getEnvType returns 5 until setEnvType changes it. Otherwise it holds the config's
             * env as it was at that first access, and later config changes do not reach it.
             */
            private var currentEnvType: Int = if (BuildConfig.default_pts) {
                5
            } else {
                RuntimeConfigManager.getConfig().appEnv.env
            }
            /**
             * Null until setAppKey or setPayAppKey; until then the getters read the runtime config
             * in use, which a remote config may replace after start.
             */
            private var appKey: String? = null
            private var payAppKey: String? = null
        }

        // A. 基础状态字段访问器
        fun isPreviewEnabled(): Boolean {
            // The null check comes before the `!!`, so m__m is dereferenced only when set. Index 0
            // belongs to this getter; indexes 0 to 23 are each used by exactly one method under
            // this key, so a new method needs an unused index, and reusing one would send it to
            // another method's dispatch.
            if (m__m != null && m__m!!.isRedirect("-762d619e", 0)) {
                return m__m!!.invocationDispatch(
                    "-762d619e",
                    0,
                    this,
                    *EmptyArgs.EMPTY
                ) as Boolean
            } else {
                return previewEnabled
            }
        }

        // B. 预览与地址设置
        fun setPreviewEnabled(value: Boolean) {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 1)) {
                // In a redirected setter, any value returned by invocationDispatch is ignored and
                // the companion field is left untouched.
                m__m!!.invocationDispatch("-762d619e", 1, this, value)
            } else {
                previewEnabled = value
            }
        }

        fun getDirectLinkIp(): String? {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 2)) {
                return m__m!!.invocationDispatch(
                    "-762d619e",
                    2,
                    this,
                    *EmptyArgs.EMPTY
                ) as String?
            } else {
                return directLinkIp
            }
        }

        fun setDirectLinkIp(value: String?) {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 3)) {
                m__m!!.invocationDispatch("-762d619e", 3, this, value)
            } else {
                directLinkIp = value
            }
        }

        fun isDirectLinkEnabled(): Boolean {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 4)) {
                return m__m!!.invocationDispatch(
                    "-762d619e",
                    4,
                    this,
                    *EmptyArgs.EMPTY
                ) as Boolean
            } else {
                return directLinkEnabled
            }
        }

        fun setDirectLinkEnabled(value: Boolean) {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 5)) {
                m__m!!.invocationDispatch("-762d619e", 5, this, value)
            } else {
                directLinkEnabled = value
            }
        }

        // C. 调度直连
        fun isDispatchLinkFlag(): Boolean {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 6)) {
                return m__m!!.invocationDispatch(
                    "-762d619e",
                    6,
                    this,
                    *EmptyArgs.EMPTY
                ) as Boolean
            } else {
                return dispatchDirectLinkEnabled
            }
        }

        fun setDispatchDirectLinkEnabled(value: Boolean) {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 7)) {
                m__m!!.invocationDispatch("-762d619e", 7, this, value)
            } else {
                dispatchDirectLinkEnabled = value
            }
        }

        fun isDispatchDirectLinkEnabled(): Boolean {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 8)) {
                return m__m!!.invocationDispatch(
                    "-762d619e",
                    8,
                    this,
                    *EmptyArgs.EMPTY
                ) as Boolean
            } else {
                return dispatchLinkFlag
            }
        }

        fun setDispatchLinkFlagValue(value: Boolean) {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 9)) {
                m__m!!.invocationDispatch("-762d619e", 9, this, value)
            } else {
                dispatchLinkFlag = value
            }
        }

        fun isLaunchTipFlag(): Boolean {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 10)) {
                return m__m!!.invocationDispatch(
                    "-762d619e",
                    10,
                    this,
                    *EmptyArgs.EMPTY
                ) as Boolean
            } else {
                return resolutionFlag
            }
        }

        fun setDispatchLinkFlag(value: Boolean) {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 11)) {
                m__m!!.invocationDispatch("-762d619e", 11, this, value)
            } else {
                resolutionFlag = value
            }
        }

        fun isResolutionFlag(): Boolean {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 12)) {
                return m__m!!.invocationDispatch(
                    "-762d619e",
                    12,
                    this,
                    *EmptyArgs.EMPTY
                ) as Boolean
            } else {
                return launchTipFlag
            }
        }

        fun setResolutionFlag(value: Boolean) {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 13)) {
                m__m!!.invocationDispatch("-762d619e", 13, this, value)
            } else {
                launchTipFlag = value
            }
        }

        // E. 网络异常标记
        fun isBadNetworkFlag(): Boolean {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 14)) {
                return m__m!!.invocationDispatch(
                    "-762d619e",
                    14,
                    this,
                    *EmptyArgs.EMPTY
                ) as Boolean
            } else {
                return badNetworkFlag
            }
        }

        fun setBadNetworkFlag(value: Boolean) {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 15)) {
                m__m!!.invocationDispatch("-762d619e", 15, this, value)
            } else {
                badNetworkFlag = value
            }
        }

        // F. 环境配置
        fun getEnvType(): Int {
            // The dispatched result is cast to Int, so a redirect must return a non-null Int, or
            // the cast throws.
            if (m__m != null && m__m!!.isRedirect("-762d619e", 16)) {
                return m__m!!.invocationDispatch(
                    "-762d619e",
                    16,
                    this,
                    *EmptyArgs.EMPTY
                ) as Int
            } else {
                return currentEnvType
            }
        }

        fun setEnvType(value: Int) {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 17)) {
                m__m!!.invocationDispatch("-762d619e", 17, this, value)
            } else {
                currentEnvType = value
            }
        }

        fun getAppKey2(): String {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 18)) {
                return m__m!!.invocationDispatch(
                    "-762d619e",
                    18,
                    this,
                    *EmptyArgs.EMPTY
                ) as String
            } else {
                // The config is read on every call while appKey is null. Because setAppKey takes a
                // non-null String, once a key is stored the fallback is never used again; for
                // example, after setAppKey("a") this returns "a" whatever the config holds.
                return appKey ?: RuntimeConfigManager.getConfig().appEnv.appKey
            }
        }

        fun setAppKey(value: String) {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 19)) {
                m__m!!.invocationDispatch("-762d619e", 19, this, value)
            } else {
                appKey = value
            }
        }

        fun getPayAppKey2(): String {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 20)) {
                return m__m!!.invocationDispatch(
                    "-762d619e",
                    20,
                    this,
                    *EmptyArgs.EMPTY
                ) as String
            } else {
                // Works like getAppKey2 but with its own field. Setting one key leaves the other
                // still falling back to the config's payAppKey.
                return payAppKey ?: RuntimeConfigManager.getConfig().appEnv.payAppKey
            }
        }

        fun setPayAppKey(value: String) {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 21)) {
                m__m!!.invocationDispatch("-762d619e", 21, this, value)
            } else {
                payAppKey = value
            }
        }

        /** The dispatch requests are signed with the session's sign key. */
        fun getSignKey(): String = UserSession.getSignKey()

        /**
         * Inside AppPrefState this property shadows the outer constant v1Key ("v1").
         * AppPrefKeys.v1Key is the literal key name, while state.v1Key calls
         * UserSession.getSignKey on each read and caches nothing. Neither this property nor
         * getSignKey passes through m__m.
         */
        val v1Key: String get() = getSignKey()

        fun getSuperResolutionKey(): String {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 22)) {
                return m__m!!.invocationDispatch(
                    "-762d619e",
                    22,
                    this,
                    *EmptyArgs.EMPTY
                ) as String
            } else {
                // Only CloudConfig.isWelinkApp picks the literal, and it is checked on each call,
                // so the result follows that flag's current value.
                // FunctionKeyResolver.getSuperResolutionKey returns different strings and is a
                // separate lookup.
                return if (CloudConfig.isWelinkApp) "key_super_resolution" else "key_super_resolution_mihoyo"
            }
        }

        fun isNapCn(): Boolean {
            if (m__m != null && m__m!!.isRedirect("-762d619e", 23)) {
                return m__m!!.invocationDispatch(
                    "-762d619e",
                    23,
                    this,
                    *EmptyArgs.EMPTY
                ) as Boolean
            } else {
                return "nap_cn".contains("nap")
            }
        }
    }
}
