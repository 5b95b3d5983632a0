/*
 * Holds SDK identity and environment state for the whole process in a singleton. initSDKInfo fills
 * the private fields from ConfigCenter, app resources and the device, and callers then read them
 * through getters and accessors built on priorityValue, where a non-empty value in callerInfo wins
 * over the configured one. updateWithEnv and updateWithEnvAndGameBiz later replace envInfo and
 * callerInfo.gameBiz when the environment changes. initZennoRioDeviceInfo records third-party
 * cloud device data, which changes clientType and the device id that initDeviceId picks. Each
 * method and most property accessors first ask m__m whether their index is redirected and, if so,
 * return what invocationDispatch gives instead of running their own body.
 */
package com.landaren.combo.info

import android.content.Context
import android.content.pm.ActivityInfo
import android.text.TextUtils
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.config.EnvConfig
import com.landaren.combo.utils.PackageAreaEnvUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.XDeviceUtils
import com.landaren.hotfix.runtime.patch.EmptyArgs
import java.net.URLEncoder
import java.util.Locale

object SDKInfo {
    /**
     * When non-null, m__m is consulted with a fixed index per accessor or method; a redirected
     * index sends the call to invocationDispatch with this object and the arguments, and the
     * result is cast to the expected type.
     */
    @JvmField
    var m__m: RuntimeDirector? = null
    /**
     * These are the values compared against clientType: 2 is the default, 8 makes isZennoRio true,
     * and 27 and 28 are set by initZennoRioDeviceInfo and make initDeviceId prefer the cloud did.
     */
    const val CLIENT_ANDROID: Int = 2
    const val CLIENT_MIHOYO_CLOUD: Int = 8
    const val CLIENT_DOUYIN_CLOUD_IOS: Int = 27
    const val CLIENT_DOUYIN_CLOUD_ANDROID: Int = 28

