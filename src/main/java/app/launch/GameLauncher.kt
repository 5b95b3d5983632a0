/*
 * Starts a cloud game session. startGame rejects overlapping launches through the shared launching
 * flag, fills WalletDataCenter and a fresh transaction number, then builds a StartUpChain of
 * check, dispatch and network tasks and runs it from index 0. On success, a handler copies the
 * chosen node, session and dispatch data into WalletDataCenter and LaunchCmdBuilder, then calls
 * startGameDebounced, which opens the game activity through EnterGameBlock, either directly or
 * after the instant-launch logo hides. On failure, a handler re-enables popups, reports the error,
 * may open an area picker that reruns the launch, and otherwise clears launching. The
 * instant-launch build flag and current state choose between two variants of the chain and its
 * handlers.
 */
package app.launch

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.area.AreaSelector
import com.landaren.zennorio.BuildConfig
import app.launch2.LaunchCmdBuilder
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.commonlib.manager.AlertSerial
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.main.startup.task.CheckNetworkTypeTask
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackLauncherError
import com.landaren.zennorio.track.TrackStartGame
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import com.landaren.gamecloud.playcenter.main.MainActivity
import app.config3.H5LogReporter
import app.util3.DeviceInfo2 as SoraDeviceIdManager
import app.config3.WalletDataCenter
import app.dialog.MessageRemarkDialog
import app.dispatch.CheckPrineViaPatchTask
import app.launch3.EnqueueTask
import app.launch.LaunchChain as StartUpChain
import app.dispatch.PassDispatchTask
import app.dispatch.PingServerTask
import app.zennorio.enqueue.QueueFloatingManager as DelayedLaunch
import app.zennorio.enqueue.QueueManager
import event.GameEnteredEvent
import gamestate.CloudGameState
import app.core.ActivityTracker
import app.language.LanguageManager
import app.launch3.BadNetworkTask
import app.launch3.CheckCgSuperResolutionTask
import app.launch3.CheckGameTimeTask
import app.launch3.CheckPatchUpdatedTask
import app.launch3.CheckStatusTask
import app.launch3.CheckUpgradeTask
import app.launch3.FakeDispatchTask
import app.launch3.FetchBitrateConfigTask
import app.launch3.MaintenanceCheckTask
import app.launch3.NonDomesticTask
import launchtask.PostDispatchTask
import app.launch3.WeakNetworkTask
import app.log.SoraLog
import app.dialog4.PopupManager
import app.announcement.RemindManager
import app.track3.trackWithBody
import app.util.EventBus as EventSender
import app.util.isDebugPanelEnabled
import app.util.mainHandler
import app.viewmodel.SharedViewModel

/** 启动游戏统一入口。通过 StartUpChain 依次执行启动任务，成功后拉起游戏 Activity。 */
object GameLauncher {

    /**
     * Request code passed to startActivityForResult when the launching context is the home
     * activity, so the game screen's result returns to that activity under this code.
     */
    const val START_GAME_REQUEST_CODE = 1

    /**
     * Becomes true when startGame accepts a call. It is cleared by the error handlers, by the area
     * picker callbacks, by resetLaunching, or one second after the game activity is started. While
     * it is true, startGame rejects new calls.
     */
    private var launching = false

    fun isLaunching(): Boolean = launching

    /**
     * Lets outside code clear the flag when a launch ends without reaching any of the paths in
     * this object that clear it.
     */
    fun resetLaunching() {
        launching = false
    }

    /**
     * Receives the instant-launch logo callback in startGameDebounced. Each accepted startGame
     * call replaces it.
     */
    var viewModel: SharedViewModel? = null

    /**
     * Time at which the last throttled block finished. Every caller of runThrottled shares it, so
     * one throttle window covers all entry points. It starts at 0, so the first call always
     * passes.
     */
    var lastLaunchTime = 0L

