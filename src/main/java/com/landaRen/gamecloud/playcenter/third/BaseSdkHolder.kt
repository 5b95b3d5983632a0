/*
 * Connects a streamed game session to the app. dispatchGameEntity routes each message from the
 * game. interceptGameData handles some events locally first. The rest become reflective webview
 * calls, local answers, or calls to the TorviNorManager forwarder, and replies go back as
 * on_get_invoke_response entities keyed by the request index. init must run first: it calls
 * resetState and stores the PlayCenterViewModel that getActivity and every UI post depend on, and
 * exitGame tears the game state down again. Network and fps samples feed two point queues that
 * raise throttled notices. Three RxJava interval loops send keep-alives while WebViews,
 * announcements or game-requested idle periods are active.
 */
package com.landaren.gamecloud.playcenter.third

import android.app.Activity
import android.app.Dialog
import android.widget.FrameLayout
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.landaren.zennorio.BuildConfig
import attribution.OverseaTracker
import app.core.AppHolder as AppContext
import com.landaRen.cloudgames.Nap.R
import com.landaRen.sdk.webview.MiHoYoWebview
import com.landaren.zennorio.commonlib.bean.GamepadType
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.manager.AlertSerial
import com.landaren.zennorio.commonlib.manager.ZennoRioStep
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackEnterGame
import com.landaren.zennorio.track.TrackExit
import com.landaren.zennorio.track.TrackGamePadTips
import com.landaren.zennorio.track.TrackHelper
import com.landaren.zennorio.track.TrackPictureDownloadEnd
import com.landaren.zennorio.track.TrackPictureDownloadStart
import com.landaren.zennorio.track.TrackPictureSaveEnd
import com.landaren.zennorio.track.TrackPlayerNoActionEnd
import com.landaren.zennorio.track.TrackPlayerNoActionOutKnockWindow
import com.landaren.zennorio.track.TrackPlayerNoActionStart
import com.landaren.zennorio.track.TrackPlayerNoGameActionEnd
import com.landaren.zennorio.track.TrackPlayerNoGameActionStart
import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.INoticeModule
import com.landaren.gamecloud.torvinor.AndroidDataEntity
import com.landaren.gamecloud.torvinor.TorviNorManager
import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.gamecloud.playcenter.bean.ImeShowData
import com.landaren.gamecloud.playcenter.entity.FloatMlRecyclerViewBean
import com.landaren.gamecloud.playcenter.entity.GameDataEntity
import com.landaren.gamecloud.playcenter.entity.GameKeepAliveBean
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.gamecloud.playcenter.utils.NetStateManager
import app.launch2.LaunchCmdBuilder
import app.dialog.MessageRemarkDialog
import app.dialog.GamepadGuideDialog as GamepadDialog
import com.landaren.gamecloud.playcenter.view.FloatViewManager
import app.dialog3.DialogFactory
import helper.ThrottleGate
import io.reactivex.Observable
import app.language.LanguageManager as TextResolver
import image.ImageSaver
import io.reactivex.schedulers.Schedulers
import app.log.SoraLog as AppLogger
import io.reactivex.disposables.Disposable
import org.json.JSONException
import org.json.JSONObject
import cloudsdk.patch2.ExecutingCloudSdkPatchDialogConfig as PatchDialogConfig
import app.ping.callback.CodeListener
import app.track.TrackHelper2 as TrackReporter
import app.keys.TextHolder as GameRegionHolder
import session.SessionKeys
import android.text.style.AbsoluteSizeSpan
import stats.StatsTracker
import utils.getChannel
import com.landaRen.support.utils.GsonUtils
import app.util.GameLocalFileUtils as LocalStore
import app.util.NetworkMonitor
import com.landaRen.support.utils.PreferenceTools as PrefsUtils
import utils.getApplication as appContext
import utils.dp2px
import app.util3.BaseUtils.isForeground as isAppForeground
import utils.isDebugBuild as isDebugMode
import app.util.isDebugPanelEnabled
import app.util.getMainHandler as mainHandler
import app.util.putString2 as put
import utils.showToast
import com.landaren.gamecloud.playcenter.utils.toCamelCase
import com.landaren.gamecloud.playcenter.utils.setOrPost
import viewmodel.NetStateBean
import app.notch.PlayCenterViewModel
import app.config3.H5LogReporter
import wallet.FloatWindowController
import app.config3.UserSession as UserIdHolder
import app.config3.WalletDataCenter
import java.io.File
import java.lang.reflect.Method
import java.util.Stack
import java.util.concurrent.TimeUnit

/**
 * 处理SDK逻辑
 */
abstract class BaseSdkHolder : SdkHolderService {
    /**
     * 日志中只记录事件名的事件
     */
    private val passThroughEvents = listOf(
        "cloud_transmit_data", "cloud_set_data", "cloud_get_data"
    )

    /**
     * 日志中附带子事件名的事件
     */
    private val gameLoginEvents = listOf("login_enter_game", "login_will_enter_game")

    /**
     * Event and action names compared with GameDataEntity.f and SdkPEntity.f in
     * dispatchGameEntity, interceptGameData and sendMsgToGame; all comparisons are exact,
     * case-sensitive string equality.
     */
    companion object {
        const val EVENT_INVOKE = "invoke"
        const val EVENT_INVOKE_RETURN = "invoke_return"
        const val EVENT_WEBVIEW = "webview"

        const val ACTION_INIT = "Init"
        const val ACTION_LOAD = "load"
        const val ACTION_SHOW = "show"

        /**
         * 游戏关闭了一个 WebView
         */
        const val EVENT_WEBVIEW_PAGE_CLOSE = "on_get_webview_page_close"

        // Event types checked by handleOnGameDataEvent; only show and close are handled there, so
        // an ime_input event does nothing in that method.
        const val EVENT_IME_SHOW = "ime_show"
        const val EVENT_IME_CLOSE = "ime_close"
        const val EVENT_IME_INPUT = "ime_input"

        const val DEFAULT_TIMEOUT_MS = 60000L

        const val DEFAULT_COUNT = 1

        /**
         * 标记新人向导是否已经显示过
         */
        const val KEY_FRESHER_WIZARD_SHOWN = "key_fresher_wizard_has_shown"

        /**
         * 流畅优先首次选择弹窗提示显示标记
         */
        const val KEY_FIRST_FLUENCY_PRIORITY_TIP_SHOWN =
            "key_first_select_fluency_priority_tip_has_shown"

        /**
         * 默认的虚拟键盘名称
         */
        const val DEFAULT_INPUT_NAME = "input_name_default_1024_112233"
    }

    /**
     * Passed to the gamepad guide dialog in showGamepadGuide; resetState leaves it unchanged.
     */
    var gamepadType: GamepadType = GamepadType.PS4
    /**
     * Minutes subtracted from the requested game keep-alive duration in keepGameAlive;
     * loadKeepAliveConfig overwrites it with a configured value in 1..30, or with 5.
     */
    var keepAliveTime: Int = 5                                                   // 保活时间
    /**
     * Set by init and cleared by resetState; handleBadPerformance does nothing while it is false.
     */
    var isAutoReconnectEnabled: Boolean = false
    var isPointerCaptureEnabled = false
    /**
     * Backdated start of the current idle period, set in onNoOperation and used for the elapsed
     * seconds reported on timeout or end; -1 means no idle period is tracked.
     */
    var noOperationStartMillis: Long = -1L                                       // 无操作开始时间戳

    /**
     * 坏网络点数法判定队列长度
     */
    private var pointQueueLength = Box.getInt("length_point_queue", 180)

    // 上次手柄提示时间
    var lastGamepadTipTime: Long = 0L

    // 手柄指引弹窗
    var gamepadDialog: GamepadDialog? = null

    /**
     * 坏网络情况判断基点计算队列对象
     */
    private var badNetworkQueue: PointCheckQueue? = null

    /**
     * 坏网络情况告警频率控制器
     */
    private val badNetworkGate: ThrottleGate = ThrottleGate("bad_network")

    /**
     * 坏网络点数法判定阈值
     */
    private var badNetworkRatio = Box.getFloat("ratio_show_bad_network_tip", 0.6f)

    /**
     * 坏网络情况判断开关
     */
    private var isBadNetworkTipEnabled = Box.getBoolean("enable_bad_network_tip", false)

    /**
     * 已加载但未展示的 webview 信息集
     */
    private var webViewInfos = mutableListOf<WebViewInfo>()

    /**
     * WebView 的栈。仅当栈为空或栈顶为全屏页面时才弹出对话框，
     * 否则暂存到 [pendingDialogAction] 待用
     */
    private var webViewStack = Stack<WebViewInfo>()

    /**
     * WebView出现不能弹出对话框时，缓存弹窗动作
     */
    private var pendingDialogAction: () -> Unit = {}

    /**
     * 性能告警点数法判定队列
     */
    private var fpsCheckQueue: PointCheckQueue? = null

    /**
     * 性能告警频率控制器
     */
    private val badPerformanceGate = ThrottleGate("bad_performance")

    /**
     * PlayCenterViewModel
     */
    var gameViewModel: PlayCenterViewModel? = null

    /**
     * Session number attached to every tracking event (as an empty string when null); set by init
     * and cleared by resetState.
     */
    var transNo: String? = null

    /**
     * Built anew by init for each session from the view model and this holder, and dropped by
     * resetState.
     */
    var reconnectManager: ReconnectManager? = null

    /**
     * 是否在无操作弹窗倒计时
     */
    var isNoOperating = false

    var isReadyForInput = false

    // 游戏是否启动完成，从onGameStart到exitGame为一次game生命周期
    var isGameStarted = false

    // 配置中控制手柄开关
    var configEnableGamePad = false

    /**
     * Subscription and counter of the WebView and announcement keep-alive loop started by
     * keepAlive; each new loop sets the counter back to 5.
     */
    private var keepAliveDisposable: Disposable? = null
    private var keepAliveRemaining = 5
    /**
     * Subscription and counter of the game-requested loop in keepGameAlive, whose counter starts
     * at the requested minutes minus keepAliveTime.
     */
    private var gameKeepAliveDisposable: Disposable? = null
    private var gameKeepAliveRemaining = 15

    /**
     * keepAlive 触发时应用不在前台，未执行保活
     */
    private var isKeepAliveSuspended = false

