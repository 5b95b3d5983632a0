/*
 * Keeps process-wide launch state in one object with plain, unsynchronized vars. setDispatchInfo
 * stores a dispatch result and starts the 45 s window, and reset drops the message after use. The
 * cloud bitrate config and the preferences feed getSelectedBitrateItem. Debug setters fill private
 * flags and the shared defaultParams map. buildLaunchJson merges all of these into one JSON
 * string, and getCmdLine picks between that string and a raw debug command. The refresh methods
 * parse Box values and fall back when parsing fails.
 */
package app.launch2

import android.app.Activity
import android.content.Context
import app.dialog3.SdkHolderLocator
import app.util.PreferenceUtils2
import app.util2.AppContextHolder
import com.landaren.gamecloud.playcenter.entity.BitrateConfig
import com.landaren.gamecloud.playcenter.entity.BitrateItem
import com.landaren.gamecloud.playcenter.entity.FloatMlRecyclerViewBean
import com.landaren.zennorio.interfaces.Notification
import com.landaren.zennorio.interfaces.NotifyMessage
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.google.gson.Gson
import com.landaren.gamecloud.playcenter.entity.NetStateConfig
import com.landaren.gamecloud.playcenter.entity.SensorLevels
import com.landaren.zennorio.commonlib.config.Box
import org.json.JSONObject

/**
 * Also named LaunchConfig by its callers (import alias).
 * Holds what the next game launch is built from: the dispatch result waiting to start the game
 * screen, the node, the picture settings (fps, bitrate gear, stream size) and the debug overrides
 * of the command line, and builds the launcher JSON the dispatch request carries.
 */
object LaunchCmdBuilder {

    /**
     * JvmField on an object property makes it a static field, so Java code can write
     * LaunchCmdBuilder.instance for the same object that INSTANCE holds.
     */
    @JvmField val instance = this

    /**
     * Preference key of the last chosen fps; getLastSelectFps reads it and treats 0 or a negative
     * value as unset.
     */
    private const val KEY_LAST_SELECT_FPS = "mihoyo_app_last_select_fps"
    /**
     * Preference key holding the last chosen bitrate gear id as a string, which is matched against
     * each item's id.toString().
     */
    private const val KEY_LAST_SELECT_ML_ID = "mihoyo_app_last_select_ml_id"
    /**
     * Fallback fps when nothing valid is stored, so getLastSelectFps, and buildLaunchJson with fps
     * unset, then yield 60.
     */
    private const val DEFAULT_FPS = 60

    // 调度结果，等待进入游戏
    var dispatchMessage: String = ""
    /**
     * Epoch millis of the dispatch; 0 means none, and isLaunchInTime counts that as in time.
     * Example: set at T and checked at T+46000 gives false.
     */
    var launchTimestamp: Long = 0
    var payOrderId: String = ""
    var payPlatform: Int = 0
    var superResolution: Boolean = false

    /** True while the game screen is playing. */
    var playing: Boolean = false
    /**
     * Read-only view of playing.
     */
    val isPlaying get() = playing

    // 节点
    var ip: String = ""
    var port: String = ""
    /**
     * Set to the dispatch timestamp by setDispatchInfo and, unlike launchTimestamp, not cleared by
     * clearLaunchTime.
     */
    var syncTime: Long = 0
    var codec: Int = 0
    private var configPath: String = ""

    /**
     * JvmName is needed because the ip property already produces a JVM getter named getIp; from
     * Java, ipValue() and getIp() return the same field.
     */
    @JvmName("ipValue") fun getIp() = ip
    @JvmName("codecValue") fun getCodec() = codec
    @JvmName("syncTimeValue") fun getSyncTime() = syncTime

    /** A dispatched launch goes stale after 45 s. */
    fun isLaunchInTime() = launchTimestamp == 0L || System.currentTimeMillis() - launchTimestamp <= 45000
    /**
     * After this call, isLaunchInTime returns true again, because a zero timestamp counts as no
     * pending deadline.
     */
    fun clearLaunchTime() { launchTimestamp = 0 }

    /** The stream SDK version loaded, and the codec the stream reports. */
    var cfConfig: String = ""
    var codecName: String = "H265"

    /**
     * Stored as given and sent as config_path by buildLaunchJson.
     */
    fun setConfigPath(path: String) { configPath = path }
    fun getConfigPath() = configPath

    /**
     * The timestamp starts the 45 s window and also becomes syncTime, while reset later clears
     * only the message and order fields.
     */
    fun setDispatchInfo(sdkMsg: String, timestamp: Long, orderId: String, platform: Int, superResolution: Boolean) {
        dispatchMessage = sdkMsg
        launchTimestamp = timestamp
        syncTime = timestamp
        payOrderId = orderId
        payPlatform = platform
        this.superResolution = superResolution
    }

