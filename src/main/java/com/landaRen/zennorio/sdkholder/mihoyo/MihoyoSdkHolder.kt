/*
 * Connects the app's cloud-game launcher to the ClientCore streaming SDK. sdkInit loads the SDK
 * from the patch directory, sets its log-upload levels, and builds a ClientCore whose events reach
 * this holder through MainThreadCoreEventProxy. After startGame, the SDK callbacks turn codes and
 * JSON payloads into base-class actions: start errors, reconnects, dialogs, gamepad handling, IME
 * input and network-state snapshots. A set of shared mutable flags decides whether a failure leads
 * to a silent reconnect, a redispatch through GameDispatcher, or a final error dialog; these are
 * connected, isLaunchPending, retryTimes, waitSilentReconnect, instantLaunchTriggered,
 * backToAppTimestamp and selectedFps. sdkInit has to run before the game calls, because client
 * stays null until then and every client call skips itself on null.
 */
package com.landaren.zennorio.sdkholder.mihoyo

import abtest.AbTestManager
import android.app.Application
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import app.runtime.RuntimeConfigManager as AppConfigHolder
import app.ui.callback.ActionListener
import app.ping.callback.ActionHandler as ErrorCodeMapper
import app.ping.callback.CodeListener as ProgressCallback
import app.ping.callback.NodeListener as ResultListener
import com.landaren.prinevia.ClientCore
import com.landaren.prinevia.IClientCoreEvent
import com.landaren.zennorio.commonlib.bean.GamepadType
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CgBox
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.manager.ZennoRioStep
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.interfaces.IPatchService
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackCaSDKErrorCode
import com.landaren.zennorio.track.TrackLauncherError
import com.landaren.zennorio.track.TrackPlayerGamepadState
import com.landaren.gamecloud.playcenter.bean.ImeShowData
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import com.landaren.gamecloud.playcenter.entity.GameDataEntity
import com.landaren.gamecloud.playcenter.third.BaseSdkHolder
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.BuildConfig
import app.dialog.MessageRemarkDialog as AlertDialogBuilder
import app.dialog.MessageLoadingDialog as LoadingDialog
import app.prinevia.bridge.MainThreadEventForwarder as MainThreadCoreEventProxy
import app.prinevia.bridge.ErrorDialogFactory as MihoyoErrorCodeMapper
import app.language.LanguageManager
import app.launch2.LaunchCmdBuilder as LaunchConfig
import app.service.ServiceRegistry as ServiceManager
import app.log.SoraLog as CloudLog
import org.json.JSONObject
import java.util.Locale
import dispatch.GameDispatcher
import app.keys.InternalConfigKeys
import gamestate.CloudGameState as GameRunningChecker
import com.google.auto.service.AutoService
import viewmodel.NetStateBean as NetStateSnapshot
import app.track.TrackHelper2 as ActionTracker
import com.torvinor.support.base.utils.AESUtils
import app.util.ForegroundTracker as AppForeground
import app.util.EventBus
import com.landaRen.support.utils.GsonUtils
import app.util.DeviceInfo2
import utils.getApplication
import app.util.MainHandlerProvider
import app.util.getBooleanValue
import app.util.getStringValue
import utils.parseFloatOrZero
import app.util.putBooleanValue
import app.util.isCustomFpsEnabled
import app.keys.AppPrefKeys
import app.util.putStringValue
import announcement.AppInitializer.runThrottled
import utils.showToast
import app.config3.H5LogReporter as Tracker
import app.config3.UserSession
import app.config3.WalletDataCenter
import app.config3.CloudSDKLoadEvent
import kotlin.math.max
import kotlin.math.min

/**
 * Registered through AutoService as an SdkHolderService implementation, so a generated service
 * entry names it for service lookup.
 */
@AutoService(SdkHolderService::class)
class MihoyoSdkHolder : BaseSdkHolder(), IClientCoreEvent {

    /**
     * Set by startGame and reused by both redispatch callbacks to restart the stream in the same
     * container. init clears it, so a redispatch that finishes before the next startGame has no
     * layout and starts nothing.
     */
    var surfaceLayout: FrameLayout? = null
    /**
     * Null until sdkInit runs. Every use goes through ?. so calls made before that do nothing, and
     * the boolean queries (setQosPolicy, setGraphicsMode, processKeyEvent) return false.
     */
    private var client: ClientCore? = null
    /**
     * Holds the listener from the latest getNodeList; onPingResult reports to it, and a later
     * getNodeList call replaces it.
     */
    private var pingCallback: ResultListener? = null
    /**
     * Set once onGamepadDeviceChanged accepts a non-empty device list, and cleared when the list
     * empties or gamepads are disabled by config. It keeps repeated reports of the same device
     * type from re-running the tip update.
     */
    private var isPendingStart = false
    /**
     * While true, onDisconnected and handleGameStop drop every incoming code, so a redispatch in
     * progress is not torn down by errors from the stopped stream.
     */
    var isLaunchPending = false
    /**
     * Gates each updateGamepadTipView call in the two gamepad callbacks.
     */
    private var isLogitechGamepad = false
    /**
     * Holds the error code that needDispatchWithPlayCard recorded while the app was in the
     * background. onForeground redispatches with it, and dispatchGameWithCloudPassTriggerErrorCode
     * sets it back to null.
     */
    private var selectedFps: Int? = null
    /**
     * Wall-clock milliseconds of the last onForeground. A foreground error code only triggers a
     * redispatch within the configured window after this time. Null means there has been no
     * foreground since the last redispatch cleared it.
     */
    private var backToAppTimestamp: Long? = null

    /**
     * False until the first onConnectSucc of a launch; later successes count as reconnects. While
     * it is false, onDisconnected takes the silent-reconnect path. startGame and cloudSdkExitGame
     * reset it.
     */
    private var connected: Boolean = false

    /**
     * True while a delayed silent reconnect is queued, so further disconnects inside that
     * one-second window don't queue a second one.
     */
    private var waitSilentReconnect = false
    /**
     * Number of silent reconnects made so far, capped at MAX_SILENT_RECONNECT_TIMES. init resets
     * it, and so does the give-up branch of onDisconnected.
     */
    private var retryTimes = 0
    /**
     * Created and shown by dispatchGameWithCloudPassTriggerErrorCode; dismissed by
     * onReceivedFirstFrame or by the dispatch-failure callback.
     */
    var retryLoadingDialog: LoadingDialog? = null // 掉线重试弹窗

    /**
     * Limits the instant-launch redispatch in handleGameStop to once per init, which also stops
     * its failure callback from recursing into another retry.
     */
    private var instantLaunchTriggered = false

    /**
     * Holds one of the three GAMEPAD_TIP_ constants. NONE becomes PENDING on an interference
     * notice outside debug, and showGamepadTip moves either state to SHOWN.
     */
    private var gamepadTipState = GAMEPAD_TIP_NONE

    /**
     * Filled by onConnectionActive and copied into every network snapshot; both stay empty until
     * that callback delivers them.
     */
    private var remoteIp = ""
    private var remotePort = ""
    /**
     * Set only by a successful updateSdk and sent in sdkInit's load report, so it is empty unless
     * an update ran earlier on this same instance.
     */
    private var currentUpdatedVersion = ""

    override fun providerName(): String = "mihoyo"