    /**
     * Last enabled cloud_keep_alive request, stamped with its start time so the end event can
     * report elapsed seconds; cleared when the game disables it and in exitGame.
     */
    var gameKeepAliveBean: GameKeepAliveBean? = null
    private var debugKeepAliveDisposable: Disposable? = null

    /**
     * Index of the login_pay invoke waiting for its reply; -999999 marks none, and sendMsgToGame
     * calls onPaySuccess only for a reply carrying this index.
     */
    var pendingInvokeIndex: Int = -999999

    var gameContainer: FrameLayout? = null
    var retrying = false
    var loadingDialog: Dialog? = null

    /**
     * 启动游戏失败
     */
    fun onStartGameError(code: Int, alicode: String?, errMsg: String?) {
        AppLogger.debug("startGameError:code:$code, msg:$errMsg,p2:$alicode")
        // Reports the failed start with the code, message, extra code and whether onGameStart had
        // already run for this game.
        H5LogReporter.getInstance().reportGameStep(
            providerName(),
            LinkedHashMap(),
            ZennoRioStep.GAME_ERROR,
            "code:$code,msg:$errMsg,alicode:$alicode,isStartGameScreenSuccess:$isGameStarted"
        )
        // Ends the loading state and clears the error message; then any idle countdown is stopped
        // and its overlay hidden by posting (false, 0).
        gameViewModel?.getLoadingState()?.postValue(false)
        gameViewModel?.getErrorMessage()?.postValue(null)

        isNoOperating = false
        gameViewModel?.getPairLive()?.setOrPost(Pair(false, 0))
    }