    /** Drops the pending launch so it starts at most once; the launch time stays for the game screen's check. */
    fun reset() {
        dispatchMessage = ""
        payOrderId = ""
        payPlatform = 0
        superResolution = false
    }

    // 画面
    private var fps = 0
    /**
     * Only stored and returned here; it does not enter buildLaunchJson, whose connectType comes
     * from defaultParams.
     */
    private var connectType = 0
    /**
     * Starts at -1 until setSelectedId is called.
     */
    private var selectedId = -1
    /** The stream size the launch's pipeline probe gave, sent as the dispatch request's resolution. */
    var streamingWidth = 0
    var streamingHeight = 0

    fun setFps(fps: Int) { this.fps = fps }
    fun getFps() = fps
    fun setConnectType(type: Int) { connectType = type }
    fun getConnectType() = connectType
    fun setSelectedId(id: Int) { selectedId = id }
    fun getSelectedId() = selectedId
    fun getDefaultFps() = DEFAULT_FPS

    /**
     * Example: a stored 0, or a missing value read as 0, gives 60; a stored 30 gives 30.
     */
    fun getLastSelectFps(context: Context): Int =
        PreferenceUtils2.getInt(context, KEY_LAST_SELECT_FPS, 0).takeIf { it > 0 } ?: DEFAULT_FPS

    fun getActivityResolution(activity: Activity): IntArray = utils.getActivityResolution(activity)

    /** The stream the device can decode at the activity's size, in the fields the launch tasks read. */
    class StartPipeline(
        val isSupportedCopy: Boolean,
        val streamingWidthCopy: Int,
        val streamingHeightCopy: Int,
        val supportSuperResolutionCopy: Boolean,
        val isH264Copy: Boolean,
    )

    /**
     * When SdkHolderLocator has no service, the SDK's default result is used, so a probe always
     * yields a StartPipeline; its fields are copied one to one.
     */
    fun probeStartPipeline(activity: Activity): StartPipeline {
        val result = SdkHolderLocator.getService()?.probePipeline(getActivityResolution(activity))
            ?: SdkHolderService.VideoPipelineResult.defaultResult()
        return StartPipeline(result.isSupported, result.streamingWidth, result.streamingHeight, result.supportSuperResolution, result.isH264)
    }

    // 码率档位
    var bitrateConfig: BitrateConfig? = null
        private set
    private var bitrateItems: List<FloatMlRecyclerViewBean> = emptyList()

    /**
     * bitrateConfig is assigned first so that getSelectedBitrateItem picks from the new list. Each
     * gear becomes a bean whose ml equals its top, and selected is true for items whose id equals
     * the chosen one. A null config empties the list.
     */
    fun updateBitrateItems(config: BitrateConfig?) {
        bitrateConfig = config
        val selected = getSelectedBitrateItem()
        bitrateItems = config?.bitrateList.orEmpty().map { item ->
            FloatMlRecyclerViewBean().apply {
                name = item.name
                name_i18n = item.name_i18n ?: ""
                bottom = item.bottom
                top = item.top
                ml = item.top
                id = item.id
                this.selected = item.id == selected?.id
            }
        }
    }

    fun updateBitrateConfig(config: BitrateConfig?) = updateBitrateItems(config)
    fun getBitrateItems() = bitrateItems
    /**
     * The same list as getBitrateItems, replaced rather than changed by each update.
     */
    val mlList get() = bitrateItems

    /** The gear the player picked last, else the config's default gear. */
    fun getSelectedBitrateItem(): BitrateItem? {
        // No config yields null, which makes getBitrateGear and getCodeRate return 0.
        val list = bitrateConfig?.bitrateList ?: return null
        // Ids are compared as text. Example: a stored "3" with gears 1 and 2 and defaultGear 2
        // picks gear 2; with no defaultGear match, it picks gear 1.
        val lastId = PreferenceUtils2.getString(AppContextHolder.app, KEY_LAST_SELECT_ML_ID)
        return list.firstOrNull { it.id.toString() == lastId }
            ?: list.firstOrNull { it.id == bitrateConfig?.defaultGear?.toLong() }
            ?: list.firstOrNull()
    }

    fun getBitrateGear(): Long = getSelectedBitrateItem()?.id ?: 0
    /**
     * The chosen gear's top is sent as the launch JSON's bitrate.
     */
    fun getCodeRate(): Int = getSelectedBitrateItem()?.top ?: 0