    /**
     * Order matters: the SDK must be initialized and loaded, and log levels set, before the
     * ClientCore instance is created at the end.
     */
    override fun sdkInit(application: Application) {
        ClientCore.initialize(application)
        val runtimePath = CloudConfig.getPatchDir(application).absolutePath
        val loadSdkResult = ClientCore.loadSdk(runtimePath)

        // loadSdk returns the loaded version as a string; that string feeds the log line, the
        // patch service, cfConfig, the event and the tracker report.
        CloudLog.log("sdkInit: ClientCore.loadSdk version = $loadSdkResult, ClientCore.getSdkVersion = ${ClientCore.getSdkVersion()}")
        // An empty result means no SDK was loaded. In that case the patch service and
        // MihoyoPatchState are not updated, but cfConfig and the event still get the empty value.
        if (loadSdkResult.isNotEmpty()) {
            ServiceManager.getService(IPatchService::class.java)?.saveCurrentSdkVersion(application, loadSdkResult)
            MihoyoPatchState.setSdkLoaded(true)
        }
        // Assigned even when the load result is empty.
        LaunchConfig.cfConfig = loadSdkResult

        EventBus.post(CloudSDKLoadEvent(loadSdkResult))
        Tracker.getInstance().send(
            mapOf(
                "load_version" to loadSdkResult,
                "current_updated_version" to currentUpdatedVersion,
                "build_config_version" to "5.7.6.4"
            )
        )

        // default logback config
        val defaultLevels = intArrayOf(1, 2, 3, 10, 11, 12, 91, 92, 93)

        // AB test: Logback
        val abTestBean = AbTestManager.findAbTestByExpName("LogbackConfigs")
        CloudLog.log("sdkInit: logbackConfigs = ${abTestBean?.configMap}")
        // takeIf turns an empty config string into null, so a blank AB value also falls back to
        // defaultLevels.
        val logbackConfig: String? = abTestBean?.configMap?.get("config")?.takeIf { it.isNotEmpty() }
        if (logbackConfig == null) {
            CloudLog.log("sdkInit: setUploadLogLevels use default")
            ClientCore.setUploadLogLevels(defaultLevels)
        } else {
            try {
                CloudLog.log("sdkInit: setUploadLogLevels logbackConfigs = $logbackConfig}")
                // If the parsed JSON has no upload_log_levels key, the cast yields null and
                // defaultLevels is used; any parse or conversion exception lands in the catch,
                // which also applies the defaults.
                val logbackConfigMap: Map<*, *> = GsonUtils.toMap(logbackConfig)
                @Suppress("UNCHECKED_CAST")
                val value: ArrayList<Int>? =
                    logbackConfigMap["upload_log_levels"] as ArrayList<Int>?
                ClientCore.setUploadLogLevels(value?.toIntArray() ?: defaultLevels)
            } catch (e: Exception) {
                CloudLog.log("sdkInit: setUploadLogLevels err, use default, e = $e")
                ClientCore.setUploadLogLevels(defaultLevels)
            }
        }

        // The SDK gets the proxy rather than this object, so the IClientCoreEvent callbacks below
        // arrive through MainThreadCoreEventProxy. The tracker flag is set only after client
        // exists.
        client = ClientCore(MainThreadCoreEventProxy(this))
        app.core.ActivityTracker.setSdkInitialized(true)
    }

    /**
     * Resets per-session retry and tip state. connected is not reset here; startGame resets it.
     */
    override fun init(viewModel: ViewModel, transNo: String, isAndroidVer: Boolean) {
        super.init(viewModel, transNo, isAndroidVer)
        waitSilentReconnect = false
        retryTimes = 0
        surfaceLayout = null
        instantLaunchTriggered = false
        // 进入游戏时，若记录了这个key则初始为提示过的状态
        val gamepadTipShown = SPUtils.getSP().getBooleanValue("key_gamepad_by_bluetooth_show")
        gamepadTipState = if (gamepadTipShown) {
            GAMEPAD_TIP_SHOWN
        } else {
            GAMEPAD_TIP_NONE
        }
    }

    override fun sdkInitWhenLaunch(listener: ActionListener?) {
    }

    /**
     * Returns without doing anything when there is no activity. gameData "fake" takes a
     * direct-link path that probes the encoder first. Any other value is passed to the SDK as the
     * launch token without probing.
     */
    override fun startGame(surfaceView: FrameLayout, gameData: String) {
        val context = getActivity() ?: return
        surfaceLayout = surfaceView
        // 设置环境
        val envType = AppConfigHolder.getConfig().appEnv.env
        // The deviceId argument is read here, but the override below doesn't pass it on to
        // ClientCore.
        setSdkRuntimeEnvironment(
            0,
            envType,
            UserSession.getUserId(),
            DeviceInfo2.instance.getDeviceId(context)
        )

        // Reset so the first onConnectSucc of this launch is treated as the initial connection and
        // not as a reconnect.
        connected = false

        if (gameData == "fake") {
            val resolution = LaunchConfig.getActivityResolution(context)
            // Direct-link IP read from preferences and passed as the target address in the start
            // call below.
            val specifyIp = SPUtils.getSP().getStringValue("debug_directly_link_ip")

            // 检查编码器能力
            val videoPipeline =
                client?.probeVideoPipeline(resolution[0], resolution[1])?.takeIf { it.isSupported }
            if (videoPipeline != null) {
                // Records the activity resolution requested for this start as a "WxH" string, for
                // example "1920x1080".
                SPUtils.getSP().putStringValue(
                    "key_start_game_resolution",
                    "${resolution[0]}x${resolution[1]}"
                )

                client?.let {
                    it.startGame(
                        context,
                        surfaceView,
                        videoPipeline.streamWidth,
                        videoPipeline.streamHeight,
                        100004,
                        UserSession.getUserId(),
                        specifyIp,
                        LaunchConfig.getCmdLine(context, true, resolution[0], resolution[1]),
                        200000
                    )
                    // Skips the dialog; reached only when client is non-null and the probe
                    // reported a supported pipeline.
                    return
                }
            }

            // Shown when the probe returned nothing, reported an unsupported pipeline, or client
            // was null. It can't be dismissed by tapping outside or cancelling.
            AlertDialogBuilder(context).apply {
                setTitleText(LanguageManager.getString("launch_game_error"))
                setMessage(LanguageManager.getString("cg_gpu_device_status_msg_WorkingProperly"))
                setConfirmText(LanguageManager.getString("ok"))
                setOutsideTouchable(false)
                setCancelable(false)
                show()
            }
        } else {
            client?.startGame(context, surfaceView, gameData, 20000)
        }
    }

    override fun reconnect() {
        client?.reconnectServer(25 * 1000)
    }

    /**
     * Only confirmed input reaches the game; edits that are not yet confirmed are dropped.
     */
    override fun sendEditMsgToGame(info: String, isConfirm: Boolean) {
        if (isConfirm) {
            client?.sendImeString(info)
        }
    }

    /**
     * super still runs for empty input. Only non-empty text is encrypted, and it goes out under
     * the given channel name as UTF-8 bytes of the ciphertext.
     */
    override fun sendMsgToGame(info: String?, name: String) {
        super.sendMsgToGame(info, name)
        if (TextUtils.isEmpty(info)) {
            return
        }
        CloudLog.log("sendMsgToGame: $info")
        val encryptMsg = AESUtils.encrypt(info)
        val data = encryptMsg.toByteArray(Charsets.UTF_8)
        // The tracker receives the plaintext message, while the log line after sending shows the
        // ciphertext.
        Tracker.getInstance()
            .reportGameStep(providerName(), LinkedHashMap(), ZennoRioStep.SEND_MSG_TO_GAME, info)
        client?.sendGameData(name, data)
        CloudLog.log("sendMsgToGame after encrypt : ${String(data, Charsets.UTF_8)}")
    }