    /** 防抖启动游戏，同一入口 1 秒内只会执行一次 */
    fun startGameDebounced(
        context: Context,
        sdkMsg: String,
        transNo: String,
        costMethod: Int,
        enableSuperResolution: Boolean,
        onGameStarted: () -> Unit = DefaultLaunchCallbackV2,
    ) {
        // No second game screen opens while a game is running. The call is dropped before the
        // throttle, so lastLaunchTime is left unchanged.
        if (CloudGameState.isInGame()) {
            SoraLog.verbose("startGame: is in game, return")
            return
        }
        // A call dropped here leaves in place the dispatch info that the success handler already
        // wrote into LaunchCmdBuilder, because in this object only EnterGameBlock resets it.
        runThrottled(1000L) {
            val enterGameBlock = EnterGameBlock(
                context, sdkMsg, transNo, costMethod, enableSuperResolution, onGameStarted
            )
            // With instant launch, the block is wrapped in LogoHideCallback and runs only when the
            // consumer of resultData invokes it. If viewModel is null, nothing is posted and the
            // game screen is not opened here.
            if (BuildConfig.module_instantLaunch && CloudGameState.isInstantLaunchAvailable()) {
                viewModel?.resultData?.postValue(LogoHideCallback(enterGameBlock))
            } else {
                enterGameBlock.invoke()
            }
        }
    }

    /** 防抖执行闭包 */
    fun runThrottled(millisecond: Long, execute: () -> Unit) {
        // Example: a block that finished at 10000 ms blocks a call at 10800 (difference 800) and
        // allows one at 11001 (difference 1001). A difference of exactly 1000 is still blocked.
        if (System.currentTimeMillis() - lastLaunchTime > millisecond) {
            execute.invoke()
            // The stamp is taken after execute returns, so a slow block moves the window later
            // instead of starting it at the call.
            lastLaunchTime = System.currentTimeMillis()
        }
    }

    object DefaultGameStartedCallback : () -> Unit {
        override fun invoke() {}
    }

    /** 启动游戏主入口，开启秒开且可用时使用新版流程 */
    fun startGame(
        context: Context,
        gameBiz: String,
        autoRecommend: Boolean,
        entrance: Int,
        showLaunchingToastDelay: Long = 0L,
        viewModel: SharedViewModel? = null,
        onGameStarted: () -> Unit = DefaultGameStartedCallback,
    ) {
        SoraLog.verbose("Use Launcher")
        // A second tap during a launch does not start another chain. It only schedules the delayed
        // check, using the caller's toast delay.
        if (launching) {
            DelayedLaunch.scheduleCheck(showLaunchingToastDelay)
            return
        }
        launching = true
        // Assigned after the launching check, so a rejected call keeps the view model that the
        // running chain's instant-launch logo callback is posted to.
        this.viewModel = viewModel
        if (BuildConfig.module_popNotifications) {
            RemindManager.loadObviousNotifications()
        }
        // The instant-launch path needs both the build module and current availability. Otherwise
        // the classic chain runs.
        if (BuildConfig.module_instantLaunch && CloudGameState.isInstantLaunchAvailable()) {
            launchViaChainV2(
                context, gameBiz, autoRecommend, entrance, viewModel, onGameStarted
            )
        } else {
            launchViaChain(
                context, gameBiz, autoRecommend, entrance, viewModel, onGameStarted
            )
        }
    }

    private object DefaultLaunchCallbackV2 : () -> Unit {
        override fun invoke() {}
    }

    private object DefaultLaunchCallback : () -> Unit {
        override fun invoke() {}
    }