    // 通知
    var notifications: MutableList<Notification>? = null
    private var notifyMessages: List<NotifyMessage> = emptyList()

    /**
     * JvmName avoids a clash with the JVM setter and getter that the notifications property
     * already produces.
     */
    @JvmName("setNotificationList") fun setNotifications(list: MutableList<Notification>) { notifications = list }
    @JvmName("notificationList") fun getNotifications() = notifications
    fun getPopups() = notifications
    fun setNotifyMessages(messages: List<NotifyMessage>) { notifyMessages = messages }

    // 调试
    private val defaultParams: MutableMap<String, Any> = mutableMapOf(
        "ip" to "", "port" to "", "cf" to "", "gamePath" to "", "wlEnv" to "1", "gameId" to "", "connectType" to 0
    )
    /**
     * The debug flags below are plain fields; most are written into buildLaunchJson, each under
     * its own key.
     */
    private var keepAlive = false
    private var mlEnabled = false
    private var forceSdkCmdLine = false
    private var directLinkCmd = ""
    private var forceDirectLink = false
    private var bitrateSwitching = false
    private var autoSelectEnabled = false
    private var sdkCmdLine = ""
    private var wlEnvironment = ""
    private var resolutionLocked = false
    /**
     * Starts true, unlike the other flags; isLinkReady and isGamepadEnabledOrDefault both return
     * it.
     */
    private var linkReady = true
    private var clipboardDelay = 0L
    private var rtcSdkConfig = ""
    private var highBitrate = false
    private var lowLatency = false
    private var dispatchUrl = ""
    private var fpsFixed = false
    private var gameVersion = ""
    private var gameChannel = ""
    private var floatMenuEnabled = false
    private var floatMenuVisible = false
    private var vipUser = false
    private var gameLanguageCode = ""
    private var startGameTime = 0L
    private var debugKeepAliveDuration = ""
    var isNetSwitched = false
    /**
     * Separate from the defaultParams gameId entry, which getGameIdentifier and the launch JSON
     * use.
     */
    var gameId = ""

    /**
     * All three accessors return the same mutable map, so entries that callers put there appear in
     * the next buildLaunchJson.
     */
    fun getDefaultParams() = defaultParams
    val launchParams get() = defaultParams
    @JvmName("launchParamsMap") fun getLaunchParams() = defaultParams
    /**
     * Reads the map's gameId entry, not the gameId property; an absent entry turns into the text
     * null.
     */
    fun getGameIdentifier() = defaultParams["gameId"].toString()
    fun setKeepAlive(enabled: Boolean) { keepAlive = enabled }
    fun isKeepAlive() = keepAlive
    fun setMlEnabled(enabled: Boolean) { mlEnabled = enabled }
    fun isMlEnabled() = mlEnabled
    fun setForceSdkCmdLine(enabled: Boolean) { forceSdkCmdLine = enabled }
    fun isForceSdkCmdLine() = forceSdkCmdLine
    /**
     * True whenever a command is set, regardless of the forceSdkCmdLine flag.
     */
    fun isSdkCmdLineEnabled() = sdkCmdLine.isNotEmpty()
    fun setSdkCmdLine(cmd: String) { sdkCmdLine = cmd }
    fun getSdkCmdLine() = sdkCmdLine
    fun setDirectLinkCmd(cmd: String) { directLinkCmd = cmd }
    fun setForceDirectLink(enabled: Boolean) { forceDirectLink = enabled }
    fun isForceDirectLink() = forceDirectLink
    fun setBitrateSwitching(enabled: Boolean) { bitrateSwitching = enabled }
    fun isBitrateSwitching() = bitrateSwitching
    fun setAutoSelectEnabled(enabled: Boolean) { autoSelectEnabled = enabled }
    fun isAutoSelectEnabled() = autoSelectEnabled
    fun setWlEnvironment(env: String) { wlEnvironment = env }
    fun getWlEnvironment() = wlEnvironment
    fun setResolutionLocked(locked: Boolean) { resolutionLocked = locked }
    fun isResolutionLocked() = resolutionLocked
    fun setLinkReady(ready: Boolean) { linkReady = ready }
    fun isLinkReady() = linkReady
    fun isGamepadEnabledOrDefault() = linkReady
    fun setSdkCommandLine(cmd: String) = setSdkCmdLine(cmd)
    fun setUseSdkCmdLine(enabled: Boolean) = setForceSdkCmdLine(enabled)
    fun setHighBitrateEnabled(enabled: Boolean) { highBitrate = enabled }
    fun setLowLatency(enabled: Boolean) { lowLatency = enabled }
    fun setDispatchUrl(url: String) { dispatchUrl = url }
    fun setFpsFixed(fixed: Boolean) { fpsFixed = fixed }
    fun setGameVersion(version: String) { gameVersion = version }
    fun setGameChannel(channel: String) { gameChannel = channel }
    fun setFloatMenuEnabled(enabled: Boolean) { floatMenuEnabled = enabled }
    fun setFloatMenuVisible(visible: Boolean) { floatMenuVisible = visible }
    fun setVipUser(vip: Boolean) { vipUser = vip }
    fun setClipboardDelay(delay: Long) { clipboardDelay = delay }
    fun getClipboardResponseDelay() = clipboardDelay
    fun saveGameLanguageCode(code: String) { gameLanguageCode = code }
    fun setStartGameTime(time: Long) { startGameTime = time }
    fun getDebugKeepAliveDuration() = debugKeepAliveDuration
    fun setRtcSdkConfig(config: String) { rtcSdkConfig = config }