    /**
     * Reverses sendMsgToGame: bytes become a string, the string is AES-decrypted, and the result
     * is parsed as JSON. Payloads that carry event_type go to handleOnGameDataEvent; the rest are
     * parsed into GameDataEntity and dispatched. Null data or a finishing activity is reported and
     * dropped.
     */
    override fun onGameData(gameVersion: String?, data: ByteArray?, length: Int) {
        if (getActivity()?.isFinishing == true || data == null) {
            Tracker.getInstance().reportGameStep(
                providerName(),
                HashMap(),
                ZennoRioStep.GAME_SEND_MSG_TO_APP,
                "game data is null or activity is finish"
            )
            return
        }
        try {
            // 先把data强转成String
            val text = String(data, 0, length, Charsets.UTF_8)
            CloudLog.log("onGameData , before decrypt : $text")
            val decrypt = AESUtils.decrypt(text)
            CloudLog.log("onGameData:$decrypt")
            val jsonObject = JSONObject(decrypt)
            if (jsonObject.has("event_type")) {
                val event = jsonObject.optString("event_type")
                handleOnGameDataEvent(jsonObject, event)
            } else {
                val entity = GsonUtils
                    .fromJson(decrypt, GameDataEntity::class.java)
                    ?: return
                dispatchGameEntity(entity, decrypt)
            }
        } catch (e: Exception) {
            // Decrypt, JSON or dispatch failures are only logged; the callback never rethrows.
            CloudLog.log("onGameData Exception, e = ${e.message} ")
        }
    }

    override fun onReceivedFirstFrame() {
        CloudLog.log("onReceivedFirstFrame")
        // The keepalive config is scaled by 60 * 1000, so a configured 30 becomes 1,800,000 and is
        // passed as the first keepalive argument.
        client?.setKeepaliveConfig(loadKeepAliveConfig() * 60 * 1000, 20000)
        onGameStart()
        // Reaching the first frame means the redispatch worked, so the pending flag is cleared
        // here, whether or not the retry dialog is still showing.
        isLaunchPending = false
        if (retryLoadingDialog?.isShowing == true) {
            CloudLog.log("onReceivedFirstFrame: mRetryLoadingDialog isShowing, call dismiss")
            retryLoadingDialog?.dismiss()
        }
    }

    override fun setSdkRuntimeEnvironment(type: Int, env: Int, userId: String, deviceId: String) {
        // Static SDK configuration: the build's debug flag, env, type, app version name and
        // userId, in this argument order.
        ClientCore.setRuntimeEnvironment(
            BuildConfig.DEBUG,
            env,
            type,
            BuildConfig.VERSION_NAME,
            userId
        )
    }

    override fun setFps(fps: Int) {
        CloudLog.log("setFps: fps = $fps")
        client?.setFps(fps)
    }

    /**
     * qosType is shifted by one before matching. qosType 0 applies the selected ml entry's bottom
     * and top. qosType 1 uses bitrateConfig.fluentBottom with the selected top. Any other value
     * changes no bitrate. The policy itself is forwarded in every case, and the result is false
     * when there is no client.
     */
    override fun setQosPolicy(qosType: Int): Boolean {
        when (qosType + 1) {
            1 -> {
                val qosTypeBean =
                    LaunchConfig.mlList.find {
                        it.selected
                    }

                // Nothing is applied when no mlList entry is selected; case 2 also needs
                // bitrateConfig to be non-null.
                qosTypeBean?.let { mlList ->
                    setBitrate(
                        mlList.bottom,
                        mlList.top
                    )
                }
            }
            2 -> {
                val qosTypeBean =
                    LaunchConfig.mlList.find {
                        it.selected
                    }

                qosTypeBean?.let { mlList ->
                    LaunchConfig.bitrateConfig?.let {
                        setBitrate(
                            it.fluentBottom,
                            mlList.top
                        )
                    }
                }
            }
        }

        return client?.setQosPolicy(qosType) ?: false
    }

    override fun setGraphicsMode(mode: Int): Boolean {
        CloudLog.log("setGraphicsMode: mode = $mode")
        return client?.setGraphicsMode(mode) ?: false
    }

    /**
     * The first success of a launch only marks the session connected. Any later success, after a
     * drop, is reported to reconnectManager as a completed reconnect.
     */
    override fun onConnectSucc(code: Int, msg: String?) {
        CloudLog.log("onConnectSucc $code $msg")
        if (!connected) {
            connected = true
            return
        }
        reconnectManager?.onReconnectSuccess()
    }

    /**
     * Tracked here with its own label, then handed to handleGameStop with tracking off so the same
     * code isn't tracked a second time as onGameStop.
     */
    override fun onConnectFailed(code: Int, msg: String?) {
        CloudLog.log("onConnectFailed $code $msg")

        ActionTracker.track(ActionType.CA_SDK_ERROR_CODE, TrackCaSDKErrorCode(transNo ?: "", code, "onConnectFailed"))

        handleGameStop(code, msg, false)
    }

    /**
     * Checks run in a fixed order. A pending launch drops the code. Next comes the play-card
     * redispatch, then the silent reconnect if the first connection never came up. Last, the auto
     * reconnect handles the two codes handled after a session was live.
     */
    override fun onDisconnected(code: Int, data: String?) {
        CloudLog.log("onDisconnected $code $data")
        if (isLaunchPending) {
            CloudLog.log("onGameStop : mIsRetryDispatchGameWithCloudPass = true, ignore this code = $code")
            return
        }

        ActionTracker.track(ActionType.CA_SDK_ERROR_CODE, TrackCaSDKErrorCode(transNo ?: "", code, "onDisconnected"))
        // needDispatchWithPlayCard can return true in the background after recording the code;
        // then nothing dispatches here, and onForeground replays the code later.
        if (needDispatchWithPlayCard(code)) {
            if (AppForeground.instance.isForeground()) {
                onStartGameError(code, null, data)
                dispatchGameWithCloudPassTriggerErrorCode(code)
            }
            return
        }
        // 首次连接成功前断开时尝试静默重连
        if (!connected) {
            // Eligible codes come from the remote config list, which defaults to three codes, and
            // are compared as strings.
            val needSilentReconnect = checkSilentReconnectCode(code)
            CloudLog.log("onDisconnected: needSilentReconnect = $needSilentReconnect , time : $retryTimes / $MAX_SILENT_RECONNECT_TIMES")
            // With retryTimes at 19 one more reconnect is queued; at 20 the else branch reports
            // the error and shows the dialog instead.
            if (needSilentReconnect && retryTimes < MAX_SILENT_RECONNECT_TIMES) {
                CloudLog.log("mIsWaitSilentReconnect = $waitSilentReconnect")
                if (waitSilentReconnect) {
                    return
                }
                waitSilentReconnect = true
                // After 1000 ms the reconnect runs only if the game is still running, and
                // retryTimes grows only in that case. The waiting flag is cleared either way so a
                // later disconnect can queue again.
                MainHandlerProvider().postDelayed({
                    if (GameRunningChecker.isInGame()) {
                        CloudLog.log("onDisconnected: call reconnect [Before], times : $retryTimes")
                        reconnect()
                        retryTimes += 1
                        CloudLog.log("onDisconnected: call reconnect [After], times : $retryTimes")
                        Tracker.getInstance().send(
                            mapOf(
                                "module_name" to "Launcher",
                                "msg" to "StartGameFailedReconnect",
                                "retryTimes" to retryTimes,
                                "session" to WalletDataCenter.getSession()
                            )
                        )
                    }
                    waitSilentReconnect = false
                }, 1000)
            } else {
                onStartGameError(code, null, data)
                showUnknownDialog(code)
                // Resetting here gives the next failed start a fresh silent-reconnect budget.
                retryTimes = 0
            }
            return
        }
        // By this point the session had connected once, so the error is always reported. Only
        // codes -1019 and -1020 go on to reconnectManager.
        onStartGameError(code, null, data)

        if (code == -1019) {
            // Both codes start the auto reconnect with -1020 as its code. A -1020 that arrives
            // during a running reconnect is handed to it instead of starting another.
            reconnectManager?.startAutoReconnect(-1020)
        } else if (code == -1020) {
            if (reconnectManager?.isReconnecting() == true) {
                reconnectManager?.handleConnectionError(code)
            } else {
                reconnectManager?.startAutoReconnect(-1020)
            }
        }
    }