    fun onNoOperationTimeout(codeNum: Int) {
        // Ends the idle period as a timeout. The end event carries the seconds since
        // noOperationStartMillis, 300 and result 1, while noOperationEnd sends result 2 when
        // activity ends the idle period instead.
        isNoOperating = false
        TrackReporter.track(
            ActionType.PLAYER_NO_ACTION_END, TrackPlayerNoActionEnd(
                transNo.orEmpty(),
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - noOperationStartMillis),
                300,
                1
            )
        )
        // Shows the close-game dialog with close type 8. The block that tracks the knock-out
        // window goes to the dialog's actions, and the whole call is deferred while a
        // non-fullscreen page is on top of webViewStack.
        dialogCloseGameClick(codeNum, 8) {
            TrackReporter.track(
                ActionType.PLAYER_NO_ACTION_OUT_KNOCK_WINDOW, TrackPlayerNoActionOutKnockWindow(
                    transNo.orEmpty(),
                    TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - noOperationStartMillis),
                    300
                )
            )
        }
    }

    /**
     * Routes one game message. webview calls are run by reflection on MiHoYoWebview. invoke calls
     * are either answered here or forwarded to TorviNorManager.invoke. Any other name that
     * interceptGameData does not take is answered at once with the result of invokeReturn. JSON
     * and reflection exceptions are not caught here except where a try block is shown.
     */
    @Throws(Exception::class)
    fun dispatchGameEntity(entity: GameDataEntity, decrypt: String) {
        // Messages that arrive after the activity is finishing or destroyed are dropped with no
        // reply.
        val activity = getActivity() ?: return
        if (activity.isFinishing || activity.isDestroyed) return

        // Every message is logged before routing; resolveEventName shortens the log text for
        // data-transfer and login events.
        H5LogReporter.getInstance().reportGameStep(
            providerName(),
            LinkedHashMap(),
            ZennoRioStep.GAME_SEND_MSG_TO_APP,
            resolveEventName(entity, decrypt)
        )

        // Local events such as cloud_get_data end here. Only invoke, invoke_return, webview and
        // names interceptGameData does not know reach the parsing below.
        if (interceptGameData(entity)) return

        // The outer p holds a nested JSON object whose f is the real action and whose p is its
        // argument string.
        val sdkPEntity = GsonUtils.fromJson(entity.p, GameDataEntity.SdkPEntity::class.java)

        if (TextUtils.equals(EVENT_WEBVIEW, entity.f)) { // webview
            // Arguments for the reflective call are built as two parallel lists, parameter types
            // and values, with the activity placed first for init.
            val versionParam = GsonUtils.fromJson(sdkPEntity.p, Map::class.java)
            val classes = ArrayList<Class<*>>()
            val params = ArrayList<Any>()
            if (sdkPEntity.f == "init") {
                classes.add(Activity::class.java)
                params.add(activity)
            }
            if (sdkPEntity.f == ACTION_LOAD) {
                // load only records the page, while the reflective call below does the loading.
                // url and name are required: getString throws JSONException when either is
                // missing, and that exception leaves this method.
                val sdkPEntityPObj = JSONObject(sdkPEntity.p)
                val url = sdkPEntityPObj.getString("url")
                val name = sdkPEntityPObj.getString("name")

                // 判断是否是全屏 Web 页面。如果是，在关闭前不能启动弹窗
                var isFullscreen = false
                // For example a url ending in ?mode=fullscreen or &win_mode=fullscreen marks the
                // page fullscreen; a parse failure leaves it non-fullscreen.
                try {
                    val uri = Uri.parse(url)
                    val mode = uri.getQueryParameter("mode") ?: ""
                    val winMode = uri.getQueryParameter("win_mode") ?: ""
                    if (mode == "fullscreen" || winMode == "fullscreen") {
                        isFullscreen = true
                    }
                } catch (e: Exception) {
                    // DO NOTHING
                }

                // Loaded pages wait in this list until a show with the same name moves them onto
                // webViewStack.
                webViewInfos.add(WebViewInfo(name, url, isFullscreen))
            }
            // 展示 WebView 时启动 keepAlive
            if (sdkPEntity.f == ACTION_SHOW) {
                // This start is matched by keepAlive(true) in sendMsgToGame, which runs when the
                // last page on the stack closes.
                AppLogger.debug("call webview show , should keepAlive for game")
                keepAlive()

                val sdkPEntityPObj = JSONObject(sdkPEntity.p)
                val name = sdkPEntityPObj.getString("name") ?: ""

                // The first loaded page with this name moves onto the stack, so its fullscreen
                // flag now decides whether dialogs may appear.
                val info = webViewInfos.firstOrNull { it.name == name }
                info?.let {
                    webViewInfos.remove(info)
                    webViewStack.push(info)
                } ?: AppLogger.debug("Show un-loaded WebView. Shouldn't happen")
            }
            // Values are appended in map order. Numbers that arrive as Double are cut to Int, so
            // 3.0 becomes 3 and selects int.class, while a String selects String.class. A null
            // value returns from dispatchGameEntity itself, so the call is skipped.
            versionParam?.run {
                for (pair in this) {
                    if (pair.value != null) {
                        var value: Any = pair.value!!
                        if (pair.value is Double) value = (pair.value as Double).toInt()
                        classes.add(value::class.javaPrimitiveType ?: value.javaClass)
                        params.add(value)
                    } else return
                }
            }
            // pre_load is renamed before camel-casing, so it finds the same method as preload.
            if (sdkPEntity.f == "pre_load") {
                sdkPEntity.f = "preload"
            }
            var method: Method?
            try {
                val funcName = sdkPEntity.f.toCamelCase()
                method = MiHoYoWebview::class.java.getDeclaredMethod(
                    funcName, *classes.toTypedArray()
                )
            } catch (e: Exception) {
                method = MiHoYoWebview::class.java.declaredMethods.firstOrNull {
                    it.name == sdkPEntity.f.toCamelCase() && matchesMethodParams(it, params)
                }
            }
            if (method != null) {
                // Called with a null receiver, so only static methods can succeed. A non-null
                // result goes back to the game under the request index; a null result sends
                // nothing.
                val webviewJsRet = method.invoke(null, *params.toTypedArray())
                if (webviewJsRet != null) {
                    val respEntity = AndroidDataEntity()

                    respEntity.f = "on_get_invoke_response"
                    respEntity.p = GsonUtils.toString(
                        mapOf(
                            "index" to entity.i,
                            "data" to webviewJsRet
                        )
                    )
                    sendMsgToGame(GsonUtils.toString(respEntity))
                }
            } else {
                // With the debug panel enabled, a missing method throws so that it surfaces at
                // once; otherwise it is only reported.
                AppLogger.debug("Cannot find the method ${sdkPEntity.f.toCamelCase()}")
                if (isDebugPanelEnabled(activity))
                    throw RuntimeException("Cannot find the method " + sdkPEntity.f.toCamelCase())
                else
                    H5LogReporter.getInstance().send(
                        mutableMapOf(
                            "module" to "WebViewSdkInvokeError",
                            "methodName" to sdkPEntity.f
                        )
                    )
            }
        } else if (TextUtils.equals(EVENT_INVOKE, entity.f)) { // invoke
            // Init is renamed to login_init and still forwarded at the end. Before that, the game
            // gets on_set_box_config with image, clipboard and share timeouts and limits read from
            // Box.
            if (TextUtils.equals(ACTION_INIT, sdkPEntity.f)) {
                sdkPEntity.f = "login_init"
                val respEntity = AndroidDataEntity()
                respEntity.f = "on_set_box_config"
                val data = JSONObject()
                val saveImageLoading = Box.getBoolean("save_image_loading", true)
                data.put("save_image_loading", saveImageLoading)
                // For example a configured 0 or 120 becomes 10, while 30 is kept.
                data.put("save_image_time_out", Box.getInt("save_image_loading_timeout", 10).let {
                    // 超出 1..99 的值一律使用 10
                    if (it in 1..99) it else 10
                })

                // The remaining values are sent as configured, with no range check.
                data.put("get_clipboard_data_timeout", Box.getInt("get_clipboard_data_timeout", 3))
                data.put("share_time_out", Box.getInt("share_time_out", 10))
                data.put("share_text_max_length", Box.getInt("share_text_max_length", 1024 * 1024))

                respEntity.p = data.toString()
                sendMsgToGame(GsonUtils.toString(respEntity))
            }
            // The environment string is wrapped with a fixed game_biz into one JSON object and
            // forwarded under the new action name.
            if (sdkPEntity.f == "all_set_env") {
                sdkPEntity.f = "all_set_env_and_gamebiz"
                sdkPEntity.p = GsonUtils.toString(
                    mapOf(
                        "env" to sdkPEntity.p,
                        "game_biz" to "nap_cn"
                    )
                )
            }

            // Both enter-game actions report an attribution event and update the user id and
            // region when these are present; they are then forwarded like any other invoke.
            if (sdkPEntity.f == "login_enter_game" || sdkPEntity.f == "login_will_enter_game") {
                val attributionModule = MHYCombo.attributionModule()
                attributionModule?.reportAttribution(
                    "cloud_event_3",
                    mapOf<String, String>()
                )
                if (BuildConfig.isOversea) {
                    //海外，调用海外的归因
                    OverseaTracker.onAttributionReport("cloud_event_3", null)
                }
                try {
                    // role_id becomes the fallback user id for tracking; an empty value keeps the
                    // previous id, and a parse error is only logged.
                    val uid = JSONObject(sdkPEntity.p).optString("role_id")
                    AppLogger.debug("uid:$uid")
                    if (!TextUtils.isEmpty(uid)) {
                        UserIdHolder.setFallbackId(uid)
                        TrackHelper.updateUserInfo()
                    }

                    val gameRegion = JSONObject(sdkPEntity.p).optString("server_name")
                    AppLogger.debug("gameRegion = $gameRegion")
                    if (!gameRegion.isNullOrEmpty()) {
                        GameRegionHolder.text = gameRegion
                    }
                } catch (e: JSONException) {
                    AppLogger.error("enter game parse json error", e)
                }
            } else if ((sdkPEntity.f == "login_logout") or (sdkPEntity.f == "login_logout_without_confirm")) {
                // Logout is handled here without a confirmation and is never forwarded.
                SdkLoginManager.instance.logoutWithoutConfirm()
                return
            } else if (sdkPEntity.f == "login_switch_role") {
                // Switching role ends the session: quitAndReset(6) runs only when the activity is
                // a MainActivity, but finish runs in every case.
                showToast(TextResolver.getString("game_receive_game_logout"))
                (activity as? MainActivity)?.quitAndReset(6)
                activity.finish()
                return
            } else if (sdkPEntity.f == "login_open_user_center") {
                // The user center is not opened; a one-button notice appears instead and nothing
                // is forwarded.
                val dialog = MessageRemarkDialog(activity)
                dialog.setTitleText(TextResolver.getString("comm_dialog_title_tip"))
                dialog.setMessage(TextResolver.getString("sdk_user_center_content"))
                dialog.setConfirmText(TextResolver.getString("common_i_know"))
                dialog.setShowCancel(false)
                dialog.setOnConfirmListener(CloseWebViewAction(dialog, this))
                dialog.show()
                return
            } else if (sdkPEntity.f == "cloud_set_sensor_level") {
                // p is the level key. An unknown key falls back to the default level, and when
                // sensorLevels or both entries are missing no parameter is set. The action is
                // never forwarded.
                val key = sdkPEntity.p
                AppLogger.debug("receive sensor command from game , key : $key")
                val sensorLevels = LaunchCmdBuilder.sensorLevels
                sensorLevels?.run {
                    val level = levels[key]
                    level?.run {
                        this@BaseSdkHolder.setCustomSensorParameter(level.x, level.y)
                        AppLogger.debug("set sensor parameter to welink : (${level.x} , ${level.y})")
                    } ?: run {
                        val defaultLevel = levels[sensorLevels.defaultLevel]
                        defaultLevel?.run {
                            this@BaseSdkHolder.setCustomSensorParameter(defaultLevel.x, defaultLevel.y)
                            AppLogger.debug("set sensor parameter to welink (use default) : (${defaultLevel.x} , ${defaultLevel.y})")
                        }
                    }
                }
                return
            } else if (sdkPEntity.f == "login_get_product_list"
                && CloudConfig.isKeyEnabled(activity, "cg.key_ingame_get_product_list")
            ) {
                // When the config key is enabled, the product list request is answered with ret -1
                // and not forwarded; when it is not enabled, the action falls through to
                // forwarding.
                val respEntity = AndroidDataEntity()
                respEntity.f = "on_get_invoke_response"
                respEntity.p = GsonUtils.toString(
                    mapOf(
                        "index" to entity.i,
                        "data" to GsonUtils.toString(mapOf("ret" to -1, "msg" to "product list has been blocked by cloudys"))
                    )
                )
                sendMsgToGame(GsonUtils.toString(respEntity))
                return
            } else if (sdkPEntity.f == "launch_show_user_agreement_with_parameters") {
                // The agreement prompt is answered at once with ret 1 and never forwarded.
                val respEntity = AndroidDataEntity()
                respEntity.f = "on_get_invoke_response"
                respEntity.p = GsonUtils.toString(
                    mapOf(
                        "index" to entity.i,
                        "data" to GsonUtils.toString(mapOf("ret" to 1, "msg" to "agree user agreement | not updated"))
                    )
                )
                sendMsgToGame(GsonUtils.toString(respEntity))
                return
            } else if (sdkPEntity.f == "login_pay") {
                // Blocked payments get a toast and ret -108, and are not forwarded.
                if (CloudConfig.isKeyEnabled(activity, "cg.key_ingame_payment")) {
                    showToast(TextResolver.getString("game_payment_is_blocked"))
                    val respEntity = AndroidDataEntity()
                    respEntity.f = "on_get_invoke_response"
                    respEntity.p = GsonUtils.toString(
                        mapOf(
                            "index" to entity.i,
                            "data" to GsonUtils.toString(mapOf("ret" to -108, "msg" to "Cancel, ingame payment is blocked by cloudys"))
                        )
                    )
                    sendMsgToGame(GsonUtils.toString(respEntity))
                    return
                }
                // An allowed payment is forwarded and its index is remembered, so that the
                // matching reply in sendMsgToGame can trigger onPaySuccess.
                pendingInvokeIndex = entity.i
            } else if (sdkPEntity.f == "all_set_language") {
                AppLogger.debug("sdkEntity.f == all_set_language, call WLDefaultConfig.saveGameLanguageCode(${sdkPEntity.p})")
                // The language code is saved for launch commands, and the action is still
                // forwarded.
                LaunchCmdBuilder.saveGameLanguageCode(sdkPEntity.p)
            } else if (sdkPEntity.f == "cloud_keep_alive") {
                // Any exception is swallowed, and this action is never forwarded; an enable value
                // of null changes nothing.
                try {
                    val gameKeepAliveBean =
                        GsonUtils.fromJson(sdkPEntity.p, GameKeepAliveBean::class.java)
                    if (gameKeepAliveBean.enable == true) {
                        this.gameKeepAliveBean = gameKeepAliveBean
                        gameKeepAliveBean.timestamp = System.currentTimeMillis()
                        // Durations are in minutes: a request for 15 starts keepGameAlive with 15
                        // and reports 900 seconds.
                        keepGameAlive(cancel = false, getKeepAliveDuration(gameKeepAliveBean.duration))
                        TrackReporter.track(
                            ActionType.PLAYER_NO_GAME_ACTION_START,
                            TrackPlayerNoGameActionStart(
                                transNo.orEmpty(),
                                gameKeepAliveBean.stage.orEmpty(),
                                getKeepAliveDuration(gameKeepAliveBean.duration) * 60
                            )
                        )
                    } else if (gameKeepAliveBean.enable == false) {
                        // Disabling cancels the loop. The end is reported only when an enabled
                        // request was stored, with the seconds elapsed since its timestamp.
                        keepGameAlive(cancel = true, 0)
                        this.gameKeepAliveBean?.apply {
                            TrackReporter.track(
                                ActionType.PLAYER_NO_GAME_ACTION_END,
                                TrackPlayerNoGameActionEnd(
                                    transNo.orEmpty(),
                                    stage.orEmpty(),
                                    getKeepAliveDuration(gameKeepAliveBean.duration) * 60,
                                    (System.currentTimeMillis() - timestamp) / 1000
                                )
                            )
                        }
                        this.gameKeepAliveBean = null
                    }
                } catch (e: Exception) {
                    // Nothing to do
                }
                return
            }

            // Every invoke that did not return above reaches the forwarder, including the renamed
            // ones, with the request index.
            TorviNorManager.instance.invoke(sdkPEntity.f, sdkPEntity.p, entity.i)
        } else {
            // Remaining names (invoke_return and anything interceptGameData does not take) are
            // answered at once. Two are answered by the app itself; the rest by invokeReturn.
            if (sdkPEntity.f == "info_get_cps") {
                val respEntity = AndroidDataEntity()
                respEntity.f = "on_get_invoke_response"
                respEntity.p = GsonUtils.toString(
                    mapOf(
                        "index" to entity.i,
                        "data" to getChannel(activity)
                    )
                )
                sendMsgToGame(GsonUtils.toString(respEntity))

                return
            } else if (sdkPEntity.f == "info_get_uapc") {
                val respEntity = AndroidDataEntity()
                respEntity.f = "on_get_invoke_response"
                respEntity.p = GsonUtils.toString(
                    mapOf(
                        "index" to entity.i,
                        "data" to ""
                    )
                )
                sendMsgToGame(GsonUtils.toString(respEntity))

                return
            }
            var data = TorviNorManager.instance.invokeReturn(sdkPEntity.f, sdkPEntity.p)
            // A null or empty result is sent as an empty string, so the reply always has a data
            // field.
            if (TextUtils.isEmpty(data)) data = ""
            val respEntity = AndroidDataEntity()
            respEntity.f = "on_get_invoke_response"
            respEntity.p = GsonUtils.toString(
                mapOf(
                    "index" to entity.i,
                    "data" to data
                )
            )
            sendMsgToGame(GsonUtils.toString(respEntity))
        }
    }

    /**
     * 处理游戏下发的输入框事件
     */
    fun handleOnGameDataEvent(decryptData: JSONObject, eventType: String) {
        AppLogger.debug("handleOnGameDataEvent")
        val activity = getActivity() ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        try {
            // ime_show opens the input view and uses the default name when the game gives none.
            // ime_close posts the closed input's name through the error message live data. Parse
            // errors are logged and dropped.
            if (eventType == EVENT_IME_SHOW) {
                val messageData = GsonUtils.fromJson(decryptData.optString("message"), ImeShowData::class.java)
                if (messageData.name.isNullOrEmpty()) {
                    messageData.name = DEFAULT_INPUT_NAME
                }
                showInputView(messageData)
            } else if (eventType == EVENT_IME_CLOSE) {
                val messageData = GsonUtils.fromJson(decryptData.optString("message"), ImeShowData::class.java)
                gameViewModel?.getErrorMessage()?.postValue(messageData?.name)
            }
        } catch (e: Exception) {
            AppLogger.debug("handleOnGameDataEvent exception: ${e.message}")
        }
    }

    /**
     * 处理本地的游戏事件。
     * 返回 true 表示已在本地处理
     */
    @Throws(Exception::class)
    fun interceptGameData(sdkEntity: GameDataEntity): Boolean {
        AppLogger.debug("interceptGameData:$sdkEntity")
        // These three are routed by dispatchGameEntity itself.
        if (sdkEntity.f == EVENT_INVOKE || sdkEntity.f == EVENT_INVOKE_RETURN || sdkEntity.f == EVENT_WEBVIEW) {
            return false
        }

        // Each entry is stored as bytes under its key. Null values are skipped, and no reply is
        // sent.
        if (sdkEntity.f == "cloud_set_data") {
            val seData = GsonUtils.fromJson(sdkEntity.p, Map::class.java)
            if (seData != null) {
                for (entry in seData) {
                    val key = entry.key.toString()
                    val value = entry.value?.toString()
                    if (value != null) {
                        LocalStore.save(AppContext.getApplication(), key, value.toByteArray())
                    }
                }
            }
            return true
        } else if (sdkEntity.f == "cloud_get_data") {
            // account_id is answered from the account module, with a null id when the module is
            // absent. Other keys are read from local storage and answered only when the read's
            // callback runs.
            if (sdkEntity.p == "account_id") {
                val sdkEntity1 = AndroidDataEntity()
                sdkEntity1.f = "on_get_invoke_response"
                val accountModule = MHYCombo.accountModule()
                sdkEntity1.p = GsonUtils.toString(
                    mapOf(
                        "index" to sdkEntity.i,
                        "data" to GsonUtils.toString(mapOf("account_id" to accountModule?.getAccountId()))
                    )
                )
                sendMsgToGame(GsonUtils.toString(sdkEntity1))
            } else {
                LocalStore.get(AppContext.getApplication(), sdkEntity.p) {
                    val sdkEntity1 = AndroidDataEntity()
                    sdkEntity1.f = "on_get_invoke_response"
                    sdkEntity1.p = GsonUtils.toString(
                        mapOf(
                            "index" to sdkEntity.i,
                            "data" to String(it)
                        )
                    )
                    sendMsgToGame(GsonUtils.toString(sdkEntity1))
                }
            }
            return true
        } else if (sdkEntity.f == "pet_test") {
            // Echoes p back under the request index.
            val sdkEntity1 = AndroidDataEntity()
            sdkEntity1.f = "on_get_invoke_response"
            sdkEntity1.p = GsonUtils.toString(
                mapOf(
                    "index" to sdkEntity.i,
                    "data" to sdkEntity.p
                )
            )
            sendMsgToGame(GsonUtils.toString(sdkEntity1))
            return true
        } else if (sdkEntity.f == "cloud_transmit_data") {
            val imageBean = GsonUtils.fromJson(sdkEntity.p, Map::class.java)
            // An image arrives in parts. All four keys must be present; otherwise the message is
            // only logged, still counts as handled, and gets no reply.
            if (imageBean.containsKey("data") && imageBean.containsKey("name") && imageBean.containsKey("part") && imageBean.containsKey(
                    "total"
                )
            ) {
                H5LogReporter.getInstance().reportGameStep(
                    providerName(),
                    LinkedHashMap(),
                    ZennoRioStep.GAME_SEND_MSG_TO_APP,
                    "saveImageData:name:${imageBean["name"]},part:${imageBean["part"]},total:${imageBean["total"]},index:${sdkEntity.i}"
                )
                // Timing lives in captured locals. onStart resets the start, onDownloaded sets the
                // end and reports the download time, and onFinish measures the save from that end
                // time.
                var imageDownloadStartTime = System.currentTimeMillis()
                var imageDownloadEndTime = 0L
                getActivity()?.run {
                    ImageSaver.getInstance().save(
                        this.applicationContext, imageBean["name"].toString(), imageBean["data"].toString(),
                        imageBean["part"].toString().toDouble().toInt(), imageBean["total"].toString().toDouble().toInt(),
                        object : ImageSaver.Callback {
                            override fun onFinish(success: Boolean, fileName: String, fileSize: Long) {
                                AppLogger.debug("ImageSave onFinish, result : $success")
                                val duration = System.currentTimeMillis() - imageDownloadEndTime
                                TrackReporter.track(
                                    ActionType.PICTURE_SAVE_END,
                                    TrackPictureSaveEnd(if (success) 1 else 2, duration, fileName, fileSize)
                                )
                                AppLogger.debug("ImageSave cost : $duration (ms)")
                                // The result notice appears only when save_image_loading is
                                // enabled, the same flag sent to the game at Init.
                                if (!Box.getBoolean("save_image_loading", true)) return
                                gameViewModel?.let { gvm ->
                                    gvm.getMainTabLive()?.let { mtl ->
                                        val title = if (success)
                                            TextResolver.getString(
                                                "title_save_image_success",
                                                TextResolver.getString("default_title_save_image_success")
                                            )
                                        else
                                            TextResolver.getString(
                                                "title_save_image_failed",
                                                TextResolver.getString("default_title_save_image_failed")
                                            )
                                        val buttonText = TextResolver.getString("common_i_know")
                                        mtl.setOrPost(
                                            MainActivity.Notice(
                                                title, buttonText, null, 7L,
                                                isInfinite = false, overrideCallback = null, width = 6
                                            )
                                        )
                                    }
                                }
                            }

                            override fun onStart(fileName: String) {
                                AppLogger.debug("ImageSave onStart $fileName")
                                TrackReporter.track(
                                    ActionType.PICTURE_DOWNLOAD_START,
                                    TrackPictureDownloadStart(fileName)
                                )
                                imageDownloadStartTime = System.currentTimeMillis()
                            }

                            override fun onDownloaded(success: Boolean, fileName: String, fileSize: Long) {
                                imageDownloadEndTime = System.currentTimeMillis()
                                TrackReporter.track(
                                    ActionType.PICTURE_DOWNLOAD_END,
                                    TrackPictureDownloadEnd(
                                        if (success) 1 else 2,
                                        imageDownloadEndTime - imageDownloadStartTime,
                                        fileName,
                                        fileSize
                                    )
                                )
                            }
                        })
                }
                // The acknowledgment goes out at once with the part number, without waiting for
                // the save callbacks.
                val sdkEntity2 = AndroidDataEntity()
                sdkEntity2.f = "on_get_invoke_response"
                sdkEntity2.p = GsonUtils.toString(
                    mapOf(
                        "index" to sdkEntity.i,
                        "data" to imageBean["part"].toString().toDouble().toInt().toString()
                    )
                )
                sendMsgToGame(GsonUtils.toString(sdkEntity2))
            } else {
                AppLogger.info("cloud_transmit_data , and params is empty,${sdkEntity.p}")
            }
            return true
        } else if (sdkEntity.f == "cloud_get_clipboard_data") {
            // The reply always carries ret 0 and echoes p as key; an empty clipboard gives empty
            // content.
            val sdkEntity1 = AndroidDataEntity()
            sdkEntity1.f = "on_get_invoke_response"
            sdkEntity1.p = GsonUtils.toString(
                mapOf(
                    "index" to sdkEntity.i,
                    "data" to GsonUtils.toString(
                        mapOf(
                            "ret" to 0,
                            "key" to sdkEntity.p,
                            "content" to getClipboardText()
                        )
                    )
                )
            )
            // A debug-only delay holds the reply back on the main thread.
            if (isDebugPanelEnabled(AppContext.getApplication()) && LaunchCmdBuilder.getClipboardResponseDelay() > 0L) {
                mainHandler().postDelayed({
                    sendMsgToGame(GsonUtils.toString(sdkEntity1))
                }, LaunchCmdBuilder.getClipboardResponseDelay())
            } else {
                sendMsgToGame(GsonUtils.toString(sdkEntity1))
            }

            return true
        }
        return false
    }

    fun getClipboardText(): String {
        // Reads the first clip item's text. No activity, no clip or no text all give an empty
        // string.
        val activity = getActivity()
        val clipboardManager = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clipData = clipboardManager?.primaryClip
        return clipData?.getItemAt(0)?.text?.toString().orEmpty()
    }

    /**
     * 显示一条顶部通知
     */
    fun showTopNotice(
        title: CharSequence?,
        content: CharSequence?,
        callback: Runnable?,
        duration: Long = 7L,
        showButton: Boolean = false,
        isInfinite: Boolean = false,
        overrideCallback: Runnable? = null,
        btText: CharSequence? = "",
        @ColorRes textStyleId: Int = R.color.text_btn_style2,
        secondButtonText: CharSequence? = "",
        autoDismissDelay: Long = -1L,
        width: Int
    ) {
        // Does nothing until init has stored a view model whose tab live data exists.
        val gvm = gameViewModel ?: return
        val tal = gvm.getMainTabLive() ?: return
        tal.setOrPost(
            MainActivity.Notice(
                title, content, callback, duration, showButton, isInfinite, overrideCallback, btText, textStyleId, secondButtonText, autoDismissDelay, width
            )
        )
    }

    /**
     * 手柄状态变化，返回 false 表示不再向游戏传递
     */
    fun onGamepadStateChanged(
        buttons: Int,
        leftTrigger: Int,
        rightTrigger: Int,
        leftThumbX: Int,
        leftThumbY: Int,
        rightThumbX: Int,
        rightThumbY: Int
    ): Boolean {
        // Returning false keeps the input from the game while the gamepad is off in config.
        if (!configEnableGamePad) {
            AppLogger.debug("onGamepadStateChanged: configEnableGamePad() = false, return false")
            return false
        }
        // Any gamepad input hides the idle countdown overlay.
        getActivity()?.runOnUiThread {
            gameViewModel?.getPairLive()?.setOrPost(Pair(false, 0))
        }
        AppLogger.debug(
            "onGamepadStateChanged: buttons = $buttons, leftTrigger = $leftTrigger, rightTrigger = $rightTrigger, " +
                "leftThumbX = $leftThumbX, leftThumbY = $leftThumbY, rightThumbX = $rightThumbX, rightThumbY = $rightThumbY"
        )
        // An all-zero state is the release of every control and always passes to the game.
        if (buttons == 0 && leftTrigger == 0 && rightTrigger == 0 && leftThumbX == 0 && leftThumbY == 0
            && rightThumbX == 0 && rightThumbY == 0
        ) {
            AppLogger.debug("onGamepadStateChanged: \u677e\u5f00\u6309\u94ae\u4e8b\u4ef6 return true")
            return true
        }
        val isFloatWindow = FloatWindowController.isFloatWindow()
        // Bit masks on buttons. For example, buttons 0x110 has both the L1 and the options bit
        // set, which is the float-window shortcut.
        val isL1Pressed = (buttons and 0x100) != 0
        val isButtonOptionsPressed = (buttons and 0x10) != 0
        val isHomePressed = (buttons and 0x2000) != 0
        AppLogger.debug(
            "onGamepadStateChanged: buttons = $buttons, isL1Pressed = $isL1Pressed, " +
                "isButtonOptionsPressed = $isButtonOptionsPressed, isFloatWindow = $isFloatWindow"
        )
        // In float-ball style, the shortcut closes an open guide and toggles the window, or
        // toggles it when there is no float window or the view is expanded. In each of those cases
        // the input is withheld; otherwise it falls through to the checks below.
        if (BuildConfig.module_floatBallGamePadStyle && isL1Pressed && isButtonOptionsPressed) {
            AppLogger.debug("onGamepadStateChanged: use Shortcut Keys, isFloatWindow = $isFloatWindow")
            if (gamepadDialog?.isShowing == true) {
                getActivity()?.runOnUiThread {
                    gamepadDialog?.dismiss()
                }
                toggleFloatWindow()
                return false
            }
            if (!isFloatWindow) {
                toggleFloatWindow()
                return false
            }
            if (isFloatWindowShowing()) {
                toggleFloatWindow()
                return false
            }
        }
        // Home only closes an open guide; otherwise it goes on to the checks below.
        if (isHomePressed) {
            if (gamepadDialog?.isShowing == true) {
                getActivity()?.runOnUiThread {
                    gamepadDialog?.dismiss()
                }
                return false
            }
        }
        // While the float window shows, input goes to it and not to the game. A tip appears at
        // most once per 2000 ms, and never over an open guide.
        if (BuildConfig.module_floatBallGamePadStyle && (isFloatWindowShowing() || isFloatWindow)) {
            if (!isL1Pressed || !isButtonOptionsPressed) {
                if (gamepadDialog?.isShowing != true && System.currentTimeMillis() - lastGamepadTipTime > 2000) {
                    lastGamepadTipTime = System.currentTimeMillis()
                    getActivity()?.runOnUiThread {
                        FloatViewManager.INSTANCE.showGamepadTip()
                    }
                }
            }
            AppLogger.debug("onGamepadStateChanged: $isL1Pressed $isButtonOptionsPressed $isFloatWindow, return false")
            return false
        }
        // The very first gamepad input shows the guide and stores the flag on the UI thread; that
        // input still passes to the game.
        if (BuildConfig.module_floatBallGamePadStyle
            && !PrefsUtils.getBoolean(appContext(), "mihoyo_app_already_first_clicked_gamepad", false)
        ) {
            AppLogger.debug("onGamepadStateChanged: first use gamepad, isFloatWindow = $isFloatWindow")
            getActivity()?.runOnUiThread {
                showGamepadGuide()
                PrefsUtils.saveBoolean(appContext(), "mihoyo_app_already_first_clicked_gamepad", true)
            }
        }
        AppLogger.debug("onGamepadStateChanged: isFloatWindow = $isFloatWindow, return true")
        return true
    }

    /**
     * 检查方法的参数类型是否与实参一一匹配
     */
    fun matchesMethodParams(method: Method, params: List<Any>): Boolean {
        // A count mismatch fails at once. Primitive parameters need the argument's primitive
        // class, so an Int 5 matches int but not long. Other parameters use isInstance, so a
        // String matches a CharSequence parameter.
        if (method.parameterTypes.size != params.size) {
            return false
        }
        for (i in params.indices) {
            val expectedType = method.parameterTypes[i]
            if (expectedType.isPrimitive) {
                if (params[i]::class.javaPrimitiveType != expectedType) {
                    return false
                }
            } else {
                if (!expectedType.isInstance(params[i])) {
                    return false
                }
            }
        }
        return true
    }

    fun resetState() {
        // Restores per-session state and reads the Box settings again, so a new session picks up
        // changed config. The keep-alive loops and gameKeepAliveBean are not touched here.
        isGameStarted = false
        gameViewModel = null
        transNo = null
        isAutoReconnectEnabled = false
        reconnectManager = null
        pendingInvokeIndex = -999999
        isNoOperating = false
        noOperationStartMillis = -1L
        pointQueueLength = Box.getInt("length_point_queue", 180)
        badNetworkQueue = null
        badNetworkGate.reset()
        badNetworkRatio = Box.getFloat("ratio_show_bad_network_tip", 0.6f)
        isBadNetworkTipEnabled = Box.getBoolean("enable_bad_network_tip", false)
        // Fresh collections drop any WebView bookkeeping and deferred dialog left from the last
        // session.
        webViewInfos = mutableListOf()
        webViewStack = Stack()
        pendingDialogAction = {}
        fpsCheckQueue = null
        badPerformanceGate.reset()
        isReadyForInput = false
        // The gamepad switch is taken from the launch config for each session.
        configEnableGamePad = LaunchCmdBuilder.isGamepadEnabledOrDefault()
        NetStateManager.reset()
    }

    override fun init(viewModel: ViewModel, transNo: String, isAutoReconnectEnabled: Boolean) {
        // Only a PlayCenterViewModel starts a session; any other view model is ignored, and
        // nothing is reset.
        if (viewModel is PlayCenterViewModel) {
            resetState()
            gameViewModel = viewModel
            this.transNo = transNo
            this.isAutoReconnectEnabled = isAutoReconnectEnabled
            this.reconnectManager = ReconnectManager(viewModel, this)

            // Each bitrate choice stores its top value, then sets the bitrate by the last quality
            // mode. Mode 2 uses the config's fluent bottom when a bitrate config exists; every
            // other case uses the bean's bottom. The observer is tied to the activity's lifecycle.
            gameViewModel?.let { model ->
                model.getFloatMlData().observe(model.getActivity(), Observer<FloatMlRecyclerViewBean> { vb ->
                    AppLogger.debug("设置码率：$vb")
                    WalletDataCenter.setSelectVb(vb.top)
                    when (PrefsUtils.getInt(appContext(), "mihoyo_app_last_select_quality_mode")) {
                        1 -> {
                            setBitrate(vb.bottom, vb.top)
                        }
                        2 -> {
                            LaunchCmdBuilder.bitrateConfig?.apply {
                                setBitrate(this.fluentBottom, vb.top)
                            } ?: run {
                                setBitrate(vb.bottom, vb.top)
                            }
                        }
                        else -> setBitrate(vb.bottom, vb.top)
                    }
                })
            }
            openAutoReconnectServer(false)
            setVideoScreen(0)
        }
    }

    /**
     * Null before init and after resetState, so every caller must handle a missing activity.
     */
    fun getActivity(): AppCompatActivity? = gameViewModel?.getActivity()

    private fun isFpsAdjusted(): Boolean {
        // When the ml list has entries and its last one is not selected, fps counts as adjusted.
        // Otherwise the stored last fps is compared with the lowest fps, both 60 when unset, so 60
        // against 30 gives true.
        val floatMlList = LaunchCmdBuilder.mlList
        if (floatMlList.isNotEmpty()) {
            val bean = floatMlList.lastOrNull()
            if (bean == null || !bean.selected) {
                return true
            }
        }
        val lastSelectFps = PrefsUtils.getInt(appContext(), "mihoyo_app_last_select_fps").takeIf { it > 0 } ?: 60
        val lowestFps = PrefsUtils.getInt(appContext(), "mihoyo_app_lowest_fps").takeIf { it > 0 } ?: 60
        return lastSelectFps != lowestFps
    }

    fun updateGamepadTipView() {
        // Only in float-ball style, and always on the UI thread.
        if (BuildConfig.module_floatBallGamePadStyle) {
            getActivity()?.runOnUiThread {
                FloatViewManager.INSTANCE.showGamepadTip()
            }
        }
    }

    fun onNetStateChanged(netStateBean: NetStateBean) {
        // Each sample updates both live data through postValue, so any thread may call this, and
        // then feeds both point-queue checks.
        gameViewModel?.getNetStateHolder()?.getNetStateLive()?.postValue(netStateBean)
        gameViewModel?.getListener()?.items?.postValue(netStateBean.toMetrics())
        handleBadNetwork(netStateBean)
        handleBadPerformance(netStateBean)
    }

    fun handleBadNetwork(pingBean: NetStateBean) {
        // 开关 off 状态下不进入点数法判定
        if (!isBadNetworkTipEnabled) return

        // Length and ratio come from the fields read at construction or in resetState, not from
        // Box on each call.
        val queueLength = pointQueueLength

        // 长度非法时不进入点数法判定
        if (queueLength !in 1..600) return

        // 阈值非法时不进入点数法判定
        val threshold = badNetworkRatio

        if (threshold < 0 || threshold > 1) return

        // The queue is created lazily with the length valid at first use and kept until
        // resetState.
        if (badNetworkQueue == null) {
            badNetworkQueue = PointCheckQueue(queueLength, "BAD_NETWORK")
        }

        // 执行点数法判定
        badNetworkQueue?.run {
            // A sample counts as BAD when its bandwidth level is 3 or higher, and as GOOD
            // otherwise.
            val pointFlag = "v2".let {
                if (it == "v2") {
                    if (pingBean.getBandwidthLevel() >= 3) {
                        PointCheckQueue.PointHandle.BAD
                    } else {
                        PointCheckQueue.PointHandle.GOOD
                    }
                } else {
                    if (Math.max(pingBean.getDelayLevel(), pingBean.getLossLevel()) < 3 && !pingBean.isBadFps()) {
                        PointCheckQueue.PointHandle.GOOD
                    } else {
                        AppLogger.warn("BadNetwork : delayLevel = ${pingBean.getDelayLevel()}, lossLevel = ${pingBean.getLossLevel()}, isBadFps = ${pingBean.isBadFps()}")
                        PointCheckQueue.PointHandle.BAD
                    }
                }
            }
            addPoint(pointFlag)
        }

        // 执行告警展示决策
        if (badNetworkQueue?.isBadRatioReached(badNetworkRatio) == true) {

            // The queue is reset before the gate check, so a refused notice still clears the
            // collected points.
            badNetworkQueue?.reset()

            // The gate decides whether a notice may show now; recording the time lets it limit
            // later notices.
            if (badNetworkGate.isAllowed()) {
                badNetworkGate.record(System.currentTimeMillis())
                gameViewModel?.getMainTabLive()?.setOrPost(buildBadNetworkNotice())
            }
        }
    }

    /**
     * 无操作倒计时
     * @param countdown 剩余秒数
     * @param noOperationSeconds 已无操作的秒数
     */
    fun onNoOperation(countdown: Int, noOperationSeconds: Int) {
        // The start event and the backdated start are set only on the first call of an idle
        // period. For example, 280 idle seconds put the start 280000 ms before now.
        if (!isNoOperating) {
            TrackReporter.track(
                ActionType.PLAYER_NO_ACTION_START,
                TrackPlayerNoActionStart(transNo.orEmpty(), 300, noOperationSeconds)
            )
            noOperationStartMillis = System.currentTimeMillis() - noOperationSeconds * 1000
        }
        isNoOperating = true
        // The overlay shows only in the last tipTime seconds, using Box's value when it is within
        // 10..60 and 20 otherwise. With 20, a countdown of 25 shows nothing and 20 shows.
        var tipTime = 0
        try {
            val configTipTime = Box.getInt("time_of_no_operation_tip", 20)
            tipTime = if (configTipTime in 10..60) configTipTime else 20
        } catch (e: Exception) {
        }
        if (countdown <= tipTime) {
            gameViewModel?.getPairLive()?.setOrPost(Pair(true, countdown))
        }
    }

    fun onGameStart() {
        StatsTracker.getInstance().onGameStart()
        H5LogReporter.getInstance().reportGameStep(providerName(), LinkedHashMap(), ZennoRioStep.START_GAME_SUCCESS)
        // The start time is set only once per game, since only exitGame and resetState clear
        // isGameStarted.
        if (!isGameStarted) {
            LaunchCmdBuilder.setStartGameTime(System.currentTimeMillis())
        }
        isGameStarted = true
        TrackReporter.track(
            ActionType.ENTER_GAME,
            TrackEnterGame(
                transNo.orEmpty(),
                WalletDataCenter.getNetValue(),
                WalletDataCenter.getQueueState(),
                WalletDataCenter.launchType
            )
        )
        // The node name is kept for the next launch only when it is non-empty.
        if (!TextUtils.isEmpty(WalletDataCenter.getNodeName())) {
            SPUtils.getSP().put("key_node_of_last_time_enter", WalletDataCenter.getNodeName())
        }
        WalletDataCenter.setQueueTime(0L)
        WalletDataCenter.setQueueRank(0)
        gameViewModel?.getLoadingState()?.postValue(true)
        // Posts the selected ml entry, or the first one when none is selected, which also drives
        // the bitrate observer set in init.
        if (LaunchCmdBuilder.mlList.isNotEmpty()) {
            val bean = LaunchCmdBuilder.mlList.firstOrNull { it.selected }
                ?: LaunchCmdBuilder.mlList[0]
            gameViewModel?.getFloatMlData()?.postValue(bean)
        }
        // The sensor is on unless Box turns it off; the default level's parameters follow when
        // configured.
        openSensor(Box.getBoolean("open_sensor", true))
        val levels = LaunchCmdBuilder.sensorLevels?.levels
        if (levels != null) {
            val level = levels[LaunchCmdBuilder.sensorLevels?.defaultLevel]
            if (level != null) {
                setCustomSensorParameter(level.x, level.y)
                AppLogger.debug("set sensor parameter onStart (use default) : (${level.x} , ${level.y})")
            }
        }
        // Stream fps is the last selected value, or 60 when unset.
        setFps(PrefsUtils.getInt(appContext(), "mihoyo_app_last_select_fps").takeIf { it > 0 } ?: 60)
        // While an announcement shows, the keep-alive loop runs. On close the loop stops, a tap is
        // simulated and the idle overlay is hidden.
        MHYCombo.noticeModule()?.registerOnAnnouncementEvent(object : INoticeModule.IOnAnnouncementEvent {
            override fun onClose() {
                keepAlive(true)
                simulateTap()
                gameViewModel?.getPairLive()?.setOrPost(Pair(false, 0))
            }

            override fun onShow() {
                keepAlive(false)
            }
        })
    }

    override fun exitGame(exitType: Int, errorCode: Int) {
        AppLogger.debug("exitGame")
        // Marks the game ended, so the next onGameStart records a new start time.
        isGameStarted = false
        // Non-zero error codes are also reported as an abnormal-exit alert.
        if (errorCode != 0) {
            H5LogReporter.getInstance().reportAlert(
                AlertSerial.GAME_EXCEPTION_ERROR,
                "\u6e38\u620f\u5f02\u5e38\u9000\u51fa($errorCode)",
                errorCode
            )
        }
        TrackReporter.track(ActionType.QUIT_GAME, TrackExit(exitType, errorCode, transNo.orEmpty()))
        // The game's floating ball goes with it, so the next game screen gets its own.
        gameViewModel?.getCardVisible()?.setOrPost(true)
        gameViewModel?.onExitGame()
        // Both keep-alive loops are cancelled. The session's node, region and user data are then
        // cleared, with the fallback user id set to 0.
        keepAlive(true)
        keepGameAlive(true, 0)
        gameKeepAliveBean = null
        GameRegionHolder.text = ""
        H5LogReporter.getInstance().reportGameStep(providerName(), LinkedHashMap(), ZennoRioStep.EXIT_GAME)
        resetAccountModule()
        WalletDataCenter.setNodeName("")
        WalletDataCenter.setNodeIp("")
        WalletDataCenter.setNodeRegion("")
        WalletDataCenter.setNetType("-")
        WalletDataCenter.setDispatchId("")
        UserIdHolder.setFallbackId("0")
        TrackHelper.updateUserInfo()
    }

    /** The session is active again: ends the no-operation countdown. */
    fun reportActive() = noOperationEnd()

    fun getNoOperationContent(): String? = TextResolver.getString("webview_long_time_no_operation_content")

    override fun noOperationEnd() {
        // Acts only during an idle period, so repeated activity reports send a single end event
        // with result 2.
        if (isNoOperating) {
            TrackReporter.track(
                ActionType.PLAYER_NO_ACTION_END, TrackPlayerNoActionEnd(
                    transNo.orEmpty(),
                    TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - noOperationStartMillis),
                    300,
                    2
                )
            )
            noOperationStartMillis = -1L
            isNoOperating = false
        }
    }

    fun handleBadPerformance(pingBean: NetStateBean) {
        // Skipped entirely when features are limited or auto reconnect is off.
        if (CloudConfig.isFeatureLimited()) return
        if (!isAutoReconnectEnabled) return

        // 提示开关未开启时重置判定队列
        val ifShowTip = SPUtils.getSP().getBoolean(SessionKeys.badFpsTipSwitchKey(), false)
        // The queue is rebuilt on next use, and its length is read from Box again at that point.
        if (!ifShowTip) {
            fpsCheckQueue = null
            return
        }

        if (!Box.getBoolean("enable_bad_fps_tip", true)) return

        if (fpsCheckQueue == null) {
            // A length outside 1..600 falls back to 60.
            val length = Box.getInt("fps_length_point_queue", 60).takeIf { it in 1..600 } ?: 60

            fpsCheckQueue = PointCheckQueue(length, "BAD_PERFORMANCE")
        }

        // The threshold must lie strictly between 0 and 1, else 0.15. With target 60 and 0.15, a
        // sample is BAD when real fps is below 51, since 60 - 51 = 9 is not greater than 9.
        val threshold = Box.getFloat("fps_bad_point_threshold", 0.15f).takeIf { it > 0f && it < 1f } ?: 0.15f

        AppLogger.debug("BAD_PERFORMANCE check,  (${pingBean.getTargetFps()}) - (${pingBean.getRealFps()}) > (${pingBean.getTargetFps()} * $threshold) ?")
        if (pingBean.getTargetFps() - pingBean.getRealFps() > pingBean.getTargetFps() * threshold) {
            fpsCheckQueue?.addPoint(PointCheckQueue.PointHandle.BAD)
        } else {
            fpsCheckQueue?.addPoint(PointCheckQueue.PointHandle.GOOD)
        }

        // A ratio outside 0..1 falls back to 0.8.
        val ratio = Box.getFloat("ratio_show_bad_fps_tip", 0.8f).takeIf {
            it >= 0.0 && it <= 1.0
        } ?: 0.8f

        // The queue is reset before the gate check, so refused notices still clear the points. The
        // notice is marked infinite, and its callback expands the float view.
        if (fpsCheckQueue?.isBadRatioReached(ratio) == true) {
            fpsCheckQueue?.reset()

            if (badPerformanceGate.isAllowed()) {
                badPerformanceGate.record(System.currentTimeMillis())

                gameViewModel?.getMainTabLive()?.setOrPost(
                    MainActivity.Notice(
                        TextResolver.getString("tip_render_performence_insufficient"),
                        TextResolver.getString("game_change_bitrate"),
                        Runnable { FloatViewManager.INSTANCE.expandFloatView(1) }, 7L,
                        isInfinite = true, overrideCallback = null, width = 14
                    )
                )
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
        // Runs on ON_PAUSE only when this holder is registered as a lifecycle observer; it only
        // logs and reports the step.
        AppLogger.debug("onPause")
        H5LogReporter.getInstance().reportGameStep(
            providerName(),
            LinkedHashMap(),
            ZennoRioStep.PAUSE_GAME
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
        // Runs on ON_RESUME under the same condition, and likewise only logs and reports.
        AppLogger.debug("onResume")
        H5LogReporter.getInstance().reportGameStep(
            providerName(),
            LinkedHashMap(),
            ZennoRioStep.RESUME_GAME
        )
    }

    fun resetAccountModule() {
        // Calls switchRole, then exitGame, on the account module; nothing happens when the module
        // is absent.
        val combo = MHYCombo

        combo.accountModule()?.switchRole(SwitchRoleCallback())
        combo.accountModule()?.exitGame(ExitCallback())
    }

    @Throws(Exception::class)
    fun handleEncryptedGameData(decrypt: String) {
        // Only in debug builds: decrypt is parsed as a GameDataEntity and routed like a real
        // message.
        if (isDebugMode()) {
            val sdkEntity = GsonUtils.fromJson(decrypt, GameDataEntity::class.java)
            sdkEntity?.also {
                dispatchGameEntity(sdkEntity, decrypt)
            }
        }
    }

    /**
     * 调试时打开保活
     */
    fun debugKeepAlive(cancel: Boolean = false) {
        // Acts only with the debug panel enabled. cancel disposes the loop, and a running loop is
        // not started twice. The loop calls keepAliveForGame at once and then every 30 seconds on
        // a new thread, with no limit.
        getActivity()?.takeIf { isDebugPanelEnabled(it) }?.let {
            if (cancel) {
                debugKeepAliveDisposable?.run { if (!isDisposed) dispose() }
                AppLogger.debug("Cancel debugKeepAlive.")
                return
            } else if (debugKeepAliveDisposable != null && !debugKeepAliveDisposable!!.isDisposed) {
                AppLogger.debug("debugKeepAlive has started.")
                return
            }

            debugKeepAliveDisposable = Observable.interval(
                0L, 30L, TimeUnit.SECONDS, Schedulers.newThread()
            ).doOnDispose {
            }.doOnNext {
                AppLogger.debug("debugKeepAlive doOnNext")
                keepAliveForGame()
            }.subscribe()
        }
    }

    override fun sendMsgToGame(event: String?, name: String) {
        // Empty events are ignored; the p of a page-close event must hold a name, or the JSON
        // lookup throws.
        if (TextUtils.isEmpty(event)) return

        val sdkEntity = GsonUtils.fromJson(event, GameDataEntity::class.java)

        // Runs the deferred dialog once and replaces it with a no-op, so it cannot run twice.
        fun executePendingDialogAction() {
            pendingDialogAction.invoke()
            pendingDialogAction = {}
        }

        // 关闭了一个 WebView
        if (sdkEntity.f == EVENT_WEBVIEW_PAGE_CLOSE) {
            val webViewName = JSONObject(sdkEntity.p).getString("name") ?: ""

            // Only closing the top page pops it; closing any other page leaves the stack as it is.
            if (webViewStack.isNotEmpty() && webViewStack.peek().name == webViewName)
                webViewStack.pop()
            else AppLogger.debug("close WebView but not the top.")

            // 当所有 WebView 全部关闭或栈顶为全屏页面时，执行待选弹窗逻辑
            if (webViewStack.isEmpty() || (webViewStack.isNotEmpty() && webViewStack.peek().isFullscreen)) {
                executePendingDialogAction()
            }
            // 当最后一个 WebView 关闭后，取消 keepAlive
            if (webViewStack.isEmpty()) {
                keepAlive(true)
            }
        } else if (sdkEntity.f == "on_get_invoke_response") {
            fun clearPendingInvoke() {
                pendingInvokeIndex = -999999
            }

            // 服务端消息不知道延迟了多久，这里判断一下index是否相等
            val pMsg = GsonUtils.toMap(sdkEntity.p)
            if (pMsg != null) {
                // The index is parsed through Double, so 12 and 12.0 both give 12; a missing index
                // gives -999999.
                val index = pMsg["index"]?.toString()?.toDouble()?.toInt() ?: -999999
                val msg = pMsg["data"]?.toString() ?: ""
                // Stale or unrelated replies are ignored. A match clears the pending index before
                // checking ret, so only ret 0 calls onPaySuccess, and any other ret just ends the
                // wait.
                if (index == pendingInvokeIndex && !TextUtils.isEmpty(msg)) {
                    clearPendingInvoke()
                    GsonUtils.toMap(msg)?.apply {
                        if ((get("ret")?.toString()?.toDouble()?.toInt() ?: -1) == 0) {
                            gameViewModel?.onPaySuccess()
                        }
                    }
                }
            }
        }
    }

    fun dialogCloseGameClick(codeNum: Int, closeType: Int = 4, onConfirmClickBlock: () -> Unit = {}) {
        // Under a non-fullscreen page the whole call is stored and replayed after the page closes;
        // a later deferred dialog replaces this one.
        if (webViewStack.isNotEmpty() && !webViewStack.peek().isFullscreen) {
            pendingDialogAction = { dialogCloseGameClick(codeNum, closeType, onConfirmClickBlock) }
            return
        }

        val activity = getActivity() ?: return

        val dialog = DialogFactory.createCloseGameDialog(
            activity,
            codeNum,
            callback = DialogConfirmAction(activity, this, codeNum, closeType, onConfirmClickBlock)
        )
        // When the factory returns null nothing shows, but the error message is still cleared.
        dialog?.apply {
            setOnConfirmListener(ExitAfterCallbackAction(this, activity, this@BaseSdkHolder, codeNum, closeType, onConfirmClickBlock))
            show()
        }
        gameViewModel?.getErrorMessage()?.postValue(null)
    }

    fun resolveEventName(sdkEntity: GameDataEntity, decrypt: String): String {
        // For example, an invoke whose inner f is login_enter_game logs as "invoke ,
        // login_enter_game"; other messages log the whole decrypted text.
        if (passThroughEvents.contains(sdkEntity.f)) return sdkEntity.f
        val subEvent = GsonUtils.fromJson(sdkEntity.p, GameDataEntity.SdkPEntity::class.java)
        return if (subEvent == null || !gameLoginEvents.contains(subEvent.f)) decrypt else sdkEntity.f + " , " + subEvent.f
    }

    fun toggleFloatWindow() {
        // Runs on the UI thread: an expanded view is reduced, any other is expanded with argument
        // 3.
        getActivity()?.runOnUiThread {
            if (isFloatWindowShowing()) {
                FloatViewManager.INSTANCE.reduceFloatView()
            } else {
                FloatViewManager.INSTANCE.expandFloatView(3)
            }
        }
    }

    fun isFloatWindowShowing(): Boolean = FloatViewManager.INSTANCE.isFloatViewExpanded()

    /**
     * name matches show and close events to loaded pages; isFullscreen decides whether dialogs may
     * appear above the page.
     */
    data class WebViewInfo(val name: String, val url: String, val isFullscreen: Boolean)

    /**
     * 打开手柄指引
     */
    fun showGamepadGuide() {
        // The dialog is kept so that gamepad input can dismiss it and suppress tips.
        getActivity()?.run {
            val dialog = GamepadDialog(this, gamepadType)
            dialog.show()
            TrackReporter.track(ActionType.GAME_PAD_TIPS, TrackGamePadTips(transNo.orEmpty()))
            gamepadDialog = dialog
        }
    }

    fun buildBadNetworkNotice(): MainActivity.Notice {
        val useNewBadNetworkUI = "v2" == "v2"

        if (!useNewBadNetworkUI) {
            val title = if (isFpsAdjusted()) TextResolver.getString(
                "notice_bad_network",
                TextResolver.getString("default_bad_network_tip")
            ) else TextResolver.getString(
                "notice_worse_network",
                TextResolver.getString("default_worse_network_tip")
            )
            val buttonText = if (isFpsAdjusted()) TextResolver.getString("game_change_bitrate") else TextResolver.getString(
                "common_i_know"
            )
            val callback = Runnable {
                if (isFpsAdjusted()) {
                    FloatViewManager.INSTANCE.expandFloatView(1)
                }
            }
            val type = if (isFpsAdjusted()) 5 else 9
            return MainActivity.Notice(
                title, buttonText, callback, 7L,
                isInfinite = isFpsAdjusted(), overrideCallback = null, width = type
            )
        } else {
            // The icon shows wifi or mobile data according to the current connection type.
            val isNetworkWifi: Boolean = NetworkMonitor.getNetworkType(appContext()) == NetworkMonitor.TYPE_WIFI
            // Quality mode 3 switches the notice to the low-data offer, which stays up and posts
            // (true, 1) when its button is pressed.
            val showLowDataNotice = gameViewModel?.getPairIntLive()?.value?.first == 3

            val imgSize = dp2px(24)

            // The first of the two leading spaces is covered by a 24 dp image span, and the whole
            // text is set to 14 dp.
            val notice = SpannableStringBuilder(
                "  " + TextResolver.getString(
                    if (showLowDataNotice) "notice_bad_network_low_data_mode_off" else "notice_bad_network_low_data_mode_on"
                )
            )

            val miniTextSize = dp2px(14)
            notice.setSpan(
                AbsoluteSizeSpan(miniTextSize),
                0, notice.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            getActivity()?.run {
                val drawable = ContextCompat.getDrawable(
                    this,
                    if (isNetworkWifi) R.drawable.net_wifi_red else R.drawable.net_mobile_red
                )
                drawable?.run {
                    setBounds(0, 0, imgSize, imgSize)
                    notice.setSpan(ImageSpan(this), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }

            val buttonText = if (showLowDataNotice) {
                TextResolver.getString("notice_low_data_mode_button_title")
            } else TextResolver.getString(
                "common_i_know"
            )

            // 低流量模式告警事件
            val lowDataModeAction: (() -> Unit)? = if (showLowDataNotice) {
                { gameViewModel?.getPairBoolLive()?.postValue(Pair(true, 1)) }
            } else null

            val callback = lowDataModeAction?.let { Runnable(it) }

            // Passes 5 or 9 as width for the two forms.
            return MainActivity.Notice(
                notice, buttonText, callback, 7L,
                isInfinite = showLowDataNotice, overrideCallback = null, width = if (showLowDataNotice) 5 else 9
            )
        }
    }

    /**
     * 显示虚拟键盘
     * @param data 输入框标识及提示文字
     */
    fun showInputView(data: ImeShowData) {
        AppLogger.debug("showInputView: name = ${data.name}, text = ${data.text}")
        // The view model's live data carries the name and text to the input view; nothing happens
        // before init.
        gameViewModel?.getImeShowData()?.setOrPost(data)
    }

    /**
     * 从 Box 配置读取保活时间
     */
    fun loadKeepAliveConfig(): Int {
        // Expects keep_alive_config as an object with android.default. A value of 0 or 45 becomes
        // 5, and a missing or malformed config leaves keepAliveTime unchanged.
        try {
            val configKeepAliveTime = JSONObject(Box.getString("keep_alive_config", ""))
                .getJSONObject("android").getInt("default")
            keepAliveTime = if (configKeepAliveTime !in 1..30) 5 else configKeepAliveTime

            AppLogger.debug("getBoxKeepAliveTime: configKeepAliveTime = $configKeepAliveTime, mKeepAliveTime = $keepAliveTime")
        } catch (e: Exception) {
            AppLogger.debug("getBoxKeepAliveTime error: mKeepAliveTime = $keepAliveTime")
        }

        return keepAliveTime
    }

    /**
     * 计算保活时长（分钟）
     */
    fun getKeepAliveDuration(duration: Int?): Int {
        // In debug builds, a configured override string replaces the game's value. A null duration
        // uses Box's keep_alive_duration (default 15), and any result outside 1..60, such as 0 or
        // 90, becomes 15.
        var configDuration = duration
        if (isDebugMode() && LaunchCmdBuilder.getDebugKeepAliveDuration().isNotEmpty()) {
            configDuration = LaunchCmdBuilder.getDebugKeepAliveDuration().toInt()
        }
        var totalDuration = configDuration ?: Box.getInt("keep_alive_duration", 15)

        if (totalDuration !in 1..60) totalDuration = 15

        return totalDuration
    }

    /**
     * 游戏保活，保活时长减去 keepAliveTime 得到循环次数，每分钟保活一次
     * @param cancel 取消保活
     */
    fun keepGameAlive(cancel: Boolean = false, keepAliveDuration: Int) {
        AppLogger.debug("keepGameAlive: cancel = $cancel, keepAliveDuration = $keepAliveDuration")
        // cancel only disposes; a new request always replaces a running loop.
        if (cancel) {
            gameKeepAliveDisposable?.run {
                if (!isDisposed)
                    dispose()
            }
            AppLogger.debug("Cancel keepGameAlive.")
            return
        }

        gameKeepAliveDisposable?.run {
            if (!isDisposed)
                dispose()
        }

        // For example, 15 minutes with keepAliveTime 5 gives 10, while 5 minutes or fewer start no
        // loop at all.
        gameKeepAliveRemaining = keepAliveDuration - keepAliveTime
        AppLogger.debug("keepGameAlive: mMaxGameKeepAliveCount = $gameKeepAliveRemaining")
        if (gameKeepAliveRemaining <= 0) {
            AppLogger.debug("keepGameAlive: mMaxGameKeepAliveCount <= 0, skip")
            return
        }

        // Ticks at once and then every 60 seconds. With 10, it sends at counts 10 down to 0,
        // eleven sends, and disposes itself on the next tick; each send also hides the idle
        // overlay.
        gameKeepAliveDisposable = Observable.interval(
            0L, 60L, TimeUnit.SECONDS, Schedulers.newThread()
        ).doOnDispose {
        }.doOnNext {
            if (gameKeepAliveRemaining < 0) {
                AppLogger.debug("Has arrived the max count of keepGameAlive")
                gameKeepAliveDisposable?.run {
                    if (!isDisposed)
                        dispose()
                }
                return@doOnNext
            }

            AppLogger.debug("keepGameAlive doOnNext")
            WalletDataCenter.setGameKeepAliveFlag(1)
            keepAliveForGame()
            gameViewModel?.getPairLive()?.setOrPost(Pair(false, 0))
            gameKeepAliveRemaining--
        }.subscribe()
    }

    /**
     * 发送保活，每分钟一次，最多 5 次
     * @param cancel 取消保活
     */
    fun keepAlive(cancel: Boolean = false) {
        // cancel disposes the loop. A running loop is left alone, so repeated starts do not reset
        // its count.
        if (cancel) {
            keepAliveDisposable?.run {
                if (!isDisposed)
                    dispose()
            }
            AppLogger.debug("Cancel keepAlive.")
            return
        }

        keepAliveDisposable?.run {
            if (!isDisposed) {
                AppLogger.debug("KeepAlive has started.")
                return
            }
        }
        keepAliveRemaining = 5

        // Foreground ticks send and count down from 5 to 0, so up to six sends before the loop
        // disposes itself. Background ticks only mark the loop suspended, and the next foreground
        // tick restarts the count at 5.
        keepAliveDisposable = Observable.interval(
            0L, 60L, TimeUnit.SECONDS, Schedulers.newThread()
        ).doOnDispose {
        }.doOnNext {
            if (keepAliveRemaining < 0) {
                AppLogger.debug("Has arrived the max count of keepAlive")
                keepAliveDisposable?.run {
                    if (!isDisposed)
                        dispose()
                }
                return@doOnNext
            }

            AppLogger.debug("keepAlive doOnNext")
            if (isAppForeground()) {
                if (isKeepAliveSuspended) {
                    keepAliveRemaining = 5
                }

                isKeepAliveSuspended = false
                keepAliveForGame()
                gameViewModel?.getPairLive()?.setOrPost(Pair(false, 0))
                keepAliveRemaining--
            } else {
                isKeepAliveSuspended = true
            }
        }.subscribe()
    }

    fun showUnknownDialog(codeNum: Int, buttonClickedType: Int = 4) {
        // Deferred under a non-fullscreen page, as in dialogCloseGameClick.
        if (webViewStack.isNotEmpty() && !webViewStack.peek().isFullscreen) {
            pendingDialogAction = { showUnknownDialog(codeNum, buttonClickedType) }
            return
        }

        getActivity()?.run {
            DialogFactory.createUnknownDialog(
                this, codeNum, ConfirmDialogAction(this, this@BaseSdkHolder, codeNum, buttonClickedType)
            ).apply {
                setOnConfirmListener(ShowTabAndFinishAction(this, this@run, this@BaseSdkHolder, codeNum, buttonClickedType))
                show()
            }
            gameViewModel?.getErrorMessage()?.postValue(null)
        }
    }

    /**
     * 展示退出游戏弹窗
     */
    fun showExitDialog(showCharge: Boolean, title: String, msg: String, codeNum: Int) {
        // Without an activity, the unknown-error dialog is tried instead.
        getActivity()?.run {
            val callback = ResultChoiceAction(showCharge, this, codeNum)

            val dialog: MessageRemarkDialog
            // When cg.key_function_charge is enabled, the charge dialog shows only an exit button;
            // otherwise it shows exit and go-to-charge. Cost type 1 adds a left-aligned remark.
            if (showCharge) {
                val chargeDialog = ChoiceDialog(callback, this, this).apply {
                    setTitleText(title)
                    setMessage(msg)

                    if (gameViewModel?.getCostMeType() == 1) {
                        setTipColor(R.color.gray_gray01)
                        setRemark(TextResolver.getString("game_time_run_out_dialog_coin_privilege_tips"))
                        setTipGravity(Gravity.START)
                    }

                    setCanceledOnTouchOutside(false)

                    if (CloudConfig.isKeyEnabled(context, "cg.key_function_charge")) {
                        setShowCancel(false)
                        setConfirmText(TextResolver.getString("exit"))
                    } else {
                        setCancelText(TextResolver.getString("exit"))
                        setConfirmText(TextResolver.getString("common_goto_charge"))
                        setShowCancel(true)
                    }
                    setOnCancelClick(TimeoutFinishAction(this, this@BaseSdkHolder, title, msg, this@run))

                    setOnConfirmListener(TimeoutResultAction(this, this@BaseSdkHolder, title, msg, this@run))
                }
                dialog = chargeDialog
            } else {
                // Without charge, a single-button tip dialog exits.
                dialog = DialogFactory.createTipDialog(
                    this,
                    title,
                    msg,
                    TextResolver.getString("exit"),
                    confirmColor = 0,
                    callback = callback
                ).apply {
                    setOnConfirmListener(ShowPageAndFinishAction(this, this@run, codeNum))
                }
            }

            dialog.show()
        } ?: showUnknownDialog(codeNum)
    }

    fun releaseResources() {

    }

    /**
     * The SDK patch and plugin members do nothing here: alerts are refused, no config is given and
     * the update calls return at once.
     */
    override fun canCloudSdkPatchAlert(): Boolean {
        return false
    }

    override fun cloudSdkExitGame() {
    }

    override fun getCloudSdkPatchDialogConfig(): PatchDialogConfig? {
        return null
    }

    /**
     * Returning false leaves motion and key events unconsumed.
     */
    override fun processGenericMotionEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun processKeyEvent(event: KeyEvent): Boolean {
        return false
    }

    override fun rollbackSdk(workPath: String, updatePluginCallback: CodeListener) {
    }

    override fun showCloudSdkPatchDialogCallback() {
    }

    override fun uninstallPlugin() {
    }

    override fun updatePlugin(patch: File, fileSize: Long, patchInfo: String, updatePluginCallback: CodeListener) {
    }

    override fun updateSdk(
        patchVersion: String,
        workPath: String,
        updateFile: String,
        updatePluginCallback: CodeListener
    ) {
    }

}

// The overlay's sample (NetStateView, the simple net-state bar, the float panel's report) of one
// statistics sample.
private fun NetStateBean.toMetrics(): app.notch.MediaMetrics = app.notch.MediaMetrics().also {
    // Each NetStateBean value is copied into one MediaMetrics slot with a different name, such as
    // rttMs into timestamp and renderFps into width, so readers must use this mapping. lossRatio
    // is widened to Double.
    it.timestamp = rttMs; it.level = latencyLevel; it.count = rttLevel; it.index = lossLevel
    it.volume = receiveRateKbps; it.ratio = lossRatio.toDouble(); it.enabled = badFps
    it.width = renderFps; it.height = decodeFps; it.left = captureFps; it.top = receiveFps
    it.duration = decodeTimeMs; it.lastTime = availableBandwidthKbps
    it.title = separator; it.author = targetDelay; it.url = remotePort
    it.code = rtcVqcLevel; it.size = pingRttMs; it.delay = traceDelayMs; it.offset = frameRecvMs
}

// The target fps is the fps last selected for the stream (60 when none is stored).
private fun NetStateBean.getTargetFps(): Int =
    PrefsUtils.getInt(appContext(), "mihoyo_app_last_select_fps").takeIf { it > 0 } ?: 60