    /** 原有启动流程 */
    private fun launchViaChain(
        context: Context,
        gameBiz: String,
        autoRecommend: Boolean,
        entrance: Int,
        viewModel: SharedViewModel?,
        onGameStarted: () -> Unit = DefaultLaunchCallback,
    ) {
        // Popups stay disabled while the chain runs. Each error handler turns them back on; the
        // success handlers in this object do not.
        PopupManager.setEnabled(false)
        val seq = WalletDataCenter
        seq.gameBiz = gameBiz
        // Transaction number: device id "d1" at 1000 ms gives "d1_1000". It is tracked here,
        // carried in LaunchInfo and passed to the error handler and the game intent, which ties
        // together the events of one launch.
        val transNo = SoraDeviceIdManager.deviceId + "_" + System.currentTimeMillis()
        seq.entrance = entrance
        ActionType.START_GAME.trackWithBody(TrackStartGame(transNo, seq.vendorId))
        // Initial launch type for this run. The success handler overwrites it with 2 when the
        // chain marked the cost notice as skipped.
        seq.launchType = 3
        // The builder is reset before the chain, so the ip, port and dispatch info that the
        // success handler writes come from this run.
        LaunchCmdBuilder.reset()
        val launchInfo = LaunchInfo(gameBiz, autoRecommend, transNo, 0, 0, false)
        // Only the classic chain sets this flag, and only when instant launch is built in and the
        // state allows skipping. CheckNetworkTypeTask below receives it through launchInfo.
        if (BuildConfig.module_instantLaunch && CloudGameState.canSkipNetworkTypeCheck()) {
            launchInfo.skipCheckNetworkType = true
        }
        // The chain calls the success handler once its tasks pass. When one fails, it calls the
        // error handler with a reason code, a message and a showError flag. Tasks run in the order
        // they are added.
        val chain = StartUpChain(
            context,
            LaunchSuccessHandler(context, onGameStarted),
            LaunchErrorHandler(transNo, context, gameBiz, autoRecommend, entrance, viewModel, onGameStarted),
        ).addTask(CheckUpgradeTask())
        chain.addTask(CheckPrineViaPatchTask())
        chain.addTask(CheckPatchUpdatedTask())
            .addTask(CheckGameTimeTask())
            .addTask(FakeDispatchTask())
            .addTask(CheckStatusTask())
            .addTask(CheckNetworkTypeTask())
            .addTask(CheckCgSuperResolutionTask())
        // With the debug panel enabled and this preference set, FetchBitrateConfigTask replaces
        // the dispatch and speed-test tasks. The post-dispatch and network tasks after the branch
        // still run.
        val debugDirectLink = SPUtils.getSharedPreferences().getBoolean("debug_enable_directly_link", false)
        if (isDebugPanelEnabled(context) && debugDirectLink) {
            chain.addTask(FetchBitrateConfigTask())
        } else {
            if (BuildConfig.module_improvedSpeedTest) {
                chain.addTask(PassDispatchTask())
            } else {
                chain.addTask(PingServerTask())
            }
            chain.addTask(PassDispatchTask())
        }
        // Starts from index 0, so every task added above takes part in this launch.
        chain.addTask(PostDispatchTask())
            .addTask(BadNetworkTask())
            .addTask(MaintenanceCheckTask())
            .addTask(WeakNetworkTask())
            .addTask(NonDomesticTask())
            .proceed(0, launchInfo)
    }

    /** 新版启动流程（秒开） */
    private fun launchViaChainV2(
        context: Context,
        gameBiz: String,
        autoRecommend: Boolean,
        entrance: Int,
        viewModel: SharedViewModel?,
        onGameStarted: () -> Unit,
    ) {
        SoraLog.verbose("Use LauncherV2")
        // Same setup as the classic chain, except that skipCheckNetworkType is never set here.
        PopupManager.setEnabled(false)
        val seq = WalletDataCenter
        seq.gameBiz = gameBiz
        val transNo = SoraDeviceIdManager.deviceId + "_" + System.currentTimeMillis()
        seq.entrance = entrance
        ActionType.START_GAME.trackWithBody(TrackStartGame(transNo, seq.vendorId))
        seq.launchType = 3
        LaunchCmdBuilder.reset()
        val launchInfo = LaunchInfo(gameBiz, autoRecommend, transNo, 0, 0, false)
        // Unlike the classic chain, this one has no game time, fake dispatch, network type or
        // post-dispatch tasks, and it adds EnqueueTask after dispatch.
        val chain = StartUpChain(
            context,
            LaunchSuccessHandlerV2(context, onGameStarted),
            LaunchErrorHandlerV2(viewModel, transNo, context, gameBiz, autoRecommend, entrance, onGameStarted),
        )
        chain.addTask(CheckUpgradeTask())
            .addTask(CheckPrineViaPatchTask())
            .addTask(CheckPatchUpdatedTask())
            .addTask(CheckStatusTask())
            .addTask(CheckCgSuperResolutionTask())
        val debugDirectLink = SPUtils.getSharedPreferences().getBoolean("debug_enable_directly_link", false)
        // Here the debug direct link replaces every remaining task, including the maintenance and
        // network checks, with FetchBitrateConfigTask alone.
        if (isDebugPanelEnabled(context) && debugDirectLink) {
            chain.addTask(FetchBitrateConfigTask())
        } else {
            chain.addTask(PassDispatchTask())
                .addTask(EnqueueTask())
                .addTask(BadNetworkTask())
                .addTask(MaintenanceCheckTask())
                .addTask(WeakNetworkTask())
                .addTask(NonDomesticTask())
        }
        chain.proceed(0, launchInfo)
    }

