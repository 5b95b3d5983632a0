package com.landaren.gamecloud.playcenter.main

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.landaren.zennorio.BuildConfig
import cloudcore.CancelAliveEvent
import cloudcore.GameEventListener
import cloudcore.GameEventManager
import wallet.GameStateReporter
import event.LogOutEvent
import wallet.PayCloseEvent
import wallet.Tracker
import app.config3.UserSession
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.manager.ZennoRioStep
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.view.dialog.ContentCountDownMessageDialog
import com.landaren.zennorio.interfaces.NotificationList
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackBlackPageEnd
import com.landaren.zennorio.track.TrackBlackPageStart
import com.landaren.zennorio.track.TrackPlayerSettingClick
import com.landaren.combo.MHYCombo
import com.landaren.gamecloud.playcenter.main.LiuHaiActivity as ComboBaseActivity
import com.landaren.gamecloud.playcenter.third.BaseSdkHolder
import com.landaren.gamecloud.playcenter.utils.NetStateManager
import com.landaren.gamecloud.playcenter.view.FloatViewAbove13
import com.landaren.gamecloud.playcenter.view.GameInputView
import com.landaren.gamecloud.playcenter.view.NetStateView
import app.dialog.MessageRemarkDialog as AlertDialogBuilder
import dialog.BaseDialog
import app.dialog.TimeoutDialog
import kotlin.jvm.functions.Function2
import floatview.WalletGameFloat
import gamestate.GameStateHolder
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_main.*
import app.language.LanguageManager
import app.launch2.LaunchCmdBuilder as LaunchConfig
import app.log.SoraLog as Logger
import com.landaRen.cloudgames.Nap.R
import app.image.DialogUtils
import app.dialog3.SdkHolderLocator
import app.ui.ToastHelper
import com.landaren.zennorio.track.TrackHelper
import utils.CloudNetworkAnalytics
import app.bellatec.GameSessionManager
import utils.RxBus
import utils.dpToPx
import utils.getGson
import app.util.getMainHandler
import utils.gone
import utils.readString
import utils.showToast
import utils.writeBoolean
import utils.writeString
import viewext.visible
import wallet2.WalletViewModel

class MainActivity : ComboBaseActivity(), Function2 {

    private var mDispatchCostMethod = 0
    private var popupWindow: PopupWindow? = null
    private var mDispatchPlayCardAvailable = false
    private var currentDialog: BaseDialog? = null
    private var gameInputView: GameInputView? = null
    private var disposable: Disposable? = null
    private var extraDisposable: Disposable? = null
    /**
     * Set once the no-operation countdown has been started for the current warning; cleared when
     * the warning is hidden.
     */
    private var isCellular = false
    lateinit var viewModel: WalletViewModel
    private var sdkHolder: SdkHolderService? = null
    private lateinit var inputMethodManager: InputMethodManager
    private var isReady = false
    private var lastCheckTime = 0L
    private var errorCode = 0
    private var backgroundDrawable: GradientDrawable? = null
    private var exitDialog: AlertDialogBuilder? = null
    private var countDownDialog: ContentCountDownMessageDialog? = null
    /**
     * Set by the countdown code; tells the hide path to call stopNewCountDown instead of pruning
     * tipsQueue.
     */
    private var newCountDownIsInit = false
    private var isHandled = false
    private var isFirstTime = true
    /**
     * Starts at 1; a launch that arrives too late sets it to 10.
     */
    private var loadState = 1
    /**
     * Created on first use, which is the loadingDialog.show() call in onCreate.
     */
    private val loadingDialog: TimeoutDialog by lazy { TimeoutDialog(this) }
    private var mTransNo: String = ""
    private val sessionListener: GameSessionManager.Listener
    private val tipsQueue: ArrayList<TipsConfig> = ArrayList()
    private var topTipsViewType: TopTipsViewType
    private var lastUpdateTime = 0L
    private val gameEventListener: GameEventListener

    /**
     * Queued tips of this type are removed from tipsQueue when the no-operation tip is cleared
     * without an initialised countdown.
     */
    inner class BasicToastConfig : TipsConfig(null, null, null, btnText = null, popupWindowType = 1)

    inner class DefaultGameSessionInfo : TipsConfig(null, null, null, btnText = null, popupWindowType = 15)