    /**
     * Unlike the other routes into handleGameStop, this one tracks the code.
     */
    override fun onGameStop(code: Int, msg: String?) {
        handleGameStop(code, msg, true)
    }

    private fun handleControlMode(msg: String?) = CloudLog.log("cloud sdk, control mode $msg")

    /**
     * Each info code is tracked first. -1025 is handled as a stop without tracking it again. -1039
     * is only logged. -1021 carries an idle-kick countdown and every other code is ignored.
     */
    override fun onGameInfo(code: Int, msg: String?) {
        CloudLog.log("cloud sdk, onGameInfo $code $msg")
        ActionTracker.track(ActionType.CA_SDK_ERROR_CODE, TrackCaSDKErrorCode(transNo ?: "", code, "onGameInfo"))
        when (code) {
            -1025 -> {
                handleGameStop(code, msg, false)
            }
            -1039 -> {
                handleControlMode(msg)
            }
            -1021 -> {
                try {
                    // Example: kickout_timeout 300000 and count_down 60000 give a total of 300 and
                    // 60 remaining, so onNoOperation(60, 240). A null msg or a missing field falls
                    // to onNoOperation(0, 0).
                    val rootJson = JSONObject(msg)
                    val rootTotalTime = rootJson.getInt("kickout_timeout") / 1000
                    val rootRemainTime = rootJson.getInt("count_down") / 1000

                    onNoOperation(rootRemainTime, (rootTotalTime - rootRemainTime))
                } catch (e: Exception) {
                    onNoOperation(0, 0)
                }
            }

            else -> {
            }
        }
    }