    /** The launcher parameters sent with the dispatch request, as JSON. */
    fun buildLaunchJson(activity: Context, width: Int, height: Int): String {
        // Defaults are written first, so any map entry that shares a key with a later put, such as
        // a fps entry, is overwritten by the computed value.
        val json = JSONObject()
        defaultParams.forEach { (k, v) -> json.put(k, v) }
        json.put("width", width)
        json.put("height", height)
        // An unset fps of 0 falls back to the stored choice: a stored 30 gives 30, and nothing
        // stored gives 60.
        json.put("fps", if (fps > 0) fps else getLastSelectFps(activity))
        json.put("bitrate", getCodeRate())
        json.put("config_path", configPath)
        json.put("keep_alive", keepAlive)
        json.put("ml", mlEnabled)
        json.put("bitrate_switching", bitrateSwitching)
        json.put("auto_select", autoSelectEnabled)
        json.put("resolution_locked", resolutionLocked)
        json.put("link_ready", linkReady)
        json.put("clipboard_delay", clipboardDelay)
        // direct_link goes in only when it is forced and the command is non-empty; the optional
        // keys below are likewise left out when empty rather than sent blank.
        if (forceDirectLink && directLinkCmd.isNotEmpty()) json.put("direct_link", directLinkCmd)
        if (sdkCmdLine.isNotEmpty()) json.put("sdk_cmd_line", sdkCmdLine)
        if (wlEnvironment.isNotEmpty()) json.put("wl_env", wlEnvironment)
        if (rtcSdkConfig.isNotEmpty()) json.put("rtc_sdk_config", rtcSdkConfig)
        json.put("high_bitrate", highBitrate)
        json.put("low_latency", lowLatency)
        json.put("fps_fixed", fpsFixed)
        json.put("float_menu_enabled", floatMenuEnabled)
        json.put("float_menu_visible", floatMenuVisible)
        json.put("vip", vipUser)
        if (dispatchUrl.isNotEmpty()) json.put("dispatch_url", dispatchUrl)
        if (gameVersion.isNotEmpty()) json.put("game_version", gameVersion)
        if (gameChannel.isNotEmpty()) json.put("game_channel", gameChannel)
        return json.toString()
    }

    /** The command line the stream SDK starts with: the debug one when asked for and set, else the launcher JSON. */
    fun getCmdLine(context: Context, useSdkCmdLine: Boolean, width: Int, height: Int): String =
        if (useSdkCmdLine && sdkCmdLine.isNotEmpty()) sdkCmdLine else buildLaunchJson(context, width, height)

    // 网络状态与体感配置，取自云端配置
    var netStateConfig: NetStateConfig = NetStateConfig.DEFAULT
        private set
    var sensorLevels: SensorLevels? = null
        private set

    fun refreshNetStateConfig() {
        // A Box value that is missing, unparsable or fails isValid leaves the DEFAULT config,
        // because runCatching catches any parse exception.
        netStateConfig = runCatching { Gson().fromJson(Box.getString("net_state_config", ""), NetStateConfig::class.java) }
            .getOrNull()?.takeIf { it.isValid() } ?: NetStateConfig.DEFAULT
    }

    fun refreshSensorLevels() {
        // There is no validity check here: any parse failure or empty value leaves sensorLevels
        // null.
        sensorLevels = runCatching { Gson().fromJson(Box.getString("android_sensor_levels", ""), SensorLevels::class.java) }.getOrNull()
    }

    /** The decoded fps is bad below the configured share of the fps the player chose. */
    fun isBadFps(context: Context, decodeFps: Int): Boolean =
        decodeFps < getLastSelectFps(context) * Box.getFloat("bad_fps_percentage", 0.8f)
}