    /** 原有启动成功回调：写入调度信息到 LaunchCmdBuilder（优先使用 finish_result 节点） */
    private class LaunchSuccessHandler(
        private val context: Context,
        private val onGameStarted: () -> Unit,
    ) : (LaunchInfo, StartUpChain) -> Unit {

        override fun invoke(info: LaunchInfo, chain: StartUpChain) {
            val finishResult = info.dispatch?.finish_result
            // The server node is used only with a non-empty node_id plus a non-empty alias or
            // alias key. Example: node_id "n1", node_alias "" and node_alias_i18n "k" pass, and
            // the ip becomes the localized string for "k". A node_id of "" falls back to
            // selectedNode whatever the aliases hold.
            val hasServerNode = finishResult?.node_id?.isNotEmpty() == true &&
                (finishResult?.node_alias?.isNotEmpty() == true || finishResult?.node_alias_i18n?.isNotEmpty() == true)
            if (hasServerNode) {
                // 调度结果带有节点信息时，优先应用服务端调度节点
                SoraLog.verbose("StartUpChain onSuccess: apply finish_result node")
                WalletDataCenter.nodeId = finishResult?.node_id ?: ""
                // The localized alias comes first, then the plain alias, then an empty string.
                LaunchCmdBuilder.ip =
                    finishResult?.node_alias_i18n?.takeIf { it.isNotEmpty() }
                        ?.let { LanguageManager.getString(it) }
                        ?: finishResult?.node_alias ?: ""
            } else {
                SoraLog.verbose("StartUpChain onSuccess: apply selectedNode")
                // Without a server node, the node picked by the chain's tasks is used. A null
                // selectedNode leaves both values empty.
                WalletDataCenter.nodeId = info.selectedNode?.nodeId ?: ""
                LaunchCmdBuilder.ip =
                    info.selectedNode?.nodeAliasI18n?.takeIf { it.isNotEmpty() }
                        ?.let { LanguageManager.getString(it) }
                        ?: info.selectedNode?.nodeName ?: ""
            }
            // The session id comes from finish_result in both branches. The port always comes from
            // selectedNode, even when the ip came from the server node.
            WalletDataCenter.session = info.dispatch?.finish_result?.session_id ?: ""
            LaunchCmdBuilder.port = info.selectedNode?.nodeId ?: ""
            if (info.skipCostNotice) {
                WalletDataCenter.launchType = 2
            }
            // A missing dispatch gives an empty sdkMsg and cost method 0, both in the builder and
            // in the game intent.
            val sdkMsg = info.dispatch?.finish_result?.sdk_msg ?: ""
            LaunchCmdBuilder.setDispatchInfo(
                sdkMsg,
                System.currentTimeMillis(),
                info.transNo,
                info.dispatch?.finish_result?.cost_method ?: 0,
                info.superResolutionSupported,
            )
            // Goes through the in-game check and the one-second throttle, so a success during an
            // active game or inside a throttle window does not open the game screen.
            startGameDebounced(context, sdkMsg, info.transNo, info.dispatch?.finish_result?.cost_method ?: 0, info.superResolutionSupported, onGameStarted)
        }
    }