    /**
     * Only initSDKInfo, updateWithEnv and updateWithEnvAndGameBiz assign this. Reading envInfo
     * before one of them runs throws UninitializedPropertyAccessException unless the getter is
     * redirected.
     */
    private lateinit var envInfoField: EnvInfo
    val envInfo: EnvInfo
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                return runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) as EnvInfo
            }
            return envInfoField
        }

    var supportAgeGate: Boolean = false
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                return runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as Boolean
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, arrayOf(value))
            } else {
                field = value
            }
        }

    /**
     * Built once when SDKInfo is first accessed, which already calls ConfigCenter.currentConfig().
     * Every argument is empty except the fifth, which is en for an oversea config and zh-cn
     * otherwise. Its fields act as caller overrides: any non-empty one is preferred by
     * priorityValue over the value initSDKInfo stored.
     */
    val callerInfo = CallerInfo(
        "",
        "",
        "",
        "",
        if (ConfigCenter.currentConfig().isOversea()) {
            "en"
        } else {
            "zh-cn"
        },
        "",
        ""
    )
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as CallerInfo
            }
            return field
        }


    /**
     * Defaults to CLIENT_ANDROID (2). initSDKInfo sets it from client_type, and
     * initZennoRioDeviceInfo may set it to 27 or 28.
     */
    var clientType: Int = CLIENT_ANDROID
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                return runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY) as Int
            }
            return field
        }
        private set
    /**
     * Stays 1 until initSDKInfo reads channel_id. isCloudSubChannel requires it to be 1.
     */
    var channelId: Int = 1
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                return runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY) as Int
            }
            return field
        }
        private set

    /**
     * sub_channel_id 0 or 1 为非渠道包（官方推荐的默认值）
     */
    private var subChannelId: Int = 1

    /**
     * Reads sub_channel_id when SDKInfo is first accessed, so subChannelId() has a value before
     * initSDKInfo. A non-numeric value makes parseInt throw; the trace is printed and the default
     * 1 remains.
     */
    init {
        try {
            subChannelId = ConfigCenter.runtimeConfig().extensionValue("sub_channel_id")?.let {
                Integer.parseInt(it)
            } ?: 1
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The default 0 equals ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so before initSDKInfo this
     * reads as landscape.
     */
    var orientation: Int = 0
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
                return runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY) as Int
            }
            return field
        }
        private set
    /**
     * Empty until initSDKInfo runs, which falls back to comboVersion when channel_version is
     * absent.
     */
    var channelVersion: String = ""
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
                return runtimeDirector.invocationDispatch(7, this, EmptyArgs.EMPTY) as String
            }
            return field
        }
        private set
    var comboVersion: String = "0.0.0"
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
                return runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY) as String
            }
            return field
        }
        private set
    /**
     * Only initSDKInfo sets this. game() and targetGame() pass it to priorityValue as an argument,
     * which is evaluated eagerly, so calling them earlier throws even when callerInfo.game is
     * non-empty.
     */
    private lateinit var game: String
    private var gameBiz: String = ""
    private var domainPrefix: String = ""
    private var deviceId: String = ""

    var unityVersion: String? = null
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
                return runtimeDirector.invocationDispatch(9, this, EmptyArgs.EMPTY) as String?
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
                runtimeDirector.invocationDispatch(18, this, arrayOf(value))
            } else {
                field = value
            }
        }

    /**
     * Null when ComboInternal has no passport platform internal; initSDKInfo is its only writer.
     */
    var portePlatformVersion: String? = null
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
                return runtimeDirector.invocationDispatch(10, this, EmptyArgs.EMPTY) as String?
            }
            return field
        }
        private set

    var payPlatformVersion: String? = null
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
                return runtimeDirector.invocationDispatch(11, this, EmptyArgs.EMPTY) as String?
            }
            return field
        }
        private set

    private var currentPackageArea = "cn"
    /**
     * Note: 三方云渠道服信息
     */
    var zennoRioDeviceInfo: ThirdPartyZennoRioDeviceInfo? = null
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
                return runtimeDirector.invocationDispatch(
                    16,
                    this,
                    EmptyArgs.EMPTY
                ) as ThirdPartyZennoRioDeviceInfo?
            }
            return field
        }
        private set

    /**
     * Must run before envInfo, game() or targetGame() are read. It loads the config for the env
     * chosen by PackageAreaEnvUtils and fills every private field from it and from runtime
     * extension values. Nothing here catches the NumberFormatException that parseInt throws on a
     * non-numeric channel_id, client_type or sub_channel_id, so such a value aborts the remaining
     * setup.
     */
    fun initSDKInfo(context: Context) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector.invocationDispatch(12, this, arrayOf(context))
        } else {
            val env = PackageAreaEnvUtils.getDefaultConfigEnv(context)
            val config = ConfigCenter.loadConfig(env)
            val runtimeConfig = ConfigCenter.runtimeConfig()
            comboVersion = "2.47.0"
            payPlatformVersion = ComboInternal.payPlatformInternal()?.getPayPlatformVersion()
            portePlatformVersion = ComboInternal.passportPlatformInternal()?.getPortePlatformVersion()
            channelId = runtimeConfig.extensionValue("channel_id")?.let {
                Integer.parseInt(it)
            } ?: 1
            // This copies the just-assigned channelId into the extern context, so it must follow
            // that assignment; with no extern context it does nothing.
            ExternModulesManager.getComboExternContext()?.let {
                it.channelId = channelId
            }
            // A null domainPrefix in the config is stored as empty, so domainPrefix() then falls
            // through to an empty result unless callerInfo supplies one.
            domainPrefix = config.domainPrefix ?: ""
            gameBiz = config.gameBiz
            orientation = if (config.horizontal) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            // This overwrites any clientType that an earlier initZennoRioDeviceInfo call set.
            clientType = runtimeConfig.load("client_type")?.let {
                Integer.parseInt(it)
            } ?: CLIENT_ANDROID
            // Reads sub_channel_id again and replaces what the init block stored; a missing key
            // resets it to 1.
            subChannelId = runtimeConfig.extensionValue("sub_channel_id")?.let {
                Integer.parseInt(it)
            } ?: 1
            // This must follow the clientType assignment because initDeviceId branches on
            // clientType. Since clientType was just reloaded from client_type, a did from an
            // earlier initZennoRioDeviceInfo is used only when client_type itself is 27 or 28.
            initDeviceId(context)
            game = ConfigCenter.runtimeConfig().game()
            channelVersion = ConfigCenter.runtimeConfig().extensionValue("channel_version")
                ?: comboVersion
            envInfoField = config.toEnvInfo()
            // getIdentifier returns 0 when combo_sdk_area is missing, and getString(0) then throws
            // Resources.NotFoundException. The exception is caught, so currentPackageArea stays cn
            // and officialPackageChannelId returns 1.
            try {
                val resId = context.resources.getIdentifier(
                    "combo_sdk_area", "string",
                    context.packageName.toString()
                )
                currentPackageArea = context.resources.getString(resId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Writes the caller override, so gameBiz() returns this gameBiz whenever it is non-empty, and
     * stores an EnvInfo loaded for both arguments. Neither this method nor updateWithEnv touches
     * the private fields that initSDKInfo filled.
     */
    fun updateWithEnvAndGameBiz(env: Int, gameBiz: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(20)) {
            runtimeDirector.invocationDispatch(20, this, arrayOf(env, gameBiz))
        } else {
            callerInfo.gameBiz = gameBiz
            envInfoField = envInfoByEnvAndGameBiz(env, gameBiz)
        }
    }

    /**
     * Unlike updateWithEnvAndGameBiz, this takes gameBiz from the config loaded for env rather
     * than from an argument.
     */
    fun updateWithEnv(env: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
            runtimeDirector.invocationDispatch(19, this, arrayOf(env))
        } else {
            val config = ConfigCenter.loadConfig(env)
            callerInfo.gameBiz = config.gameBiz
            envInfoField = config.toEnvInfo()
        }
    }

    /**
     * Builds an EnvInfo without storing it; updateWithEnvAndGameBiz stores its result.
     */
    fun envInfoByEnvAndGameBiz(env: Int, gameBiz: String): EnvInfo {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(21)) {
            return runtimeDirector.invocationDispatch(
                21,
                this,
                arrayOf(env, gameBiz)
            ) as EnvInfo
        } else {
            return ConfigCenter.loadConfig(env, gameBiz).toEnvInfo()
        }
    }

    /**
     * Prefers a non-empty callerInfo.deviceId over the id from initDeviceId, then URL-encodes it
     * with the one-argument URLEncoder.encode, which uses the platform default charset. For
     * example, "a b" comes back as "a+b". Before initDeviceId, with no override, the result is
     * empty.
     */
    fun deviceId(): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(23)) {
            return runtimeDirector.invocationDispatch(23, this, EmptyArgs.EMPTY) as String
        } else {
            return URLEncoder.encode(
                priorityValue(
                    callerInfo.deviceId,
                    deviceId
                )
            )
        }
    }

    /**
     * Returns callerInfo.domainPrefix when it is non-empty. Otherwise it returns the configured
     * prefix, which is empty before initSDKInfo or when the config has none.
     */
    fun domainPrefix(): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(24)) {
            return runtimeDirector.invocationDispatch(24, this, EmptyArgs.EMPTY) as String
        } else {
            return priorityValue(
                callerInfo.domainPrefix,
                domainPrefix
            )
        }
    }

    /**
     * isNap builds on this result, so a caller override set by either update method also changes
     * isNap.
     */
    fun gameBiz(): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(25)) {
            return runtimeDirector.invocationDispatch(25, this, EmptyArgs.EMPTY) as String
        } else {
            return priorityValue(
                callerInfo.gameBiz,
                gameBiz
            )
        }
    }

    fun game(): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(26)) {
            return runtimeDirector.invocationDispatch(26, this, EmptyArgs.EMPTY) as String
        } else {
            return priorityValue(
                callerInfo.game,
                game
            )
        }
    }

    /**
     * Uses the same selection as game() but has its own redirect index 22, so the two can differ
     * only through redirection.
     */
    fun targetGame(): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(22)) {
            return runtimeDirector.invocationDispatch(22, this, EmptyArgs.EMPTY) as String
        } else {
            return priorityValue(
                callerInfo.game,
                game
            )
        }
    }

    /**
     * Returns the three-letter ISO country of the default locale. getISO3Country gives an empty
     * string for a locale without a country and throws MissingResourceException when no
     * three-letter code exists, so this never returns null.
     */
    fun countryCode(): String? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(29)) {
            return runtimeDirector.invocationDispatch(29, this, EmptyArgs.EMPTY) as String?
        } else {
            return Locale.getDefault().isO3Country
        }
    }

    /**
     * Returns t1 when accept(t1) holds, otherwise t2. The default accept ignores its parameter and
     * tests the captured t1 with TextUtils.isEmpty; for example, ("", "abc") gives abc and ("x",
     * "abc") gives x. No caller in this object passes its own accept.
     */
    private fun priorityValue(
        t1: String,
        t2: String,
        accept: (String) -> Boolean = {
            !TextUtils.isEmpty(t1)
        }
    ): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(32)) {
            return runtimeDirector.invocationDispatch(
                32,
                this,
                arrayOf(t1, t2, accept)
            ) as
                String
        } else {
            return if (accept(t1)) {
                t1
            } else {
                t2
            }
        }
    }

    /**
     * Uses callerInfo.gameVersion when it is non-empty. Otherwise it reads the app's versionName
     * through PackageManager and returns empty if the lookup throws or the name is null. The inner
     * return exits the function with the same value the if branch would produce.
     */
    fun getGameVersion(context: Context): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            return runtimeDirector.invocationDispatch(17, this, arrayOf(context)) as String
        } else {
            val callerInfo = callerInfo
            return if (callerInfo.gameVersion.isEmpty()) {
                var versionName = ""
                try {
                    versionName = context.packageManager.getPackageInfo(
                        context.packageName,
                        0
                    ).versionName ?: ""
                } catch (e: Exception) {
                }
                return versionName
            } else {
                callerInfo.gameVersion
            }
        }
    }


    /**
     * 初始化 DeviceId
     */
    fun initDeviceId(context: Context) {
        // The result depends on both clientType and zennoRioDeviceInfo at call time, so calling
        // this again after initZennoRioDeviceInfo is what makes a new did take effect.
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, this, arrayOf(context))
        } else {
            // The two third-party cloud types prefer the did from zennoRioDeviceInfo and fall
            // back to the local device id when it is null.
            deviceId = when (clientType) {
                CLIENT_DOUYIN_CLOUD_ANDROID, CLIENT_DOUYIN_CLOUD_IOS -> {
                    zennoRioDeviceInfo?.did
                        ?: DeviceUtils.getDeviceID(context.applicationContext)
                }
                else -> {
                    DeviceUtils.getDeviceID(context.applicationContext)
                }
            }
        }
    }

    /**
     * 可初始化调用
     */
    fun initZennoRioDeviceInfo(zennoRioDeviceInfo: ThirdPartyZennoRioDeviceInfo?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            runtimeDirector.invocationDispatch(14, this, arrayOf(zennoRioDeviceInfo))
        } else {
            // A null argument is ignored, so earlier device info and clientType are kept.
            if (zennoRioDeviceInfo != null) {
                this.zennoRioDeviceInfo = zennoRioDeviceInfo
                // osType may be null here, and a null or unlisted osType leaves clientType
                // unchanged. The _ANDROID and _UNKNOWN types map to 28 and _IOS to 27. Because
                // initSDKInfo reloads clientType, this mapping lasts only when the call comes
                // after initSDKInfo.
                zennoRioDeviceInfo.osType.let {
                    if (
                        it == ThirdPartyCloudClientType.DOUYIN_ANDROID.typeStr ||
                        it == ThirdPartyCloudClientType.DOUYIN_UNKNOWN.typeStr
                    ) {
                        clientType = CLIENT_DOUYIN_CLOUD_ANDROID
                    } else if (it == ThirdPartyCloudClientType.DOUYIN_IOS.typeStr) {
                        clientType = CLIENT_DOUYIN_CLOUD_IOS
                    }
                }
                zennoRioDeviceInfo.osType?.let {
                    XDeviceUtils.setDeviceName(it)
                }
                // The oaid is passed on only when both the value and ComboInternal's OAID internal
                // exist; it is not kept in this object.
                zennoRioDeviceInfo.oaid?.let {
                    ComboInternal.oaidInternal()?.setOAID(it)
                }
            }
        }
    }

    /**
     * 判断是否为云游戏
     */
    fun isZennoRio(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(27)) {
            return runtimeDirector.invocationDispatch(27, this, EmptyArgs.EMPTY) as Boolean
        } else {
            // True only for clientType 8; the third-party values 27 and 28 do not count.
            return clientType == CLIENT_MIHOYO_CLOUD
        }
    }

    /**
     * 是否为三方云渠道
     */
    fun isCloudSubChannel(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            return runtimeDirector.invocationDispatch(15, this, EmptyArgs.EMPTY) as Boolean
        } else {
            // Uses subChannelId() rather than the raw field, so a stored 1 is first mapped to 0 or
            // 1 by package area. Only a stored 9 passes this test.
            return channelId == 1 && subChannelId() == 9
        }
    }

    fun isNap(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(33)) {
            return runtimeDirector.invocationDispatch(33, this, EmptyArgs.EMPTY) as Boolean
        } else {
            // The prefix test ignores case and uses Locale.ROOT, so lowercasing does not depend on
            // the device locale. For example, NAP_CN becomes nap_cn and matches.
            return gameBiz().lowercase(Locale.ROOT).startsWith("nap_")
        }
    }

    /**
     * Translates the stored default 1 through officialPackageChannelId: an os package reports 0
     * and any other area reports 1. Every other value, including 0, is returned unchanged.
     */
    fun subChannelId(): Int {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(28)) {
            return runtimeDirector.invocationDispatch(28, this, EmptyArgs.EMPTY) as Int
        } else {
            /**
             * 官方默认渠道下推荐设为 1
             */
            return if (subChannelId == 1) {
                officialPackageChannelId()
            } else {
                subChannelId
            }
        }
    }

    /**
     * currentPackageArea stays cn until initSDKInfo reads the resource, so before that this
     * returns 1.
     */
    private fun officialPackageChannelId(): Int {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(30)) {
            return runtimeDirector.invocationDispatch(30, this, EmptyArgs.EMPTY) as Int
        } else {
            /**
             * 区分国内渠道包、海外渠道包
             */
            return if ("os" == currentPackageArea) {
                0
            } else {
                1
            }
        }
    }


    /**
     * Copies only env, appId and appKey from the config. When redirected, SDKInfo is the dispatch
     * receiver and the EnvConfig travels in the arguments.
     */
    private fun EnvConfig.toEnvInfo(): EnvInfo {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(31)) {
            return runtimeDirector.invocationDispatch(31, this@SDKInfo, arrayOf(this)) as EnvInfo
        } else {
            return EnvInfo(
                env = this.env,
                appId = this.appId,
                appKey = this.appKey
            )
        }
    }
}