    companion object {
        const val DEFAULT_INTERVAL = 7L
        const val DEFAULT_COUNT = 10
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Tracker.getInstance().reportStep("mihoyo", LinkedHashMap(), ZennoRioStep.GAME_VIEW_CREATE)
        GameStateHolder.setInGame(true)
        setContentView(R.layout.activity_main)
        MHYCombo.watermarkModule()?.setGameActivity(this)
        LaunchConfig.refreshSensorLevels()
        LaunchConfig.refreshNetStateConfig()
        GameStateReporter.start()
        CloudNetworkAnalytics.register(this)

        viewModel = ViewModelProviders.of(this)[WalletViewModel::class.java]
        viewModel.setActivity(this)
        viewModel.setCallback(ns_net_state_change.viewModel)

        // A missing cost-method extra defaults to 0, and a missing trans no to "". Both are passed
        // to the view model, and the cost method also to PayService.
        this.mDispatchCostMethod = intent.getIntExtra("mihoyo_app_dispatch_cost_method", 0)
        viewModel.setCostMode(mDispatchCostMethod)
        PayService.setIsWLReady(mDispatchCostMethod)
        mTransNo = intent.getStringExtra("mihoyo_app_wl_dispatch_trans_no") ?: ""
        viewModel.setTransNo(mTransNo)
        mDispatchPlayCardAvailable = intent.getBooleanExtra("mihoyo_app_dispatch_play_card_available", false)
        Logger.d("onCreate: mDispatchCostMethod = $mDispatchCostMethod, mTransNo = $mTransNo")
        sdkHolder = SdkHolderLocator.getSdkHolder()
        val gameInfo = intent.getStringExtra("mihoyo_app_wl_dispatch")

        // finish() does not return from onCreate; the if/else chain is what keeps the rest of
        // setup from running when the dispatch string is empty or null, or no SDK holder is found.
        if (TextUtils.isEmpty(gameInfo) || sdkHolder == null) {
            ToastHelper.show(this, LanguageManager.formatString("launch_game_error"))
            finish()
        }
        else if (!LaunchConfig.isLaunchInTime()) {
            AlertDialogBuilder(this).apply {
                setTitleText(LanguageManager.formatString("comm_dialog_title_tip"))
                setMessage(LanguageManager.formatString("zennorio_too_long_time"))
                setConfirmText(LanguageManager.formatString("ok"))
                setCancelVisible(false)
                setCancelable(false)
                setOnConfirmClick {
                    finish()
                }
                show()
            }
            LaunchConfig.clearLaunchTime()
            // Records the timed-out launch in loadState and errorCode so later code can tell this
            // exit apart from a normal one.
            loadState = 10
            errorCode = -5002
        }
        else {
            // The launch time is cleared on both the timeout and normal paths, so each recorded
            // launch is checked only once.
            LaunchConfig.clearLaunchTime()
            sdkHolder?.let {
                lifecycle.addObserver(it)
            }

            GameSessionManager.getInstance().addListener(sessionListener)

            if (!UserSession.isLogin()) {
                showToast(LanguageManager.formatString("launcher_login_verify_error"))
                finish()
            }
            else {

                // Any value other than 1, including null, refreshes the loading view; only 1
                // starts the loading animation.
                viewModel.loadingStateData.observe(this, Observer {
                    if (it == null || it != 1) {
                        updateLoadingView()
                    }
                    else {
                        loadingDialog.startLoading()
                    }
                })
                // Start time for the black-page duration. BLACK_PAGE_END reports now minus this,
                // e.g. 1,500 ms after it reports 1500.
                lastCheckTime = System.currentTimeMillis()
                loadingDialog.show()
                // postValue delivers on a later main-thread pass, after the observer above is
                // registered; 2 routes to updateLoadingView.
                viewModel.loadingStateData.postValue(2)
                viewModel.loadingEndData.observe(this, Observer<Boolean> { isFirstFrameReceived ->
                    Logger.d("loadingEnd observe")
                    // The first frame can arrive while the activity is finishing; the guard keeps
                    // the dialog and float from being touched then.
                    if (!this.isFinishing && !this.isDestroyed) {
                        loadingDialog.dismiss()
                        if (isFirstFrameReceived) {
                            WalletGameFloat.getInstance().bindViewModel(viewModel, this.getLiuhaiRect())
                            TrackHelper.report(
                                ActionType.BLACK_PAGE_END,
                                TrackBlackPageEnd(
                                    mTransNo, "nap_cn", System.currentTimeMillis() - lastCheckTime, 1
                                )
                            )
                            rl_root.setBackgroundColor(Color.BLACK)
                            onFirstFrameReceived()
                        }

                        // 新手提示条小浮层
                        // fresher wizard switch
                        val fresherWizardSwitch =
                            Box.getSwitch(
                                "switch_fresher_wizard",
                                true
                            )
                        if (fresherWizardSwitch) {
                            // fresher wizard has shown
                            val freshHasShown =
                                SPUtils.getPreferences().getBoolean(
                                    "key_fresher_wizard_has_shown",
                                    false
                                )

                            var duration =
                                Box.getInt("duration_fresher_wizard", 10)
                            // Out-of-range remote values fall back to 10 seconds: 90 or 0 become
                            // 10, 30 stays 30. showTip takes milliseconds, so 10 becomes 10000.
                            duration = if (duration in 3..60) {
                                duration
                            }
                            else {
                                10
                            }
                            if (!freshHasShown) {
                                WalletGameFloat.getInstance().showTip(
                                    LanguageManager.getStringOrDefault(
                                        "tip_fresher_wizard",
                                        LanguageManager.formatString("default_tip_fresher_wizard")
                                    ), duration * 1000L, 1000L
                                )
                                // Saved after showing, so the fresher tip appears at most once per
                                // stored preferences.
                                SPUtils.getPreferences().writeBoolean("key_fresher_wizard_has_shown", true)
                            }
                        }
                    }
                })
                val superResolution = intent.getBooleanExtra("mihoyo_app_dispatch_super_resolution", false)
                sdkHolder?.init(viewModel, mTransNo, superResolution)
                if (BuildConfig.module_instantLaunch) {
                    sfv_game.apply {
                        layoutParams = layoutParams.apply {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                            height = ViewGroup.LayoutParams.MATCH_PARENT
                        }
                    }
                }
                // Posted so startGame runs after the surface has been laid out, including the
                // MATCH_PARENT resize above. gameInfo is non-null here because TextUtils.isEmpty
                // returns true for null, and that case took the first branch.
                sfv_game.post {
                    sdkHolder?.startGame(sfv_game, gameInfo!!)
                }

                // Any touch on the game surface hides the no-operation tip
                sfv_game.mInterceptListener = { _: MotionEvent? ->
                    viewModel.noOperationTipData.setValueOnMainThread(Pair(false, 0))
                    false
                }
                initGameViews()

                viewModel.imeShowData.observe(this, Observer {
                    try {
                        onImeShow(it)
                    } catch (e: Exception) {
                    }
                })

                viewModel.inputTextData.observe(this, Observer<String> {
                    if (it != null) {
                        showInputText(it)
                    }
                    else {
                        // A null text falls back to the text kept in the edit field's tag.
                        val target = inputEditText
                        showInputText(target?.tag?.toString())
                    }
                })

                TrackHelper.report(
                    ActionType.BLACK_PAGE_START, TrackBlackPageStart(
                        mTransNo, "nap_cn"
                    )
                )

                viewModel.exitDialogData.observe(this, Observer<Boolean> {
                    if (it) {
                        // 再三确认只会弹出一个Dialog
                        if (!(exitDialog?.isShowing ?: false)) {
                            TrackHelper.report(
                                ActionType.PLAYER_SETTING_CLICK,
                                TrackPlayerSettingClick(FloatViewAbove13.getSource(), 2)
                            )
                            if (exitDialog == null) {
                                exitDialog = AlertDialogBuilder(this).apply {
                                    setCancelable(false)
                                    setMessage(LanguageManager.formatString("exit_notice"))
                                    setTitleText(LanguageManager.formatString("comm_dialog_title_tip"))
                                    setCancelText(LanguageManager.formatString("continue_game"))
                                    setConfirmText(LanguageManager.formatString("exit"))
                                    setOnCancelClick {
                                        dismiss()
                                    }
                                    setOnConfirmClick {
                                        // The exit type is set before finish so teardown sees exit
                                        // type 1.
                                        setExitType(1)
                                        MHYCombo.accountModule()?.exitGame { }
                                        viewModel.exitGameData.postValue(true)
                                        finish()
                                    }
                                }
                            }
                            exitDialog?.show()
                        }
                    }
                })

                viewModel.killGameData.observe(this, Observer<Boolean> {
                    if (it) {
                        // The kill path uses exit type 7. finishAffinity waits 500 ms so stopGame
                        // can start before every activity in the task closes.
                        setExitType(7)
                        sdkHolder?.stopGame(7)
                        getMainHandler().postDelayed({ ActivityCompat.finishAffinity(this) }, 500L)
                    }
                })

                // 监听网络切换
                viewModel.networkChangeData.observe(this, Observer<Boolean> {
                    if (it) {
                        onNetworkChanged(CloudNetworkAnalytics.getNetworkType())
                    }
                })

                // 0: hide all, 1: simple mode, 2: detail mode, 3: hide all
                viewModel.netStateModeData.observe(this, Observer<Int> {
                    val netStateJson =
                        SPUtils.getPreferences().readString("key_net_state_record")
                    // A stored record is used only when the local-config switch is off and the
                    // JSON is non-empty. With the switch on, the stored record is erased and
                    // defaults are used.
                    val useLocalConfig = CloudConfig.isEnabled(this, "cg.netstat_detail_configuration")
                    val netStateRecord = if (!useLocalConfig && netStateJson.isNotEmpty()) getGson()
                        .fromJson(netStateJson, NetStateView.NetStateViewRecord::class.java)
                    else {
                        if (useLocalConfig) SPUtils.getPreferences().writeString("key_net_state_record", "")
                        NetStateView.NetStateViewRecord.createDefault()
                    }
                    var mode = it
                    // The detail panel does not fit in multi-window mode
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // isInMultiWindowMode exists from API 24 (N), hence the version check.
                        if (isInMultiWindowMode && mode == 2) {
                            mode = 1
                        }
                    }

                    when (mode) {
                        0 -> {
                            ns_net_state_change.gone()
                            if ("v2" == "v2") llNetStateV2.gone() else llSimpleNetStateMode.gone()
                        }
                        1 -> {
                            if ("v2" == "v2") llNetStateV2.visible() else llSimpleNetStateMode.visible()
                            ns_net_state_change.gone()
                        }
                        2 -> {
                            ns_net_state_change.showDetail(
                                netStateRecord,
                                getLiuhaiRect(), true
                            )
                            llSimpleNetStateMode.gone()
                        }
                        3 -> {
                            ns_net_state_change.gone()
                            llSimpleNetStateMode.gone()
                        }
                    }
                })

                viewModel.netStateHolder?.liveData?.observeForever {
                    if ("v2" == "v2") {
                        val status = NetStateManager.getGrade(it)

                        val iconRes =
                            NetStateManager.getIconRes(status, viewModel.qualityModeData.value ?: 3)

                        ivNetStateV2.setImageResource(
                            iconRes
                        )
                        tvSimpleNetStateModeV2.setTextColor(
                            ContextCompat.getColor(
                                this,
                                NetStateManager.getTextColorRes(status, viewModel.qualityModeData.value ?: 3)
                            )
                        )

                        val stateText =
                            NetStateManager.getStateText(
                                status, it.netDelay, it.renderDelay, viewModel.qualityModeData.value ?: 3
                            )
                        // An empty state text keeps the previous label rather than blanking it.
                        if (stateText.isNotEmpty()) {
                            tvSimpleNetStateModeV2.text = stateText
                        }

                        // One 4 dp rounded drawable is created once and only recoloured on each
                        // sample, so updates do not allocate.
                        if (backgroundDrawable == null) {
                            backgroundDrawable = GradientDrawable().apply {
                                shape = GradientDrawable.RECTANGLE
                                cornerRadius = 4.dpToPx()
                            }
                        }
                        backgroundDrawable?.setColor(
                            ContextCompat.getColor(
                                this,
                                NetStateManager.getBackgroundColorRes(
                                    status, viewModel.qualityModeData.value ?: 3
                                )
                            )
                        )

                        backgroundDrawable?.let { drawable ->
                            llNetStateV2.background = drawable
                        }
                    }
                    else {
                        val level = it.level

                        val imageId = NetStateView.getLevelIcon(level)
                        ivNetState.setImageResource(imageId)
                        tvSimpleNetStateMode.setTextColor(ContextCompat.getColor(this, NetStateView.getLevelColor(level)))
                        if (level == 3) {
                            tvSimpleNetStateMode.text = LanguageManager.formatString("game_net_status_bad")
                        }
                        else {
                            // Level 3 shows a "bad network" label; any other level shows the ping
                            // in ms, e.g. 45 gives "45ms".
                            tvSimpleNetStateMode.text = "${it.ping}ms"
                        }
                    }
                }
                // Drives the no-operation warning. On show, a countdown dialog appears only for a
                // BaseSdkHolder with non-empty content. isCellular makes newCountDown start once
                // per show cycle. On hide, both are torn down and the flags reset.
                viewModel.noOperationTipData.observeForever {
                    Logger.d("noOperationTipData observe: show = ${it.first}, remainingTime = ${it.second}")
                    if (it.first) {
                        (sdkHolder as? BaseSdkHolder)?.let { holder ->
                            val content = holder.getNoOperationContent()
                            if (content != null && content.isNotEmpty()) {
                                countDownDialog = ContentCountDownMessageDialog(
                                    this@MainActivity, it.second,
                                    "webview_long_time_no_operation_title",
                                    "webview_long_time_no_operation_content",
                                    "webview_long_time_no_operation_button",
                                    {
                                        // The dialog button simulates a tap, clears the tip and
                                        // reports activity, so the session counts as active again.
                                        sdkHolder?.simulateTap()
                                        viewModel.noOperationTipData.setValueOnMainThread(Pair(false, 0))
                                        (sdkHolder as? BaseSdkHolder)?.reportActive()
                                    },
                                    {}
                                ).apply { show() }
                            }
                        }

                        if (!isCellular) {
                            newCountDown(it.second)
                            isCellular = true
                        }
                    } else {
                        if (countDownDialog != null && countDownDialog!!.isShowing) {
                            countDownDialog?.dismiss()
                        }
                        if (newCountDownIsInit) {
                            stopNewCountDown()
                        }
                        else if (isCellular) {
                            tipsQueue.removeAll { tips -> tips is BasicToastConfig }
                        }
                        newCountDownIsInit = false
                        isCellular = false
                        sdkHolder?.noOperationEnd()
                    }
                }

                viewModel.topTipsData.observeForever {
                    showTopTips(
                        it.showCancelBtn, it.btnText, it.isTop, it.priority, it.msg, it.codeUrl,
                        it.showHostEnterGameBtn, it.icon, it.btnEvent, it.activityId, it.duration,
                        it.popupWindowType
                    )
                }

                inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                viewModel.walletInfoData.observe(this, Observer {
                    onWalletInfoChanged(it)
                })

                viewModel.notificationListData.observe(this, Observer<NotificationList> {
                    onNotificationsChanged(it.list)
                })

                viewModel.tipsUpdateData.observe(this, Observer {
                    gameTipsHelper.refresh()
                })

                viewModel.popNotificationEndData.observe(this, Observer<Boolean>
                { it ->
                    Logger.d(
                        "popNotificationEndData observe $it"
                    )
                    if (it) {
                        sdkHolder?.apply {
                            this.onPopNotificationEnd()
                        }
                    }
                })

                viewModel.extraStatusData.observe(this, Observer { })

                viewModel.loadData()

                val walletDisposable =
                    RxBus.toObservable(PayCloseEvent::class.java).subscribe {
                        Logger.d("MainActivity WalletEvent")
                        if (isFinishing || isDestroyed) return@subscribe
                        // Kotlin == compares with equals, so an event carrying the same wallet
                        // info causes no refresh.
                        if (it.walletInfo == viewModel.walletInfo) {
                            return@subscribe
                        }
                        Logger.d("MainActivity WalletEvent: new walletInfo, need refresh")
                        // The view model's copy is updated before posting, so observers reading
                        // viewModel.walletInfo see the new value.
                        viewModel.setWalletInfo(it.walletInfo)
                        viewModel.walletInfoData.postValue(it.walletInfo)
                    }
                // Ties the subscription's disposal to this activity's lifecycle, as for the two
                // subscriptions below.
                DialogUtils.bindLifecycle(walletDisposable, this)

                RxBus.toObservable(LogOutEvent::class.java).subscribe {
                    // Logout closes the game with exit type 6.
                    setExitType(6)
                    finish()
                }.let { disposable ->
                    DialogUtils.bindLifecycle(disposable, this)
                }

                if ("v2" == "v2") {
                    RxBus.toObservable(CancelAliveEvent::class.java).subscribe {
                        (sdkHolder as? BaseSdkHolder)?.setKeepAlive(true)
                    }.let { disposable ->
                        DialogUtils.bindLifecycle(disposable, this)
                    }
                }

                // Keeps the screen on for the whole session, since play may involve no touches.
                window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                GameEventManager.addListener(gameEventListener)

                // The dismiss hook is attached only when the popNotifications module is built in.
                if (BuildConfig.module_popNotifications) {
                    loadingDialog.setOnDismissListener {
                        onLoadingDialogDismiss()
                    }
                }
            }
        }

    }

}