    /** 新版启动成功回调：写入调度信息到 LaunchCmdBuilder（优先使用 finish_result 节点） */
    private class LaunchSuccessHandlerV2(
        private val context: Context,
        private val onGameStarted: () -> Unit,
    ) : (LaunchInfo, StartUpChain) -> Unit {

        /**
         * Same steps as LaunchSuccessHandler, so any change to node selection has to be made in
         * both.
         */
        override fun invoke(info: LaunchInfo, chain: StartUpChain) {
            val finishResult = info.dispatch?.finish_result
            val hasServerNode = finishResult?.node_id?.isNotEmpty() == true &&
                (finishResult?.node_alias?.isNotEmpty() == true || finishResult?.node_alias_i18n?.isNotEmpty() == true)
            if (hasServerNode) {
                // 调度结果带有节点信息时，优先应用服务端调度节点
                SoraLog.verbose("StartUpChain onSuccess: apply finish_result node")
                WalletDataCenter.nodeId = finishResult?.node_id ?: ""
                LaunchCmdBuilder.ip =
                    finishResult?.node_alias_i18n?.takeIf { it.isNotEmpty() }
                        ?.let { LanguageManager.getString(it) }
                        ?: finishResult?.node_alias ?: ""
            } else {
                SoraLog.verbose("StartUpChain onSuccess: apply selectedNode")
                WalletDataCenter.nodeId = info.selectedNode?.nodeId ?: ""
                LaunchCmdBuilder.ip =
                    info.selectedNode?.nodeAliasI18n?.takeIf { it.isNotEmpty() }
                        ?.let { LanguageManager.getString(it) }
                        ?: info.selectedNode?.nodeName ?: ""
            }
            WalletDataCenter.session = info.dispatch?.finish_result?.session_id ?: ""
            LaunchCmdBuilder.port = info.selectedNode?.nodeId ?: ""
            if (info.skipCostNotice) {
                WalletDataCenter.launchType = 2
            }
            val sdkMsg = info.dispatch?.finish_result?.sdk_msg ?: ""
            LaunchCmdBuilder.setDispatchInfo(
                sdkMsg,
                System.currentTimeMillis(),
                info.transNo,
                info.dispatch?.finish_result?.cost_method ?: 0,
                info.superResolutionSupported,
            )
            startGameDebounced(context, sdkMsg, info.transNo, info.dispatch?.finish_result?.cost_method ?: 0, info.superResolutionSupported, onGameStarted)
        }
    }