    /**
     * Accumulates jank statistics into WalletDataCenter, grades latency and loss against
     * netStateConfig thresholds, and publishes one snapshot per report through onNetStateChanged.
     */
    override fun onStatisticInfo(s: String?) {
        if (s == null) {
            return
        }

        CloudLog.log("sdk onStatisticInfo : $s")

        val jsonObj = JSONObject(s)

        try {
            val janksCount = jsonObj.optInt("video_janks_list_size", 0)
            if (janksCount > 0) {
                // 获取 Jank 列表
                val janksList = jsonObj.optJSONArray("video_janks_list")
                // 统计大于 83 ms 的卡顿次数以及总时长
                if (janksList != null) {
                    // The loop is bounded by both the reported size and the real array length.
                    // Example: size 5 with list [100, 50, 90] checks three entries, counts two
                    // janks and adds 190 ms.
                    for (i in 0 until min(janksCount, janksList.length())) {
                        val jank = janksList.getInt(i)
                        if (jank > 83) {
                            WalletDataCenter.videoJankCount += 1
                            WalletDataCenter.videoLowFpsCount += 1
                            WalletDataCenter.videoLowFpsTime += jank
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // 忽略此异常，避免影响后面的逻辑
        }

        try {
            val audioJanksCount = jsonObj.optInt("audio_janks_size", 0)
            if (audioJanksCount > 0) {
                val janksList = jsonObj.optJSONArray("audio_janks_list")
                // 统计不小于 20 ms 的音频卡顿次数以及总时长
                if (janksList != null) {
                    // Same bounding as the video loop, but the audio threshold is inclusive: an
                    // entry of exactly 20 is counted.
                    for (i in 0 until min(audioJanksCount, janksList.length())) {
                        val jank = janksList.getInt(i)
                        if (jank >= 20) {
                            WalletDataCenter.audioJankCount += 1
                            WalletDataCenter.audioJankTime += jank
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // 忽略此异常，避免影响后面的逻辑
        }

        /** ================================= 上报数据 ================================= */
        // 视频编码类型
        val type = jsonObj.optInt("video_codec")
        // Any codec value other than 1, including a missing field (read as 0), is labelled H265.
        LaunchConfig.codecName = if (type == 1) "H264" else "H265"

        val netStateConfig = LaunchConfig.netStateConfig
        // 往返延迟
        val rtt = jsonObj.optLong("rtt_ms", 0)

        // 更新网络延迟状态
        val latency = if (rtt != 0L) {
            when {
                rtt < netStateConfig.delay[0] -> 0 // good
                rtt >= netStateConfig.delay[0] &&
                    rtt < netStateConfig.delay[1] -> 1 // mid
                rtt >= netStateConfig.delay[1] &&
                    rtt < netStateConfig.delay[2] -> 2 // bad
                else -> 3 // worse
            }
        } else {
            3 // worse
        }

        // 更新丢包率状态
        val lostRate =
            jsonObj.optDouble("video_loss_ratio", 0.0) * 100

        // The ratio is turned into a percentage and rounded to one decimal with Locale.US, so the
        // decimal separator is a dot whatever the device locale. Example: 0.01234 becomes "1.2",
        // then 1.2.
        val lost = parseFloatOrZero(String.format(Locale.US, "%.1f", lostRate))
        val lossState = when {
            // Banded like latency, but a zero or missing loss counts as good (0).
            lost < netStateConfig.loss[0] -> 0 // good
            lost >= netStateConfig.loss[0] && lost < netStateConfig.loss[1] -> 1 // mid
            lost >= netStateConfig.loss[1] && lost < netStateConfig.loss[2] -> 2 // bad
            else -> 3 // worse
        }

        // Falls back to the application context when no activity is attached.
        val badFps = LaunchConfig.isBadFps(getActivity() ?: getApplication(), jsonObj.optInt("video_decode_fps", 0))

        val snapshot = NetStateSnapshot().apply {
            rttMs = rtt
            // 渲染帧率
            renderFps = jsonObj.optInt("video_render_fps", 0)
            decodeFps = jsonObj.optInt("video_decode_fps", 0)
            captureFps = jsonObj.optInt("video_capture_fps", 0)
            receiveFps = jsonObj.optInt("video_receive_fps", 0)
            // Example: receive_rate_kbps 8192 gives 8192 / 1024 / 8 = 1.0.
            receiveRateKbps = jsonObj.optLong("receive_rate_kbps", 0).toFloat() / 1024 / 8
            lossRatio = lost
            decodeTimeMs = jsonObj.optLong("video_decode_time_ms", 0)
            separator = WalletDataCenter.getRegionId()
            // The overall level is the worse of the two; rtt level 1 with loss level 2 gives 2.
            latencyLevel = max(latency, lossState)
            rttLevel = latency
            lossLevel = lossState
            // targetDelay is filled with the remote IP string captured by onConnectionActive.
            targetDelay = remoteIp
            remotePort = this@MihoyoSdkHolder.remotePort
            availableBandwidthKbps =
                jsonObj.optLong("available_bandwidth_kbps", 0)
            this.badFps = badFps
            // STATISTIC_VERSION is the constant "v2", so these four fields are always filled;
            // rtc_vqc_level defaults to -1 when absent.
            if (STATISTIC_VERSION == "v2") {
                rtcVqcLevel = jsonObj.optInt("rtc_vqc_level", -1)
                pingRttMs = jsonObj.optLong("delay_info_ping_rtt_ms", 0)
                traceDelayMs = jsonObj.optLong("delay_info_trace_delay_ms", 0)
                frameRecvMs = jsonObj.optLong("delay_info_frame_recv_ms", 0)
            }
        }

        onNetStateChanged(snapshot)
    }

    override fun onConnectionActive(params: String?) {
        CloudLog.log("[onConnectionActive] $params")
        try {
            // remote_ip is assigned before remote_port is read, so a payload with only remote_ip
            // updates the IP and then throws into the catch, which leaves the old port in place.
            JSONObject(params).run {
                remoteIp = getString("remote_ip")
                remotePort = getString("remote_port")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The timestamp is set first, but replaying a recorded code goes through
     * dispatchGameWithCloudPassTriggerErrorCode, which clears both it and the recorded code.
     */
    override fun onForeground() {
        super.onForeground()
        backToAppTimestamp = System.currentTimeMillis()
        CloudLog.log("onForeground: mBackgroundTriggerCode = $selectedFps")
        selectedFps?.let {
            dispatchGameWithCloudPassTriggerErrorCode(it.toInt())
        }
    }

    override fun onBackground() {
        super.onBackground()
    }

    /**
     * Pauses and resumes the stream along with the host lifecycle events.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause() {
        super.onPause()
        client?.pauseGame()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        super.onResume()
        client?.resumeGame()
    }

    /**
     * Tracks the device list, then works out a gamepad type from the first entry only. It returns
     * false when config disables gamepads and true otherwise.
     */
    override fun onGamepadDeviceChanged(vendorIdList: IntArray?, productIdList: IntArray?, count: Int): Boolean {
        // gamepadMode is 2 while any gamepad is reported and 1 when none is.
        val gamepadMode = if (count > 0) {
            2
        } else {
            1
        }
        WalletDataCenter.setGamepadMode(gamepadMode)
        val gamepadList = arrayListOf<String>()
        try {
            CloudLog.log(
                "onGamepadDeviceChanged: vendorIdList = ${GsonUtils.toString(vendorIdList)}," +
                    "productIdList = ${GsonUtils.toString(productIdList)}, count = $count"
            )
            vendorIdList?.forEachIndexed { index, vendorId ->
                val productId = productIdList?.getOrNull(index) ?: 0
                // Each id is formatted as uppercase hex with at least two digits: vendor 1118 and
                // product 654 give "0x45E-0x28E". A missing product id becomes "0x00".
                gamepadList.add("${String.format("0x%02X", vendorId)}-${String.format("0x%02X", productId)}")
            }
            ActionTracker.track(
                ActionType.PLAYER_GAMEPAD_STATE,
                TrackPlayerGamepadState(
                    if (count > 0) 1 else 0,
                    GsonUtils.toString(gamepadList)
                )
            )
        } catch (e: Exception) {
            CloudLog.log("onGamepadDeviceChanged: track exception, e = ${e.message}")
        }
        // Tracking above has already run. Here only the pending state is cleared before returning
        // false.
        if (!configEnableGamePad) {
            CloudLog.log("onGamepadDeviceChanged: configEnableGamePad = false")
            if (isPendingStart) {
                isPendingStart = false
                if (isLogitechGamepad) {
                    updateGamepadTipView()
                }
            }
            return false
        }
        if (vendorIdList == null || vendorIdList.isEmpty()) {
            if (isPendingStart) {
                isPendingStart = false
                if (isLogitechGamepad) {
                    updateGamepadTipView()
                }
            }
        } else {
            // Starts from the default type and overrides it only when the first entry's label
            // matches one of the three prefixes; later entries in the list are ignored.
            var deviceType = GamepadType.PS4
            val firstGamepad = gamepadList.getOrNull(0)
            when {
                firstGamepad?.startsWith("0x054E") == true -> {
                    deviceType = GamepadType.XBOX
                }
                firstGamepad?.startsWith("0x054C-0x0CE6") == true -> {
                    deviceType = GamepadType.PS5
                }
                // 罗技手柄进行针对性处理
                firstGamepad?.startsWith("0x46D-0xAF9") == true -> {
                    deviceType = GamepadType.LOGITECH
                }
            }
            CloudLog.log("onGamepadDeviceChanged: gamepadList = ${GsonUtils.toString(gamepadList)}, gamepadType = ${deviceType.name}")
            // The type is reassigned only on the first accepted report or when it changes, so
            // repeated identical reports leave the tip alone.
            if (!isPendingStart || gamepadType != deviceType) {
                isPendingStart = true
                gamepadType = deviceType
                if (isLogitechGamepad) {
                    updateGamepadTipView()
                }
            }
        }

        CloudLog.log("onGamepadDeviceChanged: return true")
        return true
    }

    override fun onGamepadStateChanged(
        vendorId: Int,
        productId: Int,
        buttons: Int,
        leftTrigger: Int,
        rightTrigger: Int,
        leftThumbX: Int,
        leftThumbY: Int,
        rightThumbX: Int,
        rightThumbY: Int
    ): Boolean {
        // Decides the type per state event from the numeric ids. Vendor 0x54C keeps the default
        // only with product 0x5C4, and unlisted vendors keep the default.
        var deviceType = GamepadType.PS4
        when (vendorId) {
            0x45E -> {
                deviceType = GamepadType.XBOX
            }
            0x54C -> {
                if (productId != 0x5C4) {
                    deviceType = GamepadType.PS5
                }
            }
            0x46D -> {
                deviceType = GamepadType.LOGITECH
            }
        }
        CloudLog.log("onGamepadStateChanged: vendorId = $vendorId, gamepadType = ${deviceType.name}")
        if (gamepadType != deviceType) {
            gamepadType = deviceType
            if (isLogitechGamepad) {
                updateGamepadTipView()
            }
        }
        // After any type update, the axis and button values go to the base overload, whose result
        // is returned.
        return onGamepadStateChanged(buttons, leftTrigger, rightTrigger, leftThumbX, leftThumbY, rightThumbX, rightThumbY)
    }

    /**
     * Pushes the AB rtc config and the internal configuration to the SDK before probing, so the
     * probe runs with them. The internal configuration is the game id when the network was
     * switched, else a stored string.
     */
    override fun probePipeline(resolution: IntArray): SdkHolderService.VideoPipelineResult {
        val abRtcConfig = AbTestManager.findAbTestByExpName("Android_rtc_configs")
        CloudLog.log("probePipeline: abRtcConfig = ${abRtcConfig?.configMap}")
        abRtcConfig?.configMap?.get("rtc_configs")?.takeIf {
            it.isNotEmpty()
        }?.let {
            CloudLog.log("probePipeline: setABTestConfiguration rtc_configs = $it")
            client?.setABTestConfiguration(it)
        }

        client?.setInternalConfiguration(
            if (LaunchConfig.isNetSwitched) LaunchConfig.gameId else CgBox.getString(InternalConfigKeys.getInternalConfiguration(), "")
        )

        // 检查编码器能力
        val videoPipeline = client?.probeVideoPipeline(resolution[0], resolution[1])
        // Reached when client is null, or when the probe returns nothing.
        if (videoPipeline == null) {
            return SdkHolderService.VideoPipelineResult.defaultResult()
        }

        // Both the OPENGL and VULKAN pipelines report as isOpenGl = true.
        val isOpenGl = videoPipeline.pipeline == ClientCore.Pipeline.OPENGL ||
            videoPipeline.pipeline == ClientCore.Pipeline.VULKAN
        val isH264 = videoPipeline.isH264
        val isSupported = videoPipeline.isSupported
        val videoWidth = videoPipeline.streamWidth
        val videoHeight = videoPipeline.streamHeight
        return SdkHolderService.VideoPipelineResult(
            isSupported,
            videoWidth,
            videoHeight,
            isOpenGl,
            isH264
        )
    }

    override fun keepAliveForGame() {
        CloudLog.log("keepAliveForGame")
        client?.keepPlaying()
    }

    /**
     * Pass 2000 when module_improvedSpeedTest is set and 10000 otherwise. The third argument is 1
     * when either the instant-launch or speed-up-start module is enabled.
     */
    override fun getNodeList(params: String, getNodeListCallback: ResultListener) {
        pingCallback = getNodeListCallback
        val pingTimeout = if (BuildConfig.module_improvedSpeedTest) 2000 else 10000
        client?.startPing(
            params,
            pingTimeout,
            if (BuildConfig.module_instantLaunch || BuildConfig.module_speedUpStart) 1 else 0
        )
    }

    /**
     * nodeId is parsed as a JSON object whose ping_results string holds the node list. The
     * bandwidth is divided by 1024 twice, so 5,242,880 gives 5.0. Entries with a negative rtt are
     * dropped. If none remain, onError(-1) receives the full data; otherwise onNodeChanged
     * receives the valid subset plus the full data.
     */
    override fun onPingResult(bandwidth: Int, nodeId: String?) {
        CloudLog.info("onPingResult", "bandwidth: $bandwidth, node: $nodeId")
        pingCallback?.run {
            val nodeResults: List<NodePingResult> =
                GsonUtils.toList(
                    JSONObject(nodeId).optString("ping_results"),
                    NodePingResult::class.java
                )
            val bandwidthResult: Float = bandwidth / 1024f / 1024f
            val data = mutableMapOf("ping_results" to nodeResults, "bandwidth" to bandwidthResult)
            val validResults = nodeResults.filter { it.rtt >= 0 }
            if (validResults.isEmpty()) {
                onError(-1, "ping error", GsonUtils.toString(data))
            } else {
                val validData = LinkedHashMap<String, Any>()
                validData["ping_results"] = validResults
                validData["bandwidth"] = bandwidthResult
                onNodeChanged(GsonUtils.toString(validData), GsonUtils.toString(data))
            }
        }
    }

    override fun getSdkVer(): String {
        return ClientCore.getSdkVersion()
    }

    /**
     * The callback gets 0 on success and 20 on failure. On success, a fake patch in use is
     * switched to the official one.
     */
    override fun rollbackSdk(workPath: String, updatePluginCallback: ProgressCallback) {
        CloudLog.log("begin rollbackSdk")
        val result = ClientCore.rollbackSdk(workPath)
        CloudLog.log("end rollbackSdk, result = $result}")
        Tracker.getInstance().send(
            mapOf(
                "step" to "uninstallMihoyoPatch",
                "result" to result.toString()
            )
        )
        if (result) {
            MihoyoPatchState.let {
                if (it.checkUseFakePatch()) {
                    it.switchToOfficial(true)
                }
            }
            updatePluginCallback.onResult(0)
        } else {
            updatePluginCallback.onResult(20)
        }
    }

    /**
     * Same result handling as rollbackSdk. A successful update also records patchVersion, which
     * sdkInit reports as current_updated_version on this instance.
     */
    override fun updateSdk(
        patchVersion: String,
        workPath: String,
        updateFile: String,
        updatePluginCallback: ProgressCallback
    ) {
        CloudLog.log("begin updateSdk, patchVersion = $patchVersion")
        val result = ClientCore.updateSdk(workPath, updateFile)
        CloudLog.log("end updateSdk, result = $result")
        if (result) {
            currentUpdatedVersion = patchVersion
        }
        Tracker.getInstance().send(
            mapOf(
                "step" to "updateMihoyoPlugin",
                "result" to result.toString()
            )
        )
        if (result) {
            MihoyoPatchState.let {
                if (it.checkUseFakePatch()) {
                    it.switchToOfficial(true)
                }
            }
            updatePluginCallback.onResult(0)
        } else {
            updatePluginCallback.onResult(20)
        }
    }

    override fun setCustomSensorParameter(psmAct: Double, gyroSensitive: Double) {
    }

    override fun exitGame(exitCode: Int, mode: Int) {
        super.exitGame(exitCode, mode)
        cloudSdkExitGame()
    }

    /**
     * Stops the stream, restores the codec label to "H265", the label onStatisticInfo uses for any
     * non-1 codec, and clears connected so the next connect counts as a first connection.
     */
    override fun cloudSdkExitGame() {
        client?.stopGame()
        LaunchConfig.codecName = "H265"
        connected = false
    }

    /**
     * A new mapper instance is returned on each call.
     */
    override fun obtainErrorCodeMapper(): ErrorCodeMapper? {
        return MihoyoErrorCodeMapper()
    }

    override fun getMediaCodecType(): Int {
        return 1
    }

    override fun getGamePluginSDKVersionCode(): Int {
        return 0
    }

    override fun getBizData(): String {
        return ""
    }

    override fun getExtData(): String {
        return ""
    }

    override fun openSensor(open: Boolean) {
    }

    override fun openAutoReconnectServer(open: Boolean) {
    }

    override fun setVideoScreen(scale: Int) {
    }

    override fun switchDataRetransmission(open: Boolean) {
    }

    /**
     * Both values are multiplied by 1024 before reaching the SDK; 8 and 16 become 8192 and 16384.
     */
    override fun setBitrate(bottomBitrate: Int, peakBitrate: Int) {
        client?.setBitrate(bottomBitrate * 1024, peakBitrate * 1024)
    }

    override fun switchForwardErrorCorrection(open: Boolean) {
    }

    /**
     * runThrottled is called with 500L around the keep-playing call, while the log line above runs
     * on every call.
     */
    override fun simulateTap() {
        CloudLog.log("call simulateTap")
        runThrottled(500L) {
            CloudLog.log("simulateTap inner")
            client?.keepPlaying()
        }
    }

    /**
     * Replays an error through the callback named by errorFunc; an unmatched name goes to
     * onGameStop. The data argument is passed on as msg or data. The delay is in seconds, so 3
     * posts the action after 3000 ms; 0 or less runs it at once.
     */
    override fun showErrorCode(code: Int, msg: String?, data: String?, errorFunc: String, delaySeconds: Int) {
        val action: () -> Unit = {
            when (errorFunc) {
                SdkHolderService.ErrorFunc.onDisconnected.name -> onDisconnected(code, data)
                SdkHolderService.ErrorFunc.onConnectFailed.name -> onConnectFailed(code, data)
                SdkHolderService.ErrorFunc.onGameStop.name -> onGameStop(code, data)
                SdkHolderService.ErrorFunc.onGameInfo.name -> onGameInfo(code, data)
                else -> onGameStop(code, data)
            }
        }
        if (delaySeconds > 0) {
            MainHandlerProvider().postDelayed(action, delaySeconds * 1000L)
        } else {
            action()
        }
    }

    /**
     * Static switch for the whole SDK, unlike openSuperResolution, which acts on the current
     * client.
     */
    override fun enableSuperResolution(enable: Boolean) {
        ClientCore.enableSuperResolutionPipeline(if (enable) 1 else 0)
    }

    override fun openSuperResolution(open: Boolean) {
        client?.setSuperResolution(if (open) 1 else 0)
    }

    override fun resetAllTouch() {
        client?.resetGameInputControl(ClientCore.GameContorlType.TOUCH_SCREEN.value)
    }

    /**
     * isActivated is only logged; the answer comes from the mi_cloud_open_sensor config, which
     * defaults to true.
     */
    override fun isImuSensorEnabled(isActivated: Boolean): Boolean {
        CloudLog.log("isImuSensorEnabled: isActivated = $isActivated")
        return Box.getBoolean("mi_cloud_open_sensor", true)
    }

    /**
     * Returns false when client is null or the SDK declines the event.
     */
    override fun processKeyEvent(event: KeyEvent): Boolean {
        return client?.processKeyEvent(event) == true
    }

    override fun processGenericMotionEvent(event: MotionEvent): Boolean {
        return client?.processGenericMotionEvent(event) == true
    }

    /**
     * The super-resolution menu shows only when custom FPS is enabled and the client reports the
     * capability. When it isn't capable, the saved super-resolution preference is also forced to
     * false.
     */
    override fun onRenderPipelineCreated() {
        if (isCustomFpsEnabled()) {
            // 根据超分能力显示或隐藏超分菜单
            if (client?.isSuperResolutionCapable == true) {
                gameViewModel?.menuVisibleLive?.setValueOnMainThread(true)
            } else {
                gameViewModel?.menuVisibleLive?.setValueOnMainThread(false)
                SPUtils.getSP().putBooleanValue(AppPrefKeys.state.getSuperResolutionKey(), false)
            }
        } else {
            gameViewModel?.menuVisibleLive?.setValueOnMainThread(false)
        }
    }

    override fun rfInterfereNotice() {
        onRFInterfereNotice(1)
    }

    /**
     * Only wifiType 1 acts. From NONE, a debug session shows the tip at once; otherwise the state
     * becomes PENDING until onPopNotificationEnd. PENDING and SHOWN are left unchanged.
     */
    override fun onRFInterfereNotice(wifiType: Int) {
        CloudLog.log("onRFInterfereNotice: wifiType = $wifiType")
        if (wifiType != 1) {
            return
        }

        when (gamepadTipState) {
            GAMEPAD_TIP_NONE -> {
                // With no view model isDebug is null, and null is handled like false.
                val isDebug: Boolean? = if (gameViewModel != null) gameViewModel?.isDebugLive?.value else null
                if (isDebug == true) {
                    showGamepadTip()
                } else {
                    gamepadTipState = GAMEPAD_TIP_PENDING
                }
            }
            else -> {
                // 已待生效或已提示过则不处理
            }
        }
    }

    override fun onPopNotificationEnd() {
        if (gamepadTipState == GAMEPAD_TIP_PENDING) {
            showGamepadTip()
        }
    }

    /**
     * The state becomes SHOWN and the preference is saved even when no activity is available and
     * no dialog appears. Because init reads that preference, the tip is then suppressed for later
     * sessions too.
     */
    fun showGamepadTip() {
        getActivity()?.let {
            AlertDialogBuilder(it).apply {
                setTitleText(LanguageManager.getString("gamepad_bluetooth_conflict_tips_title"))
                setMessage(LanguageManager.getString("gamepad_bluetooth_conflict_tips_content"))
                setConfirmText(LanguageManager.getString("common_i_know"))
                setOutsideTouchable(false)
                setCancelable(false)
                show()
            }
        }
        gamepadTipState = GAMEPAD_TIP_SHOWN
        SPUtils.getSP().putBooleanValue("key_gamepad_by_bluetooth_show", true)
    }

    override fun onHapticRichTapEvent(status: Int, id: Int, token: String?) {
        RichTapManager.playGameRichTap(id, token)
    }

    /**
     * Only a payload with is_activated equal to 1 opens the input view, prefilled with ime_text.
     * Malformed JSON logs the error and shows a toast.
     */
    override fun onImeStatusChanged(text: String?) {
        CloudLog.log("onImeStatusChanged = $text")
        if (text == null) {
            return
        }
        try {
            JSONObject(text).apply {
                if (optInt("is_activated", 0) == 1) {
                    // 输入法激活时带上当前输入框文本
                    val currentText = optString("ime_text", "")
                    showInputView(ImeShowData(text = currentText))
                }
            }
        } catch (e: Exception) {
            CloudLog.log("onImeStatusChanged: catch exception, ${e.printStackTrace()}")
            showToast(LanguageManager.getString("toast_input_error"))
        }
    }

    override fun onClipboardStatusChanged(clipboard: String?) {
        CloudLog.log("onClipboardStatusChanged : $clipboard")
        // Only non-null clipboard text is copied to the device clipboard.
        if (clipboard != null) {
            DeviceInfo2.instance.copyToClipboard(clipboard, false)
        }
    }

    /**
     * Codes come from remote config as a JSON string list and are compared as strings, so -1022
     * matches only the entry "-1022".
     */
    fun checkDispatchWithPlayCardCode(code: Int): Boolean {
        val codes: List<String> = GsonUtils.toList(
            Box.getString("cloudpass_retry_to_dispatch_error_codes", ""),
            String::class.java
        )
        CloudLog.log("checkDispatchWithPlayCardCode: $codes")
        return codes.contains(code.toString())
    }

    fun checkSilentReconnectCode(code: Int): Boolean {
        val codes: List<String> = GsonUtils.toList(
            Box.getString("start_game_failed_retry_error_codes", "[\"-1019\",\"-1011\",\"-1020\"]"),
            String::class.java
        )
        CloudLog.log("checkSilentReconnectCode: $codes")
        return codes.contains(code.toString())
    }

    /**
     * The stream is always stopped and the recorded code and timestamp cleared. The redispatch
     * itself runs only while the activity is alive. It uses dispatch mode 0: success restarts the
     * stream in surfaceLayout with the new token, and failure closes the dialog, clears the
     * pending flag and shows the error.
     */
    fun dispatchGameWithCloudPassTriggerErrorCode(code: Int) {
        CloudLog.log("dispatchGameWithCloudPassTriggerErrorCode: code = $code")
        Tracker.getInstance().reportGameStep(
            providerName(),
            HashMap(),
            ZennoRioStep.DISPATCH_GAME_WITH_CLOUD_PASS_BY_CODE,
            code.toString()
        )
        // Clearing both means another code needs a fresh onForeground before it can trigger a
        // foreground redispatch.
        selectedFps = null
        backToAppTimestamp = null
        cloudSdkExitGame()
        val context = getActivity()
        if (context != null && !context.isFinishing && !context.isDestroyed) {
            // The running auto reconnect is stopped so it doesn't compete with the redispatch for
            // the session.
            if (reconnectManager?.isReconnecting() == true) {
                reconnectManager?.stopReconnect()
            }
            // isLaunchPending stays true until the first frame arrives, or until the retry
            // fails. Until then onDisconnected and handleGameStop
            // ignore incoming codes.
            isLaunchPending = true
            // The view model is notified with a null value before the loading dialog appears.
            gameViewModel?.redispatchLive?.postValue(null)
            retryLoadingDialog = LoadingDialog(
                context,
                LanguageManager.getString("playcard_ingame_redispatch_loading_title"),
                cancelable = true,
                canceledOnTouchOutside = true,
                backgroundRes = R.drawable.bg_comm_black_bg_round9,
                textColorRes = R.color.white_alpha_100,
                themeResId = R.style.FadeAnimationDialog,
                iconRes = R.drawable.loading_white
            ).also { it.show() }
            GameDispatcher.dispatchGame(
                context,
                0,
                { dispatchToken ->
                    surfaceLayout?.let { layout ->
                        startGame(layout, dispatchToken)
                    }
                },
                {
                    retryLoadingDialog?.dismiss()
                    isLaunchPending = false
                    showUnknownDialog(code)
                }
            )
        }
    }

    /**
     * Returns true only when the module is built in, the game has started, and the code is in the
     * configured list. It must also be either a foreground code close enough to the return to the
     * app, or a background code, which is recorded.
     */
    fun needDispatchWithPlayCard(code: Int): Boolean {
        CloudLog.log("needDispatchWithPlayCard: code = $code")
        if (!BuildConfig.module_playCardReconnectInGame) {
            CloudLog.log("needDispatchWithPlayCard: !module_playCardReconnectInGame, return false")
            return false
        }
        // A null view model or wallet info doesn't block here, since the check only rejects an
        // explicit false.
        if (gameViewModel?.getWalletInfo()?.cardAvailable() == false || !isGameStarted) {
            CloudLog.log("needDispatchWithPlayCard: !cardAvailable or !isStartGameScreenSuccess, return false")
            return false
        }
        if (!checkDispatchWithPlayCardCode(code)) {
            CloudLog.log("needDispatchWithPlayCard: !checkDispatchWithPlayCardCode, return false")
            return false
        }
        if (AppForeground.instance.isForeground()) {
            CloudLog.log("needDispatchWithPlayCard: isForeground")
            val timestamp = backToAppTimestamp
            if (timestamp == null) {
                CloudLog.log("needDispatchWithPlayCard: mBackToAppTimestamp is null, return false")
                return false
            }
            // The config value is in seconds with a default of 2. Example: with onForeground at t,
            // a code at t + 1500 ms is accepted and one at t + 2500 ms is rejected.
            val validDuration = Box.getInt("cloudpass_retry_to_dispatch_valid_duration", 2) * 1000
            val currentDuration = System.currentTimeMillis() - timestamp.toLong()
            if (currentDuration > validDuration) {
                CloudLog.log(
                    "needDispatchWithPlayCard: currentDuration = $currentDuration, " +
                        "retryToDispatchValidDuration = $validDuration, invalid time, return false"
                )
                return false
            }
            Tracker.getInstance().reportGameStep(
                providerName(),
                HashMap(),
                ZennoRioStep.RECORD_CODE_GO_TO_DISPATCH_WHEN_FOREGROUND,
                code.toString()
            )
            CloudLog.log("needDispatchWithPlayCard: return true")
            return true
        }
        CloudLog.log("needDispatchWithPlayCard: isBackground, record backgroundTriggerCode = $code")
        // The code is kept for onForeground to replay; a later background code overwrites an
        // earlier one.
        selectedFps = code
        Tracker.getInstance().reportGameStep(
            providerName(),
            HashMap(),
            ZennoRioStep.RECORD_CODE_WAIT_TO_DISPATCH_WHEN_BACKGROUND,
            code.toString()
        )
        if (code == -1022) {
            // showDialog is false here, so no dialog is shown for -1022 in the background.
            showRetryNotice(code, false)
        }
        return true
    }

    @Keep
    data class NodePingResult(
        val ping_server_id: Int,
        val display_name: String,
        val region_id: String,
        val node_id: String,
        val province_id: Int,
        val isp_type: Int,
        val rtt: Int,
        val jitter: Float,
        val loss_rate: Float,
        val out_of_order_rate: Float
    )

    /**
     * Checks run in a fixed order: pending-launch drop, optional tracking, one-time instant-launch
     * retry, error report, play-card redispatch, code-specific dialogs, and last
     * resetAccountModule.
     */
    private fun handleGameStop(code: Int, msg: String?, trackErrorCode: Boolean) {
        CloudLog.log("onGameStop $code $msg")
        // 云转端重试中,不要走正常的退出,要忽略错误码
        if (isLaunchPending) {
            CloudLog.log("onGameStop : mIsRetryDispatchGameWithCloudPass = true, ignore this code = $code")
            return
        }

        if (trackErrorCode) {
            ActionTracker.track(ActionType.CA_SDK_ERROR_CODE, TrackCaSDKErrorCode(transNo ?: "", code, "onGameStop"))
        }

        /**
         * Applies only with instant launch built in, for -63002 or -63005, before the game has
         * started and once per init. The retry count is posted as 1 before dispatching and 2 on
         * success. isLaunchPending is not set, so other codes arriving meanwhile are still
         * handled.
         */
        if (BuildConfig.module_instantLaunch &&
            (code == -63002 || code == -63005) && !isGameStarted && !instantLaunchTriggered
        ) {
            cloudSdkExitGame()

            getActivity()?.let { context ->
                instantLaunchTriggered = true
                gameViewModel?.getRetryCount()?.postValue(1)
                GameDispatcher.dispatchGame(
                    context,
                    1,
                    { dispatchToken ->
                        gameViewModel?.getRetryCount()?.postValue(2)

                        surfaceLayout?.let {
                            startGame(
                                it,
                                dispatchToken
                            )
                        }
                    },
                    {
                        ActionTracker.track(
                            ActionType.PLAYER_START_GAME_FAILED,
                            TrackLauncherError(
                                LauncherError.ERROR_ON_RETRY_GAME_DISPATCH.value,
                                transNo ?: ""
                            )
                        )
                        // 重试失败时按原逻辑处理这次退出
                        handleGameStop(code, msg, trackErrorCode)
                    }
                )
            }

            return
        }

        /**
         * The error is reported before the play-card check, so a redispatched code is still
         * reported.
         */
        onStartGameError(code, "", msg)
        if (needDispatchWithPlayCard(code)) {
            if (AppForeground.instance.isForeground()) {
                dispatchGameWithCloudPassTriggerErrorCode(code)
            }
            return
        }
        /**
         * After stopping the stream, -1025 still reaches the final else, shows the unknown-code
         * dialog, and resets the account module.
         */
        if (code == -1025) {
            // 停止串流
            cloudSdkExitGame()
        }
        if (code == -1017) {
            try {
                // This return skips resetAccountModule. The catch path below does not return, so a
                // malformed msg still resets it.
                if (TextUtils.isEmpty(msg)) {
                    showUnknownDialog(-1017)
                    return
                }
                // A missing businessType reads as 0. Example: type 2 looks up the keys ending in
                // "business_type2", passing the type-5 string as the second argument.
                val businessType = JSONObject(msg).optInt("businessType")

                val title = LanguageManager.getString(
                    "title_mihoyo_custom_dialog_business_type$businessType",
                    LanguageManager.getString("title_mihoyo_custom_dialog_business_type5")
                )

                val content = LanguageManager.getString(
                    if (BuildConfig.isOversea &&
                        businessType == 3
                    ) {
                        "content_mihoyo_custom_dialog_business_type3_oversea"
                    } else {
                        "content_mihoyo_custom_dialog_business_type$businessType"
                    },
                    LanguageManager.getString("content_mihoyo_custom_dialog_business_type5")
                )

                // The first argument is true only for business type 3.
                showExitDialog(
                    businessType == 3,
                    title,
                    content,
                    -1017
                )
            } catch (e: Exception) {
                showUnknownDialog(-1017)
            }
        } else if (code == -1022) {
            showRetryNotice(-1022)
        } else {
            showUnknownDialog(code)
        }
        /**
         * Reached for every code that gets this far, except an empty -1017 message.
         */
        resetAccountModule()
    }

    /**
     * With the default true it shows the unknown-code dialog; needDispatchWithPlayCard passes
     * false and gets no dialog.
     */
    private fun showRetryNotice(code: Int, showDialog: Boolean = true) {
        if (showDialog) showUnknownDialog(code)
    }

    companion object {
        /**
         * Upper bound on the retryTimes counter in onDisconnected's silent-reconnect path.
         */
        const val MAX_SILENT_RECONNECT_TIMES = 20

        /**
         * 未生效
         */
        const val GAMEPAD_TIP_NONE = 0

        /**
         * 彈窗已生效
         */
        const val GAMEPAD_TIP_SHOWN = 1

        /**
         * 信道干擾回調已觸發，待生效
         */
        const val GAMEPAD_TIP_PENDING = 2

        // 统计数据格式版本
        private const val STATISTIC_VERSION = "v2"
    }
}