    /** 原有启动失败回调：处理区域选择、错误弹窗等 */
    private class LaunchErrorHandler(
        private val transNo: String,
        private val context: Context,
        private val gameBiz: String,
        private val autoRecommend: Boolean,
        private val entrance: Int,
        private val viewModel: SharedViewModel?,
        private val onGameStarted: () -> Unit,
    ) : (Int, String, Boolean, StartUpChain) -> Unit {

        override fun invoke(reason: Int, message: String, showError: Boolean, chain: StartUpChain) {
            // Popups come back before any dialog below, since the launch turned them off at its
            // start.
            PopupManager.setEnabled(true)
            // Tracking depends on showError, but the alert report below is sent on every failure.
            if (showError) {
                ActionType.PLAYER_START_GAME_FAILED.trackWithBody(TrackLauncherError(reason, transNo))
            }
            H5LogReporter.getInstance().reportAlert(
                AlertSerial.LAUNCH_GAME_ERROR,
                "启动游戏失败（$reason）",
                reason
            )
            SoraLog.verbose("Launcher error , reason : $reason , message : $message")
            if (message.isNotEmpty()) {
                // The dialog attaches to the newest tracked activity that is neither finishing nor
                // destroyed. If there is none, context must be an AppCompatActivity or the cast
                // throws.
                val activity = ActivityTracker.instance.getActivityRefs().lastOrNull()?.get()?.takeIf { !it.isFinishing && !it.isDestroyed }
                    ?: context as AppCompatActivity
                MessageRemarkDialog(activity).apply {
                    setTitleText(LanguageManager.getString("launch_game_error"))
                    setMessage(message)
                    setConfirmText(LanguageManager.getString("ok"))
                    setShowCancelButton(false)
                    setCancelable(false)
                }.show()
            }
            // Brings the existing home activity to the front, clearing activities above it, then
            // runs a new chain. launching stays true throughout.
            val resetAction: () -> Unit = {
                val intent = Intent(context, MiHoYoCloudMainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(intent)
                launchViaChain(context, gameBiz, autoRecommend, entrance, viewModel, onGameStarted)
            }
            // Captured by the picker callbacks: the first callback sets it and the second reads
            // it.
            var flag = false
            // Only an invalid area keeps launching set while the picker is open. Every other
            // reason clears it at once.
            if (reason == LauncherError.ERROR_AREA_INVALID.value) {
                // Of the callbacks passed, the third only ends the launch and the trailing one
                // always reruns it. The second decides from flag and the two game ids.
                AreaSelector.showAreaPicker(
                    context,
                    transNo,
                    "",
                    { flag = true },
                    { prevGameId: String, nextGameId: String ->
                        if (flag || prevGameId != nextGameId) {
                            resetAction.invoke()
                        } else {
                            launching = false
                            val activity = ActivityTracker.instance.getActivityRefs().lastOrNull()?.get()?.takeIf { !it.isFinishing && !it.isDestroyed }
                                ?: context as AppCompatActivity
                            MessageRemarkDialog(activity).apply {
                                setTitleText(LanguageManager.getString("launch_game_error"))
                                setMessage(LanguageManager.getString("area_get_area_list_fail"))
                                setConfirmText(LanguageManager.getString("ok"))
                                setShowCancelButton(false)
                                setCancelable(false)
                            }.show()
                        }
                    },
                    { launching = false },
                ) { resetAction.invoke() }
            } else {
                launching = false
            }
        }
    }

    /** 新版启动失败回调：处理区域选择、错误弹窗等 */
    private class LaunchErrorHandlerV2(
        private val viewModel: SharedViewModel?,
        private val transNo: String,
        private val context: Context,
        private val gameBiz: String,
        private val autoRecommend: Boolean,
        private val entrance: Int,
        private val onGameStarted: () -> Unit,
    ) : (Int, String, Boolean, StartUpChain) -> Unit {

        override fun invoke(reason: Int, message: String, showError: Boolean, chain: StartUpChain) {
            // Posts null to objectData before anything else, for every failure reason.
            viewModel?.objectData?.postValue(null)
            PopupManager.setEnabled(true)
            if (showError) {
                ActionType.PLAYER_START_GAME_FAILED.trackWithBody(TrackLauncherError(reason, transNo))
            }
            // A failure with the instant-launch home page reason is not reported as an alert. It
            // is still tracked when showError is set.
            if (reason != LauncherError.INSTANT_LAUNCH_HOME_PAGE.value) {
                H5LogReporter.getInstance().reportAlert(
                    AlertSerial.LAUNCH_GAME_ERROR,
                    "启动游戏失败（$reason）",
                    reason
                )
            }
            SoraLog.verbose("Launcher error , reason : $reason , message : $message")
            if (message.isNotEmpty()) {
                val activity = ActivityTracker.instance.getActivityRefs().lastOrNull()?.get()?.takeIf { !it.isFinishing && !it.isDestroyed }
                    ?: context as AppCompatActivity
                MessageRemarkDialog(activity).apply {
                    setTitleText(LanguageManager.getString("launch_game_error"))
                    setMessage(message)
                    setConfirmText(LanguageManager.getString("ok"))
                    setShowCancelButton(false)
                    setCancelable(false)
                }.show()
            }
            // Same rerun as in LaunchErrorHandler, carrying this handler's viewModel.
            val resetAction: () -> Unit = {
                val intent = Intent(context, MiHoYoCloudMainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(intent)
                launchViaChain(context, gameBiz, autoRecommend, entrance, viewModel, onGameStarted)
            }
            var flag = false
            // The area handling below matches LaunchErrorHandler step for step.
            if (reason == LauncherError.ERROR_AREA_INVALID.value) {
                AreaSelector.showAreaPicker(
                    context,
                    transNo,
                    "",
                    { flag = true },
                    { prevGameId: String, nextGameId: String ->
                        if (flag || prevGameId != nextGameId) {
                            resetAction.invoke()
                        } else {
                            launching = false
                            val activity = ActivityTracker.instance.getActivityRefs().lastOrNull()?.get()?.takeIf { !it.isFinishing && !it.isDestroyed }
                                ?: context as AppCompatActivity
                            MessageRemarkDialog(activity).apply {
                                setTitleText(LanguageManager.getString("launch_game_error"))
                                setMessage(LanguageManager.getString("area_get_area_list_fail"))
                                setConfirmText(LanguageManager.getString("ok"))
                                setShowCancelButton(false)
                                setCancelable(false)
                            }.show()
                        }
                    },
                    { launching = false },
                ) { resetAction.invoke() }
            } else {
                launching = false
            }
        }
    }

    /** 进入游戏：跳转游戏 Activity，1 秒后重置启动状态 */
    private class EnterGameBlock(
        private val context: Context,
        private val sdkMsg: String,
        private val transNo: String,
        private val costMethod: Int,
        private val enableSuperResolution: Boolean,
        private val onGameStarted: () -> Unit,
    ) : () -> Boolean {

        override fun invoke(): Boolean {
            SoraLog.verbose("startGame enterGameBlock invoke")
            // Clears the instant-launch marker whether the block runs directly or through
            // LogoHideCallback.
            CloudGameState.mIsInstantLaunching = false
            // The activity is started for result, with START_GAME_REQUEST_CODE, only when context
            // is the home activity. Any other context uses a plain startActivity.
            val intent = Intent(context, MainActivity::class.java)
            // The dispatch data, transaction number, cost method, super-resolution flag and card
            // availability travel as extras. Card availability falls back to false when no wallet
            // info is loaded.
            intent.putExtra("mihoyo_app_wl_dispatch", sdkMsg)
            intent.putExtra("mihoyo_app_wl_dispatch_trans_no", transNo)
            intent.putExtra("mihoyo_app_dispatch_cost_method", costMethod)
            intent.putExtra("mihoyo_app_dispatch_super_resolution", enableSuperResolution)
            intent.putExtra("mihoyo_app_dispatch_play_card_available", RemindManager.getWalletInfo()?.cardAvailable() ?: false)
            (context as? MiHoYoCloudMainActivity)?.startActivityForResult(intent, START_GAME_REQUEST_CODE)
                ?: context.startActivity(intent)
            // The pending dispatch has its game screen now: the home page's next resume
            // (enterGameIfNeeded) must not start it a second time.
            LaunchCmdBuilder.reset()
            // Runs once the game activity has been requested, not once it appears.
            onGameStarted.invoke()
            QueueManager.finishActivities()
            // Returns whether the delayed block was queued. launching stays true for that second,
            // so startGame calls in the window are rejected until the event is posted and the flag
            // cleared.
            return mainHandler.postDelayed({
                QueueManager.dismissDialogs()
                EventSender.post(GameEnteredEvent())
                launching = false
            }, 1000L)
        }
    }

    /** LogoHide 回调桥接，确保 Logo 消失后再执行跳转 */
    private class LogoHideCallback(
        private val inner: () -> Boolean,
    ) : () -> Unit {

        override fun invoke() {
            SoraLog.verbose("homePageViewModel?.instantLaunchLogoHideData callback")
            // Runs the inner block and discards its Boolean, which fits it to the () -> Unit shape
            // posted to resultData.
            inner.invoke()
        }
    }
}
