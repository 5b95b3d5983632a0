/*
 * Runs the cloud game screen. onCreate checks the dispatch intent and the SDK holder. It then
 * wires the PlayCenterViewModel's live data to the loading dialog, quality-mode picker, net-state
 * bar, text-input dialog and exit dialogs, and starts the game on the sfv_game surface. One shared
 * PopupWindow shows top notices: showTopNotice either fills it through showTopTips or appends a
 * TipsConfig to tipsQueue, and the popup's dismiss listener pulls the next entry. Key and motion
 * events reach the SDK holder before the activity. finish() exits the game through the holder,
 * resets the session managers, closes dialogs and finishes activities stacked above this one.
 */
package com.landaren.gamecloud.playcenter.main

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import io.reactivex.disposables.Disposable
import app.core.ActivityTracker as ActivityStackManager
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.view.dialog.ContentCountDownMessageDialog
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.gamecloud.playcenter.main.LiuHaiActivity
import com.landaren.gamecloud.playcenter.third.BaseSdkHolder
import com.landaren.gamecloud.playcenter.view.GameInputView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.zennorio.BuildConfig
import app.dialog.ContainerDialog as ActivityDialog
import app.dialog.MessageRemarkDialog
import app.dialog.LoadingDialog as GameLoadingDialog
import app.dialog.MessageLoadingDialog
import app.dialog.PreventEpilepsyDialog
import app.config3.WindowFocusCallback
import java.lang.ref.WeakReference
import app.language.LanguageManager
import app.launch2.LaunchCmdBuilder as LaunchConfig
import app.log.SoraLog as Logger
import app.runtime.fromStyledHtml as formatSpannable
import app.util.ForegroundTracker
import utils.colorToHex
import utils.dp2px
import app.util.getMainHandler
import utils.getScreenHeight
import utils.getScreenWidth
import app.util.getStringValue
import android.os.Build
import android.os.Looper
import android.text.InputType
import android.view.LayoutInflater
import android.widget.EditText
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackBlackPageEnd
import com.landaren.combo.MHYCombo
import app.dialog.ContainerDialog
import app.kibana.toMap
import kotlinx.coroutines.Job
import org.json.JSONObject
import com.landaRen.cloudgames.Nap.R
import app.bellatec.GameSessionManager
import app.bellatec.GameSessionManager.ActionState
import app.bellatec.GameSessionManager.LifecycleContext
import app.track.TrackHelper2
import app.util.ScreenUtils2 as DisplayMetricsUtils
import app.util.FontApplier
import app.util.GsonUtils2 as JsonUtils
import app.util.KeyboardHelper as KeyboardUtils
import app.util.MainHandlerProvider
import app.util.ScreenHelper as ViewTouchUtils
import java.util.concurrent.TimeUnit
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.TouchDelegate
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.landaren.zennorio.track.TrackOp
import com.landaren.hotfix.runtime.patch.EmptyArgs
import utils.gone
import utils.onClick
import android.content.res.Resources
import android.os.Handler
import android.os.SystemClock
import android.text.InputFilter
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView
import utils.onClick as setOnClick
import app.autosize.ScreenAdapter as DensityHelper
import app.game.GameRunningChecker
import app.util.PreferenceUtils2 as AppPrefs
import com.landaRen.support.utils.Base64Utils
import com.torvinor.support.base.utils.WindowUtils
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.track.TrackNetworkNoticeEnd
import com.landaren.gamecloud.playcenter.bean.ImeShowData
import app.config3.WindowFocusManager
import android.content.res.Configuration
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.core.view.doOnAttach
import utils.applySchedulers
import android.text.style.AbsoluteSizeSpan
import com.landaren.zennorio.track.TrackHelper
import io.reactivex.Observable
import com.landaren.zennorio.track.TrackInGameBanner
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.config3.CancelKeepAliveEvent as CancelAliveEvent
import cloudcore.GameEventListener
import cloudcore.GameEventManager
import wallet.GameStateReporter
import event.LogOutEvent
import app.config3.WalletEvent as PayCloseEvent
import app.config3.H5LogReporter
import app.config3.UserSession
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.manager.ZennoRioStep
import com.landaren.zennorio.interfaces.NotificationList
import com.landaren.zennorio.track.TrackBlackPageStart
import com.landaren.zennorio.track.TrackPlayerSettingClick
import com.landaren.gamecloud.playcenter.utils.NetStateManager
import com.landaren.gamecloud.playcenter.view.FloatViewAbove13
import com.landaren.gamecloud.playcenter.view.NetStateView
import app.dialog.TimeoutDialog
import com.landaren.gamecloud.playcenter.view.FloatViewManager
import app.notch.PlayCenterViewModel
import gamestate.CloudGameState
import kotlinx.android.synthetic.main.activity_main.*
import app.dialog3.SdkHolderLocator
import announcement.ErrorNotifier as ToastHelper
import app.util.NetworkMonitor
import app.util.EventBus as RxBus
import utils.getGson
import app.util.getStringValue as readString
import utils.showToast
import app.util.putBoolean as writeBoolean
import app.util.putString as writeString
import android.text.Spannable
import androidx.annotation.ColorRes
import app.service3.NotificationApi
import app.service3.RetrofitClient
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.interfaces.ComboCompact
import com.landaren.zennorio.interfaces.Notification
import com.landaren.zennorio.interfaces.NotificationMsg
import com.landaren.zennorio.track.TrackPlayerRecharge
import app.error.ToastErrorHandler as ApiExceptionHandler
import app.runtime.HtmlStyleConverter as SpanFormatter
import app.service.ServiceRegistry
import overlay.NotificationDialog
import app.text.CenteredImageSpan as DrawableSpan
import app.text.SpaceSpan as HorizontalSpace
import app.core.ActivityTracker
import util.MessageBus
import utils.formatFreeTime
import app.config3.WalletDataCenter
import wallet.WalletRefreshEvent
import java.util.ArrayList
import android.text.method.LinkMovementMethod
import androidx.core.view.ViewCompat
import app.util2.bindDestroyLifecycle as bind
import app.log.SoraLog as ZLog
import app.track3.track
import app.track3.trackWithBody as track
import utils.show

/**
 * Implements the two-Boolean function type through invoke, and onCreate passes this activity to
 * NetworkMonitor.addListener. The liuhaiRect from LiuHaiActivity positions the float view and the
 * detailed net-state panel.
 */
class MainActivity : LiuHaiActivity(), Function2<Boolean, Boolean, Unit> {

    /**
     * Public gate read by two paths. showCloudPassTip shows the card tip only while it is 0.
     * showWalletStatusNotice adds the coin-privilege subtitle only while it is 1 and the new
     * wallet status is 6.
     */
    var loadingState = 0
    /**
     * The single top-notice popup. showTopTipsWindow creates it on first use and afterwards only
     * resizes it or swaps its content view, so every notice, idle tip and replayed queue entry
     * goes through this one instance.
     */
    private var popupWindow: PopupWindow? = null
    /* 权益 */
    private var cardAvailableFallback = false

    private var activityDialog: ActivityDialog? = null
    private var gameInputView: GameInputView? = null //虚拟键盘

    private var launchDisposable: Disposable? = null

    /**
     * Countdown of the idle tip started by showIdleTip. dismissTopTipsWindow disposes it so a
     * dismissed tip stops rewriting its title.
     */
    private var countdownDisposable: Disposable? = null
    private var pendingDisposable: Disposable? = null

    var alertDialogBuilder: MessageRemarkDialog? = null

    /**
     * Keeps the cellular warning in showCellularToast to once per activity; the reconnect branch
     * neither reads nor resets it. isNoticeShown and setNoticeShown expose it.
     */
    private var cellularToastShown = false

    /**
     * Assigned in onCreate before any early finish, so later lifecycle callbacks that read it find
     * it set. Reading it before onCreate throws UninitializedPropertyAccessException. setViewModel
     * can replace it.
     */
    lateinit var viewModel: PlayCenterViewModel

    // SDK Holder
    private var sdkHolder: SdkHolderService? = null
    private var inputMethodManager: InputMethodManager? = null
    /**
     * Set true by showIdleTip and onSaveInstanceState. Cleared by onResume, by finish, and by
     * onPause during a configuration change. While it is still true, onDestroy calls finish()
     * again. The top-tip buttons drop queued DefaultGameSessionInfo markers only while it is
     * false.
     */
    private var dialogShowing = false

    private var virtualDisplayCheckTime = 0L

    private var counter = 0

    /**
     * Rounded rectangle created once by the net-state items observer and only recoloured on later
     * updates.
     */
    private var backgroundDrawable: GradientDrawable? = null
    /**
     * Delegates to getConfig(), so it resolves once, on first access, to whatever getConfig
     * returns at that moment; without a director that is the same instance as config.value.
     */
    private val loadingDialog: TimeoutDialog by lazy { getConfig() }
    /**
     * Holds the no-operation countdown dialog so the pairLive observer can dismiss it when
     * pairLive later carries false.
     */
    private var countDownDialog: ContentCountDownMessageDialog? = null

    /**
     * Wallet status from the previous WalletInfo. Null means no status has been recorded yet, so
     * the next call only records and shows nothing.
     */
    private var lastWalletStatus: Int? = null

    private var isRetryForbid = false
    private var dialogShowing2 = false

    /**
     * Exit type handed to sdkHolder.exitGame in finish(). setExitType writes it and getTipMode
     * returns it. Values set here: 1 from the exit dialog and the loading timeout, 6 on
     * LogOutEvent, 7 from killGameData.
     */
    private var displayMode = 1

    /**
     * Second argument to exitGame in finish(); only setNetMode changes it from 1.
     */
    private var netMode = 1

    /**
     * The dialog class depends on BuildConfig.module_instantLaunch, the same flag that makes
     * startLoadingTimeout read the v2 threshold key.
     */
    private val config: Lazy<TimeoutDialog> = lazy {
        if (BuildConfig.module_instantLaunch) {
            PreventEpilepsyDialog(this)
        } else {
            GameLoadingDialog(this)
        }
    }

    /**
     * Resolution-check loading dialog returned by getSettings. It is built on first use, can be
     * cancelled by back or an outside touch, and is released in finish().
     */
    private val scope = lazy {
        MessageLoadingDialog(
            this, LanguageManager.getString("check_resolution_loading_msg"),
            cancelable = true,
            canceledOnTouchOutside = true,
            backgroundRes = R.drawable.bg_comm_black_bg_round9,
            textColorRes = R.color.white_alpha_100,
            themeResId = R.style.FadeAnimationDialog
        )
    }

    private var gameId: String = ""

    // 后台管理
    private val backgroundListener = object : ForegroundTracker.ForegroundListener {
        // This listener is registered in onCreate's full setup path and removed in finish(). It
        // only forwards app foreground and background changes to the SDK holder.
        override fun onForeground() {
            Logger.log("MainActivity onForeground")
            sdkHolder?.onForeground()
        }

        override fun onBackground() {
            Logger.log("MainActivity onBackground")
            sdkHolder?.onBackground()
        }

    }

    /**
     * 队列相关
     */
    private val tipsQueue = ArrayList<TipsConfig>()
    /* 状态栏的类型 */
    var topTipsType = TopTipsViewType.Normal

    /**
     * Idle-tip seconds left when the tip had to be queued; pendingStartTime below records the
     * wall-clock time it was queued. Both are -1 while nothing is pending.
     */
    private var pendingRemainingTime: Long = -1L
    private var pendingStartTime: Long = -1L

    /**
     * Forwards key and generic motion events to this activity's overrides, which offer them to the
     * SDK holder first. getTopTipsView returns it. Focus changes are ignored.
     */
    val eventDispatcher: WindowFocusCallback = object : WindowFocusCallback {
        /**
         * 分发键盘事件
         */
        override fun dispatchKeyEvent(event: KeyEvent): Boolean {
            return this@MainActivity.dispatchKeyEvent(event)
        }

        /**
         * 分发鼠标事件
         */
        override fun dispatchGenericMotionEvent(ev: MotionEvent?): Boolean {
            return this@MainActivity.dispatchGenericMotionEvent(ev)
        }

        override fun onWindowFocusChanged(enable: Boolean, view: View?) {
            // 不做处理
        }

    }

    /**
     * Shows the fast-launch privilege notice when the wallet's card is available and loadingState
     * is 0. Without wallet info, cardAvailableFallback decides availability. After the notice's
     * onShow runs, isDebugLive is posted true 3 s later. In every other case isDebugLive is posted
     * at once, so both paths end in that post.
     */
    private fun showCloudPassTip() {
        // When the companion's m__m director claims key -7f1f0795 with this index,
        // invocationDispatch receives the call and the body below is skipped. Most other methods
        // repeat this guard with their own index.
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-7f1f0795", 20)) {
                runtimeDirector.invocationDispatch("-7f1f0795", 20, this)
                return
            }
        }
        if ((viewModel.getWalletInfo()?.cardAvailable() ?: cardAvailableFallback) && loadingState == 0) {
            val tagColor = colorToHex(ContextCompat.getColor(this, R.color.text_notice_tag_cloudpass))
            val iconSize = dp2px(18)
            // A trial card selects the trial text key and, below, the trial icon. Any other card,
            // or missing wallet info, gets the regular pair.
            val noticeKey = if (viewModel.getWalletInfo()?.playCard?.isTrialPlayCard() == true) {
                "title_playcard_trial_fast_launch_privilege_notice"
            } else {
                "title_playcard_fast_launch_privilege_notice"
            }
            val noticeText = LanguageManager.getStringWithArgs(
                noticeKey,
                arrayOf<Any>(tagColor, "{%1%}", tagColor, tagColor)
            )
            val noticeSpan = formatSpannable(noticeText)
            val iconRes = if (viewModel.getWalletInfo()?.playCard?.isTrialPlayCard() == true) {
                R.drawable.icon_general_trialpass
            } else {
                R.drawable.icon_general_cloudpass
            }
            // Arguments in order: title, no button text, no action, 3 s, no countdown, no close
            // button, the onShow runnable, empty subtitle, subtitle colour, empty suffix, id -101
            // and type 15. Type 15 selects the content-only fast-launch layout in showTopTips.
            showTopNotice(
                LanguageManager.buildSpannedWithIcons(noticeSpan, iconSize, *intArrayOf(iconRes)),
                null,
                null,
                3L,
                false,
                false,
                Runnable {
                    // onShow runs when the notice is actually displayed, including a replay from
                    // tipsQueue, so the 3 s count from display. The finishing check skips the post
                    // if the activity closed in the meantime.
                    getMainHandler().postDelayed({
                        if (!isFinishing && !isDestroyed) {
                            viewModel.isDebugLive.postValue(true)
                        }
                    }, 3000L)
                },
                "",
                R.color.text_btn_style2,
                "",
                -101L,
                15
            )
        } else {
            viewModel.isDebugLive.postValue(true)
        }
    }

    /**
     * Runs after the loading dialog closes (when module_popNotifications is on) and when a
     * DefaultGameSessionInfo marker is dequeued. LaunchConfig popups take precedence; the card tip
     * only appears when there are none.
     */
    private fun showPopupOrCardTip() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-7f1f0795", 18)) {
                runtimeDirector.invocationDispatch("-7f1f0795", 18, this)
                return
            }
        }
        val popup = LaunchConfig.getPopups()
        if (popup.isNullOrEmpty()) {
            showCloudPassTip()
        } else {
            showNextNotice()
        }
    }

    /**
     * Runs 1 s after checkResolutionLoadingNotice. It acts only for a BaseSdkHolder whose game has
     * started. It closes the resolution loading dialog and compares the current screen size with
     * the resolution saved at game start. If they differ it shows a warning, then it refits the
     * surface to the saved aspect ratio.
     */
    private fun checkResolutionChange() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-7f1f0795", 13)) {
                runtimeDirector.invocationDispatch("-7f1f0795", 13, this)
                return
            }
        }
        if (isFinishing || isDestroyed) {
            return
        }
        // Other holder types, and games not yet started, leave the loading dialog and the layout
        // untouched.
        val sdkHolder = sdkHolder as? BaseSdkHolder ?: return
        if (!sdkHolder.isGameStarted) {
            return
        }
        Logger.log("checkResolutionChange checkResolutionLoadingNoticeDialog.dismissDia")
        getSettings().stopLoading()
        getSettings().dismissDialog()
        val resolution = intArrayOf(0, 0)
        val screenWidth: Int = getScreenWidth()
        val screenHeight: Int = getScreenHeight()
        val startGameResolution = getStringValue(SPUtils.getPreferences(), "key_start_game_resolution")
        resolution[0] = screenWidth
        resolution[1] = screenHeight
        Logger.log(
            "checkResolutionChange: " +
                    "resolution = " + resolution[0] + "x" + resolution[1] + ", " +
                    "startGameResolution = $startGameResolution"
        )
        // Example: a 2400x1080 screen against a saved "1920x1080" differs, so the tip is shown and
        // resizeGameView then fits a 16:9 surface. An empty saved value skips both steps.
        if (resolution[0] > 0 && resolution[1] > 0 && startGameResolution.isNotEmpty()) {
            val currentResolution = "${resolution[0]}x${resolution[1]}"
            if (currentResolution != startGameResolution) {
                Logger.log("ResolutionChange, showToast")
                // Calls showTopTips directly, so this tip bypasses tipsQueue and the pairBoolLive
                // check. It writes its text into the popup even when another notice is showing. It
                // uses id -100 and type 10.
                showTopTips(
                    LanguageManager.getString("pc_game_window_resolution_changed_tips"),
                    LanguageManager.getString("common_i_know"),
                    null,
                    3L,
                    false,
                    false,
                    null,
                    "",
                    R.color.text_btn_style2,
                    "",
                    -100L,
                    10
                )
            }
            resizeGameView(startGameResolution)
        }
    }

    /**
     * Finishes every tracked activity above this one and removes their references. If several
     * references point at this activity, the last one wins; if none does, nothing changes.
     * Example: refs [A, this, B, C] give index 1, so B and C are finished.
     */
    private fun closeActivitiesAbove() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-7f1f0795", 40)) {
                runtimeDirector.invocationDispatch("-7f1f0795", 40, this)
                return
            }
        }
        var currentActivity: WeakReference<Activity>? = null //当前页面的weakActivity
        for (weakActivity in ActivityStackManager.instance.getActivityRefs()) {
            if (weakActivity.get() == this) {
                currentActivity = weakActivity
            }
        }
        Logger.log("找到的weakActivity:" + currentActivity?.get())

        //关闭当前页面之上的所有activity
        currentActivity?.let {
            val indexOf = ActivityStackManager.instance.getActivityRefs().indexOf(it)
            val removeList: ArrayList<WeakReference<Activity>> = ArrayList()
            for (i in indexOf + 1 until ActivityStackManager.instance.getActivityRefs().size) {
                Logger.log("上面的activity:" + ActivityStackManager.instance.getActivityRefs()[i].get())
                (ActivityStackManager.instance.getActivityRefs()[i].get() as Activity?)?.finish()
                removeList.add(ActivityStackManager.instance.getActivityRefs()[i])
            }
            // Removal happens after the loop so the indexes read while iterating stay valid.
            ActivityStackManager.instance.getActivityRefs().removeAll(removeList)
        }
    }

    /**
     * Queue marker. When the popup's dismiss listener dequeues it, showPopupOrCardTip runs instead
     * of a notice. The top-tip buttons remove these markers when isTipsShowing is true and
     * dialogShowing is false.
     */
    inner class DefaultGameSessionInfo : TipsConfig(
        null, null, null, DEFAULT_DURATION, false, false, null, "",
        R.color.text_btn_style2, "", -1L, 1
    )

    /**
     * Queue marker for an idle tip deferred by showIdleTip. On dequeue the listener recomputes the
     * remaining time from pendingStartTime.
     */
    inner class BasicToastConfig : TipsConfig(
        null, null, null, DEFAULT_DURATION, false, false, null, "",
        R.color.text_btn_style2, "", -1L, 15
    )

    companion object {
        /**
         * Optional director consulted at the top of most methods with key -7f1f0795 and a
         * per-method index. When isRedirect is true, invocationDispatch does the method's work
         * instead.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
        /**
         * Default display seconds used by the two marker configs.
         */
        const val DEFAULT_DURATION = 7L
        const val DEFAULT_LIMIT = 10

        /**
         * Second director, consulted only by initQualityModeViews and the listeners it creates,
         * each with its own key.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        const val DEFAULT_INTERVAL = 7L

        const val DEFAULT_COUNT = 10

        /**
         * Static access to an activity's popup; it holds the same value as
         * getTopTipsPopupWindow().
         */
        fun getTopTipsPopup(activity: MainActivity): PopupWindow? = activity.popupWindow
    }

    /**
     * Full-screen text-input dialog, built on the first showEditText and reused afterwards.
     */
    private var inputDialog: ContainerDialog? = null

    /**
     * Dialog registered through setInputCallback. dismissTopTipsDialog and the reconnect branch of
     * showCellularToast close it.
     */
    private var dialog: MessageRemarkDialog? = null

    private var noticeDisposable: Disposable? = null

    private var topTipsDialogDisposable: Disposable? = null

    private var flagH = true

    private var flagT = false

    fun dismissTopTipsDialog() {
        topTipsDialogDisposable?.takeUnless { it.isDisposed }?.dispose()
        dialog?.dismiss()
    }

    /**
     * 启动加载超时计时，超时后退出游戏或提示连接失败
     */
    fun startLoadingTimeout() {
        // Threshold in seconds from remote config. Under instant launch the v2 key is read with a
        // default of 60; otherwise the default is 15.
        val isCloudFullMode = BuildConfig.module_instantLaunch
        val thresholdDuration = if (isCloudFullMode) {
            Box.getInt("duration_launch_game_loading_threshold_v2", 60).toLong()
        } else {
            Box.getInt("duration_launch_game_loading_threshold", 15).toLong()
        }
        // On expiry, the time since lastCheckTime is tracked with result 2; the first-frame path
        // in onCreate tracks result 1. onFirstFrameReceived stops this countdown through
        // loadingDialog.
        getConfig().startCountdown(
                thresholdDuration,
                LanguageManager.getString(
                        "tip_launch_game_loading_over_time",
                        LanguageManager.getString("default_tip_launch_game_loading_over_time")
                )
        ) { source ->
            TrackHelper2.trackEvent(
                    ActionType.BLACK_PAGE_END, TrackBlackPageEnd(
                    mTransNo, "nap_cn",
                    System.currentTimeMillis() - lastCheckTime, 2
            )
            )
            // Instant launch, or a countdown reporting true, keeps the activity open and turns the
            // timeout into connect-failure error -5001, which the holder shows. Otherwise the game
            // exits with type 1 and the activity finishes.
            if (BuildConfig.module_instantLaunch || source) {
                sdkHolder?.cloudSdkExitGame()
                showErrorCode(
                        -5001, "黑屏连接超时",
                        SdkHolderService.ErrorFunc.onConnectFailed.name, 0
                )
                return@startCountdown
            }
            setExitType(1)
            MHYCombo.accountModule()?.exitGame(ExitCallbackA())
            viewModel.getExitGameEvent().postValue(true)
            getConfig().dismiss()
            finish()
        }
    }

    /** 满足条件时启动分辨率加载提示的超时计时，并延迟检查分辨率 */
    fun checkResolutionLoadingNotice() {
        // Called from onResume and onConfigurationChanged. If the game has started but is not
        // ready for input, a 3 s timeout is restarted that then shows the resolution loading
        // dialog. checkResolutionChange, posted 1 s later in every case, stops and dismisses that
        // dialog once the game is running.
        if (!isFinishing && !isDestroyed) {
            val holder = sdkHolder as? BaseSdkHolder
            val isPendingStart = holder?.isGameStarted ?: false
            if (isPendingStart && holder?.isReadyForInput != true) {
                // Stopping first leaves at most one pending timeout when calls follow each other
                // closely, such as a rotation right after resume.
                getSettings().stopTimeout()
                getSettings().startTimeout(3L, {
                    Logger.log("checkResolutionLoadingNoticeDialog timeoutCompleteAction")
                    // 是否不满足展示条件，若不满足不展示
                    if (isFinishing || isDestroyed) {
                        return@startTimeout
                    }
                    getSettings().show()
                })
            }

            MainHandlerProvider()
                .postDelayed({
                    checkResolutionChange()
                }, 1000)
        }
    }

    /**
     * Sends the typed text to the game and resets the input field. Only a request whose name
     * matches the field's tag proceeds. onPause and the dialog's own handlers pass the current
     * tag, so their calls always match.
     */
    fun hideEditText(inputName: String?) {
        Logger.log("hideEditText inputName = $inputName")
        if (inputName != gameInputView?.tag) return
        gameInputView?.let { KeyboardUtils.hideKeyboard(this, it); }
        gameInputView?.text?.toString()?.let { content ->
            val tag = gameInputView?.tag
            if (gameInputView != null && tag != null) {
                try {
                    // The text travels base64-encoded inside {"name", "mode": 0, "text"}. That
                    // object is wrapped as {"event_type": "ime_input", "message": ...} and sent on
                    // the IME channel. The default input name is sent without a name field. A JSON
                    // or encoding failure is only logged.
                    val msg = JSONObject().apply {
                        val b64Bytes = content.toByteArray()
                        val b64Text = Base64Utils.encode(b64Bytes)
                        if (tag != "input_name_default_1024_112233") {
                            put("name", tag)
                        }
                        put("mode", 0)
                        put("text", b64Text)
                    }

                    val json = JSONObject().apply {
                        put("event_type", "ime_input")
                        put("message", msg.toMap())
                    }

                    val imeJson = JsonUtils.toJson(json.toMap())
                    sdkHolder?.sendMsgToGame(imeJson, "IME")//调用ime接口
                } catch (exception: Exception) {
                    Logger.log("hideEditText exception: e: ${exception.message}")
                }
            } else {
                // Without a tagged field, the raw text goes through sendEditMsgToGame instead.
                sdkHolder?.sendEditMsgToGame(content, true)
            }
        }

        // Reset after sending: the next showEditText starts from plain text, no tag and no length
        // filter, even if its request omits those fields.
        inputDialog?.dismiss()
        gameInputView?.setText("")
        gameInputView?.findViewById<EditText>(R.id.gi_input)?.inputType = InputType.TYPE_CLASS_TEXT
        gameInputView?.tag = null
        gameInputView?.findViewById<EditText>(R.id.gi_input)?.filters = arrayOf()
    }

    /**
     * Captures the pointer on root only when a BaseSdkHolder enables it and the device runs API 26
     * or later. The listener consumes every captured event.
     */
    fun setPointerCapture(root: View?) {
        val holder = sdkHolder as? BaseSdkHolder
        val isPointerCaptureEnabled = holder?.isPointerCaptureEnabled ?: false
        if (isPointerCaptureEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                root?.requestPointerCapture()
                root?.setOnCapturedPointerListener { _, _ -> true }
            }
        }
    }

    private var tipCount = 0

    fun getTipCount(): Int {
        return tipCount
    }

    /**
     * popwindow
     */
    fun showTopTipsWindow(topTipsType: TopTipsViewType): PopupWindow? {
        // Returns the shared popup set up for the requested layout. It is created once at 76% of
        // the real screen width and 120dp high, not touchable outside and without a background.
        // Later calls only recompute the width, for example after rotation. The touch interceptor
        // is reinstalled on each call.
        if (popupWindow == null) {
            val popupViewContent: View = LayoutInflater.from(this)
                    .inflate(
                            R.layout.view_net_change_wifi,
                            null
                    )
            FontApplier.instance.applyFont(popupViewContent)
            popupWindow = PopupWindow(
                    popupViewContent,
                    (DisplayMetricsUtils.getRealScreenWidth(this) * 0.76).toInt(),
                    120.dp2px()
            )
            popupWindow?.isOutsideTouchable = false
            popupWindow?.setBackgroundDrawable(null)
            popupWindow?.animationStyle = R.style.topNoticePopWindowAnimStyle
            popupWindow?.isClippingEnabled = false

            // Each dismissal shows the next queued entry, so queued tips appear one at a time. A
            // BasicToastConfig entry shows the idle tip again with the whole seconds since
            // pendingStartTime taken off its remaining time, then both reset to -1. For example,
            // 2500 ms elapsed subtracts 2, because toSeconds truncates.
            popupWindow?.setOnDismissListener {
                if (tipsQueue.isNotEmpty()) {
                    tipsQueue.removeFirstOrNull()?.let {
                        if (it is BasicToastConfig) {
                            timestamp -= TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - pendingStartTime)
                            val remaining = pendingRemainingTime - TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - pendingStartTime)
                            pendingStartTime = -1L
                            pendingRemainingTime = -1L
                            showIdleTip(remaining.coerceAtLeast(0L))
                        } else if (it is DefaultGameSessionInfo) {
                            showPopupOrCardTip()
                        } else {
                            // A regular entry is replayed through showTopNotice. The popup is
                            // already dismissed at this point, so the entry shows at once and its
                            // onShow runs then, unless pairBoolLive's first value is true, which
                            // drops it.
                            showTopNotice(
                                    it.left,
                                    it.right,
                                    it.action,
                                    it.dismissTime,
                                    it.countDown,
                                    it.showClose,
                                    it.onShow,
                                    it.subTitle,
                                    it.subTitleColor,
                                    it.titleSuffix,
                                    it.id,
                                    it.type
                            )
                        }
                    }
                }
            }
        } else {
            popupWindow?.width = (DisplayMetricsUtils.getRealScreenWidth(this) * 0.76).toInt()
        }
        // Touches on the close or confirm button go only to the popup content. Any other touch
        // also goes to GameSessionManager, offset into screen coordinates, so the game keeps
        // receiving input under the banner. Example: popup at (130, 0) and a touch at (10, 20)
        // gives (140, 20). Returning true skips the popup's own touch handling.
        popupWindow?.setTouchInterceptor setTouchInterceptor@{ v, event ->
            val view = ViewTouchUtils.findTouchedView(v, event)
            if (view?.id == R.id.btnClose || view?.id == R.id.mWifiStatusConfirm) {
                popupWindow?.contentView?.dispatchTouchEvent(event)
                return@setTouchInterceptor true
            }
            popupWindow?.contentView?.dispatchTouchEvent(event)
            val location = IntArray(2)
            popupWindow?.contentView?.getLocationOnScreen(location)
            event?.offsetLocation(location[0].toFloat(), location[1].toFloat())
            GameSessionManager
                    .getInstance()
                    .dispatchTouchEvent(event)
            true
        }

        // The first creation inflates the Normal layout and topTipsType starts as Normal, so only
        // a switch to PlayCardFastLaunch, or back again, re-inflates.
        if (this.topTipsType != topTipsType) {
            when (topTipsType) {
                TopTipsViewType.Normal -> {
                    val popupViewContent: View = LayoutInflater.from(this@MainActivity)
                            .inflate(
                                    R.layout.view_net_change_wifi,
                                    null
                            )
                    FontApplier.instance.applyFont(popupViewContent)
                    popupWindow?.contentView = popupViewContent
                }
                TopTipsViewType.PlayCardFastLaunch -> {
                    val popupViewContent: View = LayoutInflater.from(this@MainActivity)
                            .inflate(
                                    R.layout.view_play_card_fast_launch_top_notice,
                                    null
                            )
                    FontApplier.instance.applyFont(popupViewContent)
                    popupWindow?.contentView = popupViewContent
                }
            }
        }
        this.topTipsType = topTipsType
        return popupWindow
    }

    fun getTipsType(): TopTipsViewType {
        return topTipsType
    }

    fun getTopTipsView(): WindowFocusCallback {
        return eventDispatcher
    }

    fun getTopTipsDialog(): MessageRemarkDialog? {
        return dialog
    }

    fun getTopTipsPopupWindow(): PopupWindow? = popupWindow

    fun getTipMode(): Int {
        return displayMode
    }

    private var lastCheckTime = 0L

    /**
     * Stops the idle countdown and the notice timer, then dismisses the popup on the main thread,
     * re-posting itself when called from another thread. Dismissal fires the dismiss listener,
     * which shows the next queued entry. In the re-posted call both disposables are already
     * disposed, so the takeUnless checks skip them.
     */
    fun dismissTopTipsWindow() {
        countdownDisposable?.takeUnless { it.isDisposed }?.dispose()
        noticeDisposable?.takeUnless { it.isDisposed }?.dispose()
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainHandlerProvider().post {
                dismissTopTipsWindow()
            }
        } else {
            // Skipped when the popup is not showing or the activity is finishing or destroyed.
            if (popupWindow != null && popupWindow!!.isShowing && !isFinishing && !isDestroyed) popupWindow?.dismiss()
        }
    }

    private var savedValue: Int? = null

    private var stateFlag = false

    private var extraFlag = false

    private var firstEnter = true

    private val lazyHolder: Lazy<Any?> = lazy { null }

    inner class PrimaryTipsConfig : TipsConfig(null, null, null, onShow = null, type = 1)

    inner class SecondaryTipsConfig : TipsConfig(null, null, null, onShow = null, type = 15)

    /**
     * Sets up the quality-mode selection views, their click handlers and observers,
     * and the net-state bar position.
     */
    fun initQualityModeViews() {
        val runtimeDirectorLocal = runtimeDirector
        if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-7f1f0795", 16)) {
            runtimeDirectorLocal.invocationDispatch("-7f1f0795", 16, this, *EmptyArgs.EMPTY)
            return
        }
        /**
         * High definition tracks op 0 and selects mode 3. Reposting the current net-state items
         * makes the items observer recompute the icon and colours for the new mode.
         */
        findViewById<ConstraintLayout>(R.id.clQualityModeHighDefinition).onClick {
            val runtimeDirectorLocal = runtimeDirector
            if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-6fe3a5b1", 0)) {
                runtimeDirectorLocal.invocationDispatch("-6fe3a5b1", 0, this, *EmptyArgs.EMPTY)
                return@onClick
            }
            TrackHelper2.track(ActionType.IMAGE_QUALITY_SWITCH, TrackOp(0), false)
            viewModel.getPairIntLive().postValue(Pair(3, false))
            viewModel.getListener()?.items?.value?.let {
                viewModel.getListener()?.items?.postValue(it)
            }
        }
        val clQualityModeLowData = findViewById<ConstraintLayout>(R.id.clQualityModeLowData)
        /**
         * Low data tracks op 1 and selects mode 4; the pairIntLive observer treats only 4 as low
         * data.
         */
        clQualityModeLowData.onClick {
            val runtimeDirectorLocal = runtimeDirector
            if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-6fe3a5b0", 0)) {
                runtimeDirectorLocal.invocationDispatch("-6fe3a5b0", 0, this, *EmptyArgs.EMPTY)
                return@onClick
            }
            TrackHelper2.track(ActionType.IMAGE_QUALITY_SWITCH, TrackOp(1), false)
            viewModel.getPairIntLive().postValue(Pair(4, false))
            viewModel.getListener()?.items?.value?.let {
                viewModel.getListener()?.items?.postValue(it)
            }
        }
        findViewById<ImageView>(R.id.ivQualityModeLowDataTips).onClick {
            val runtimeDirectorLocal = runtimeDirector
            if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-6fe3a5af", 0)) {
                runtimeDirectorLocal.invocationDispatch("-6fe3a5af", 0, this, *EmptyArgs.EMPTY)
                return@onClick
            }
            MessageRemarkDialog(this).apply {
                setTitleText(LanguageManager.getString("game_graphics_mode_alert_title"))
                setMessage(LanguageManager.getString("game_graphics_mode_alert_content"))
                setCancelable(false)
            }.show()
        }
        // Enlarges the touch area of the low-data tips icon by 15dp on each side
        findViewById<ConstraintLayout>(R.id.clQualityModeLowData).post {
            val runtimeDirectorLocal = runtimeDirector
            if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-6fe3a5ae", 0)) {
                runtimeDirectorLocal.invocationDispatch("-6fe3a5ae", 0, this, *EmptyArgs.EMPTY)
                return@post
            }
            // Posted so the icon's hit rectangle is read after layout; the rectangle is then
            // widened and handed to the container's TouchDelegate.
            val rect = Rect()
            findViewById<ImageView>(R.id.ivQualityModeLowDataTips).getHitRect(rect)
            val dp15 = dp2px(15)
            rect.top -= dp15
            rect.bottom += dp15
            rect.left -= dp15
            rect.right += dp15
            val touchDelegate = TouchDelegate(
                rect, findViewById<ImageView>(R.id.ivQualityModeLowDataTips)
            )
            findViewById<ConstraintLayout>(R.id.clQualityModeLowData).touchDelegate = touchDelegate
        }
        /**
         * Back closes the picker but keeps the previous second value, or 0. The observer uses that
         * value to choose how the game session resumes.
         */
        findViewById<ImageView>(R.id.ivSelectQualityModeBack).onClick {
            val runtimeDirectorLocal = runtimeDirector
            if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-6fe3a5ad", 0)) {
                runtimeDirectorLocal.invocationDispatch("-6fe3a5ad", 0, this, *EmptyArgs.EMPTY)
                return@onClick
            }
            viewModel.getPairBoolLive().postValue(Pair(false, viewModel.getPairBoolLive().value?.second ?: 0))
        }
        /**
         * first true: the popup is dismissed and tipsQueue cleared, so pending notices are lost,
         * then the picker is shown. With second 0 it appears on the next START. With an active
         * session it appears on START followed by resume. Otherwise it appears at once and the
         * session resumes. first false: the picker is hidden and reset for its next slide-in.
         */
        viewModel.getPairBoolLive().observe(this) {
            val runtimeDirectorLocal = runtimeDirector
            if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-6fe3a5ac", 0)) {
                runtimeDirectorLocal.invocationDispatch("-6fe3a5ac", 0, this, it)
                return@observe
            }
            Logger.log("selectQualityModeData： from $it")
            // Shows the picker and blocks touches from passing through it. It slides in by
            // animating the bottom margin from 84dp to 0 over 150 ms, and the net-state bar is
            // shown with it.
            fun simulationVsync() {
                val runtimeDirectorLocal = runtimeDirector
                if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-1829193f", 0)) {
                    runtimeDirectorLocal.invocationDispatch("-1829193f", 0, this, *EmptyArgs.EMPTY)
                    return
                }
                findViewById<ConstraintLayout>(R.id.clSelectQualityMode).let {
                    it.show()
                    findViewById<ConstraintLayout>(R.id.clSelectQualityMode).setOnTouchListener { _, _ -> true }
                    findViewById<ConstraintLayout>(R.id.clSelectQualityMode).post {
                        val runtimeDirectorLocal = runtimeDirector
                        if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("4db83f0f", 0)) {
                            runtimeDirectorLocal.invocationDispatch("4db83f0f", 0, this, *EmptyArgs.EMPTY)
                            return@post
                        }
                        val va = ValueAnimator.ofInt(dp2px(84), 0).apply {
                            duration = 1L.times(150L)
                        }
                        va.addUpdateListener { animation: ValueAnimator ->
                            val runtimeDirectorLocal = runtimeDirector
                            if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-3f5b4424", 0)) {
                                runtimeDirectorLocal.invocationDispatch("-3f5b4424", 0, this, animation)
                                return@addUpdateListener
                            }
                            val value: Int = animation.animatedValue as Int
                            findViewById<ConstraintLayout>(R.id.clSelectQualityMode).apply {
                                val lp =
                                    this.layoutParams as
                                            ConstraintLayout.LayoutParams
                                lp.bottomMargin = value
                                layoutParams = lp
                            }
                        }
                        va.start()
                    }
                    findViewById<LinearLayout>(R.id.llNetStateV2).show()

                }
            }
            if (it.first) {
                dismissTopTipsWindow()
                tipsQueue.clear()
                if (it.second == 0) {
                    GameSessionManager.getInstance().addCallback(object : LifecycleContext {
                        override fun onDispatch(value: ActionState) {
                            if (value == ActionState.START) {
                                simulationVsync()
                            }
                        }
                    })
                } else {
                    GameSessionManager.getInstance().let {
                        if (it.isActive()) it.addCallback(object : LifecycleContext {
                            override fun onDispatch(value: ActionState) {
                                if (value == ActionState.START) {
                                    simulationVsync()
                                    GameSessionManager.getInstance().resume()
                                }
                            }
                        }) else {
                            simulationVsync()
                            it.resume()
                        }
                    }
                }
            } else {
                findViewById<ConstraintLayout>(R.id.clSelectQualityMode).gone()
                findViewById<ConstraintLayout>(R.id.clSelectQualityMode).apply {
                    val lp = layoutParams as
                            ConstraintLayout.LayoutParams

                    // Restores the 84dp start margin so the next opening animates from the same
                    // place.
                    lp.bottomMargin = dp2px(84)
                    layoutParams = lp
                }
                // The net-state bar is hidden only while getCountdown() holds 0; a null or
                // non-zero value keeps it.
                if (viewModel.getCountdown().value == 0) findViewById<LinearLayout>(R.id.llNetStateV2).gone()

                // When second is 0 (the picker was opened from the ball's panel), the panel opens
                // again in mode 4. Any other value resets the manager.
                if (it.second == 0) {
                    GameSessionManager.getInstance().notifyState(4)
                } else {
                    GameSessionManager.getInstance().reset()
                }
            }
        }
        /**
         * Only first == 4 marks low data. Null or any other mode, such as 3, marks high
         * definition.
         */
        viewModel.getPairIntLive().observe(this) {
            val runtimeDirectorLocal = runtimeDirector
            if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-6fe3a5ab", 0)) {
                runtimeDirectorLocal.invocationDispatch("-6fe3a5ab", 0, this, it)
                return@observe
            }
            Logger.log("qualityModeDataV2： mode $it")
            if (it == null || it.first != 4) {
                findViewById<ConstraintLayout>(R.id.clQualityModeHighDefinition).apply {
                    this.isSelected = true
                    this@MainActivity.findViewById<ImageView>(R.id.ivQualityModeHighDefinitionCheck).show()
                }

                findViewById<ConstraintLayout>(R.id.clQualityModeLowData).apply {
                    this.isSelected = false
                    this@MainActivity.findViewById<ImageView>(R.id.ivQualityModeLowDataCheck).gone()
                }
            } else {
                findViewById<ConstraintLayout>(R.id.clQualityModeHighDefinition).apply {
                    this.isSelected = false
                    this@MainActivity.findViewById<ImageView>(R.id.ivQualityModeHighDefinitionCheck).gone()
                }

                findViewById<ConstraintLayout>(R.id.clQualityModeLowData).apply {
                    this.isSelected = true
                    this@MainActivity.findViewById<ImageView>(R.id.ivQualityModeLowDataCheck).show()
                }
            }
        }

        /**
         * During loading the net-state bar sits at 10% vertical bias with no top margin;
         * afterwards it sits 10dp below the top with bias 0. The literal comparisons are always
         * true, so only these branches run.
         */
        viewModel.loadingLive.observe(this) {
            val runtimeDirectorLocal = runtimeDirector
            if (runtimeDirectorLocal != null && runtimeDirectorLocal.isRedirect("-6fe3a5aa", 0)) {
                runtimeDirectorLocal.invocationDispatch("-6fe3a5aa", 0, this, it)
                return@observe
            }

            if (it) {
                if ("v2" == "v2") {
                    findViewById<LinearLayout>(R.id.llNetStateV2).apply {
                        val lp = layoutParams as ConstraintLayout.LayoutParams
                        lp.topMargin = 0
                        lp.verticalBias = 0.1f
                        layoutParams = lp
                    }

                }

            } else {
                if ("v2" == "v2") {
                    findViewById<LinearLayout>(R.id.llNetStateV2).apply {
                        val lp = layoutParams as ConstraintLayout.LayoutParams
                        lp.topMargin = dp2px(10)
                        lp.verticalBias = 0f
                        layoutParams = lp
                    }

                }
            }
        }

    }

    inner class DefaultInfo : TipsConfig(null, null, null, 0L, false, false, null, null, 0, null, 0L, 15)

    /**
     * Auto-dismiss timer of the notice shown by showTopTips. Each call disposes the previous timer
     * before starting its own.
     */
    var disposable: Disposable? = null

    private val mMainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Opens the game's text-input dialog for one request. The dialog is built once. Tapping
     * outside the field, the confirm button or IME Done all call hideEditText with the current
     * tag, which sends the text. Each call then applies the request's hint, length limit, text,
     * input type and name, requests the keyboard and shows the dialog. Any exception is logged
     * only.
     */
    fun showEditText(data: ImeShowData?) {
        try {
            if (inputDialog == null) {
                val gameInputLayout = LayoutInflater.from(this@MainActivity)
                    .inflate(R.layout.game_input_layout, null, false)

                FontApplier.instance.applyFont(gameInputLayout)

                inputDialog = ContainerDialog(this@MainActivity).apply {
                    setContentView(gameInputLayout)
                }
                inputDialog?.window?.apply {
                    setGravity(Gravity.BOTTOM)  // 使弹窗出现在底部
                    setBackgroundDrawableResource(android.R.color.transparent)
                    setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    setDimAmount(0f)
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) // 设置软键盘模式
                    WindowUtils.onWindowCreate(this)
                }

                inputDialog?.setCancelable(false)  // 禁止取消对话框

                gameInputLayout.setOnClick {
                    hideEditText(gameInputView?.tag?.toString())
                }

                // gi_input is the GameInputView itself. The later findViewById(R.id.gi_input)
                // calls on it return the same view, because a view matches its own id.
                gameInputView = gameInputLayout.findViewById<GameInputView>(R.id.gi_input)
                val tvConfirm = gameInputLayout.findViewById<TextView>(R.id.tv_confirm)
                tvConfirm.setOnClick {
                    hideEditText(gameInputView?.tag?.toString())
                }
                gameInputView?.setOnEditorActionListener { actionId ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        hideEditText(gameInputView?.tag?.toString())
                    }
                }
            }

            // 设置的提示词
            val placeHolder = data?.place_holder
            // The hint arrives base64-encoded; an absent or empty value falls back to the
            // localized default.
            if (!placeHolder.isNullOrEmpty()) {
                val hintString = Base64Utils.decode(placeHolder).decodeToString()
                gameInputView?.findViewById<GameInputView>(R.id.gi_input)?.hint = hintString
            } else {
                gameInputView?.findViewById<GameInputView>(R.id.gi_input)?.hint = LanguageManager.getString("input_hint")
            }

            //限制输入最大长度
            val maxTextLength = data?.max_text_length?.toInt() ?: -1
            // An absent length leaves the field without a filter, since hideEditText cleared it.
            // Example: 20 allows at most 20 characters.
            if (maxTextLength != -1) {
                gameInputView?.findViewById<GameInputView>(R.id.gi_input)?.let {
                    val filters = arrayOfNulls<InputFilter>(1)
                    filters[0] = InputFilter.LengthFilter(maxTextLength)
                    it.filters = filters
                }
            }

            //将透传的base64文字解码
            val text = data?.text
            if (!text.isNullOrEmpty()) {
                val hintContextDecodeByte = Base64Utils.decode(text)
                //输入框不能输入换行，换行删掉
                val decodeText = hintContextDecodeByte.decodeToString().replace("\n", "")
                Logger.log("showEditText: decodedText = $decodeText")
                // Text that is empty once newlines are removed leaves the field empty, as
                // hideEditText left it. Otherwise the cursor moves to the end.
                if (decodeText.isNotEmpty()) {
                    gameInputView?.setText(decodeText)
                    gameInputView?.let { it.setSelection(it.text?.length ?: 0) }
                }
            }

            val inputTypeInt = data?.type?.toInt()
            if (inputTypeInt != null) {
                gameInputView?.findViewById<GameInputView>(R.id.gi_input)?.let {
                    // Type 1 gives numeric input, 2 a visible-password text field, and any other
                    // value plain text. A missing type keeps plain text from the last reset.
                    val inputType = when (inputTypeInt) {
                        1 -> {
                            InputType.TYPE_CLASS_NUMBER
                        }
                        2 -> {
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        }
                        else -> {
                            InputType.TYPE_CLASS_TEXT
                        }
                    }
                    it.inputType = inputType
                }
            }

            // The name tags the field so hideEditText can match its caller and include the name in
            // the message.
            gameInputView?.tag = data?.name

            // Posted 200 ms later, so it runs after inputDialog.show() below.
            getMainHandler().postDelayed({
                gameInputView!!.requestFocus()
                KeyboardUtils.showKeyboard(this@MainActivity, gameInputView)
            }, 200)

            inputDialog?.show()
            sdkHolder?.resetAllTouch()
        } catch (e: Exception) {
            Logger.log("showEditText exception: e: ${e.message}")
        }
    }

    /**
     * Fits sfv_game to the "WxH" aspect ratio inside the window in multi-window mode, or the whole
     * screen otherwise. A game wider than the screen fills the width: 1920x1080 (scale 1.78) on
     * 1920x1200 gives 1920x1080. A narrower one fills the height: on 2400x1080 it also gives
     * 1920x1080. A malformed string is caught and the old layout params are set back unchanged.
     */
    fun resizeGameView(startGameResolution: String) {
        val llGameView = findViewById<FrameLayout>(R.id.sfv_game)
        llGameView?.run {
            val sfvGameLayoutParam = findViewById<FrameLayout>(R.id.sfv_game).layoutParams
            try {
                val startGameResolutionArr = startGameResolution.split("x")
                val scale = Integer.parseInt(startGameResolutionArr[0]) / java.lang.Float.parseFloat(startGameResolutionArr[1])
                var activityWidth: Int
                var activityHeight: Int
                // 兼容多窗口模式
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode) {
                    activityWidth = DisplayMetricsUtils.getWindowWidth(this@MainActivity)
                    activityHeight = DisplayMetricsUtils.getWindowHeight(this@MainActivity)
                } else {
                    activityWidth = DisplayMetricsUtils.getRealScreenWidth(this@MainActivity)
                    activityHeight = DisplayMetricsUtils.getRealScreenHeight(this@MainActivity)
                }

                if (scale >= activityWidth.toFloat() / activityHeight.toFloat()) {
                    sfvGameLayoutParam.width = activityWidth
                    sfvGameLayoutParam.height = (activityWidth.toFloat() / scale).toInt()

                } else if (scale < activityWidth.toFloat() / activityHeight.toFloat()) {
                    sfvGameLayoutParam.width = (activityHeight.toFloat() * scale).toInt()
                    sfvGameLayoutParam.height = activityHeight
                }
                Logger.log("resizeGameView : startGameResolutionArr = $startGameResolutionArr, scale = $scale, width = ${sfvGameLayoutParam.width}, activityWidth = $activityWidth")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            findViewById<FrameLayout>(R.id.sfv_game).layoutParams = sfvGameLayoutParam
        }

        // 恢复上次选择的网络模式
        val liveNetMode = viewModel.netModeData.value
        if (liveNetMode != 3) {
            if ("v2" == "v1") {
                val lastMode = AppPrefs.getInt(this, "mihoyo_app_last_select_net_mode", 1)
                viewModel.netModeData.postValue(lastMode)
            }
        }

    }

    fun setTopTipsViewType(value: TopTipsViewType) {
        topTipsType = value
    }

    /**
     * Each lookup also runs DensityHelper.convertDensity on the base resources through
     * runOnUiThread, which runs at once when already on the UI thread, and then returns the base
     * resources.
     */
    override fun getResources(): Resources {
        runOnUiThread(object : Runnable {
            override fun run() {
                DensityHelper.convertDensity(super@MainActivity.getResources())
            }
        })
        return super.getResources()
    }

    fun isNoticeShown(): Boolean = cellularToastShown

    /** Leaves the game with this exit type; the caller finishes the activity. */
    fun quitAndReset(exitType: Int) = setExitType(exitType)

    /** Home tab and sub-tab to show once the game screen closes. */
    fun selectTab(index: Int) = viewModel.getTabIndexLive().postValue(index)

    var subTabIndex = 0

    fun selectSubTab(index: Int) {
        subTabIndex = index
    }

    fun showHalfLoadingDialog() = loadingDialog.show()

    /**
     * Stored in displayMode, which finish() passes to sdkHolder.exitGame.
     */
    fun setExitType(exitType: Int) {
        displayMode = exitType
    }

    fun setNoticeShown(isShown: Boolean) {
        cellularToastShown = isShown
    }

    fun setInputCallback(callback: MessageRemarkDialog?) {
        dialog = callback
    }

    @JvmName("setViewModelOf") fun setViewModel(viewModel: PlayCenterViewModel) {
        this.viewModel = viewModel
    }

    fun setNetMode(quueType: Int) {
        netMode = quueType
    }

    /**
     * Teardown that can run more than once: from observers, from the error paths in onCreate and
     * from onDestroy. It clears the running and pay states and stops foreground callbacks. It
     * finishes activities above this one and exits the game with displayMode and netMode. It
     * resets the session and window-focus managers, releases the resolution dialog, and closes the
     * popup and loading dialog before super.finish().
     */
    override fun finish() {
        GameRunningChecker.setRunning(false)
        PayService.setPayState(0)

        dialogShowing = false
        ForegroundTracker.instance.removeListener(backgroundListener)
        closeActivitiesAbove()

        sdkHolder?.exitGame(displayMode, netMode)
        GameSessionManager.getInstance().reset()
        WindowFocusManager.reset()
        getSettings().release()
        popupWindow?.takeIf { it.isShowing }?.dismiss()
        if (getConfig().isShowing) {
            getConfig().closeDialog()
        }
        super.finish()
    }

    /**
     * The holder sees the event first; only events it does not consume reach the normal dispatch.
     */
    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            if (sdkHolder?.processGenericMotionEvent(event) == true) {
                return true
            }
            return super.dispatchGenericMotionEvent(event)
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Keys the SDK holder consumes never reach the activity's views or onBackPressed.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (sdkHolder?.processKeyEvent(event) == true) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Delegates to the holder with an empty second argument; the holder decides how the error is
     * presented.
     */
    fun showErrorCode(code: Int, data: String?, errorFunc: String, extra: Int) {
        Logger.log("showErrorCode, code = $code, msg = $data, errorFunc = $errorFunc")
        sdkHolder?.showErrorCode(code, "", data, errorFunc, extra)
    }

    /**
     * Only when both flags are true is the network-notice end tracked and every queued tip
     * dropped.
     */
    override fun invoke(lastNetChange: Boolean, hasNetChange: Boolean) {
        if (lastNetChange && hasNetChange) {
            TrackHelper2.track(ActionType.NETWORK_NOTICE_END, TrackNetworkNoticeEnd(gameId, "nap_cn", 1, 4))
            cancelPendingTips()
        }
    }

    private var defaultOnFlag = true

    private var defaultOffFlag = false

    /**
     * Shows the idle warning with a per-second countdown, or queues it while another notice is
     * visible. A negative time, a finishing activity or an open quality picker skips it. The
     * confirm button taps the game and posts Pair(false, 0) to pairLive, which ends the
     * no-operation period.
     */
    fun showIdleTip(remainingTime: Long) {
        val runtimeDirector2 = m__m
        if (runtimeDirector2?.isRedirect("-7f1f0795", 35) == true) {
            runtimeDirector2.invocationDispatch("-7f1f0795", 35, this, remainingTime)
            return
        }
        if (!isFinishing && !isDestroyed) {
            if (remainingTime < 0) {
                return
            }
            val pair = viewModel.getPairBoolLive().value
            // While pairBoolLive holds true in its first slot, no idle tip is shown or queued.
            if (pair != null && pair.first) {
                return
            }

            if (this.popupWindow != null && this.popupWindow!!.isShowing) {
                // A tip is already on screen: remember the countdown and queue this one
                pendingRemainingTime = remainingTime
                pendingStartTime = System.currentTimeMillis()

                tipsQueue.add(BasicToastConfig())
            } else {
                // Marks the tip as up; onDestroy runs finish() while this is still true.
                dialogShowing = true
                showTopTipsWindow(TopTipsViewType.Normal)
                popupWindow?.contentView?.findViewById<TextView>(R.id.mTvSubtitle)?.gone()
                popupWindow?.contentView?.findViewById<TextView>(R.id.tv_ic_title)?.gone()
                popupWindow?.contentView?.findViewById<ImageView>(R.id.btnClose)?.gone()

                popupWindow?.contentView?.findViewById<TextView>(R.id.mWifiStatusConfirm)?.show()
                popupWindow?.contentView?.findViewById<TextView>(R.id.mWifiStatusConfirm)?.text =
                    LanguageManager.getString("common_i_know")
                popupWindow?.contentView?.findViewById<TextView>(R.id.mWifiStatusConfirm)?.onClick {
                    TrackHelper2.track(
                        ActionType.IN_GAME_BANNER,
                        TrackInGameBanner(1, 1)
                    )
                    this.sdkHolder?.simulateTap()
                    viewModel.getPairLive().setOrPost(Pair(false, 0))
                }

                // Ticks once per second for the remaining idle time
                val spend3 = Observable
                    .interval(1L, 1L, TimeUnit.SECONDS)
                    .take(remainingTime)
                // take(remainingTime) yields ticks 0 to remainingTime-1. For 5 s the title reads 5
                // on subscribe, then 4, 3, 2, 1, 0. Completion dismisses the popup and tracks
                // banner result 2.
                val disposable = spend3
                    .applySchedulers()
                    .doOnComplete(object : Action {
                        override fun run() {
                            val runtimeDirector3 = m__m
                            if (runtimeDirector3?.isRedirect("-50fc5a2f", 0) == true) {
                                runtimeDirector3.invocationDispatch(
                                    "-50fc5a2f",
                                    0,
                                    this,
                                    *EmptyArgs.EMPTY
                                )
                                return
                            }
                            dismissTopTipsWindow()
                            TrackHelper2.track(
                                ActionType.IN_GAME_BANNER,
                                TrackInGameBanner(1, 2)
                            )
                        }
                    })
                    .doOnSubscribe(object : Consumer<io.reactivex.disposables.Disposable> {
                        override fun accept(disposable: io.reactivex.disposables.Disposable) {
                            val runtimeDirector3 = m__m
                            if (runtimeDirector3?.isRedirect("-50fc5a2e", 0) == true) {
                                runtimeDirector3.invocationDispatch("-50fc5a2e", 0, this, disposable)
                                return
                            }
                            popupWindow?.contentView?.findViewById<TextView>(R.id.tv_title)?.text =
                                LanguageManager.getStringWithArgs(
                                    "long_time_no_operation",
                                    arrayOf<Any>(remainingTime)
                                )
                        }
                    })
                    .doOnNext(object : Consumer<Long> {
                        override fun accept(l: Long) {
                            val runtimeDirector3 = m__m
                            if (runtimeDirector3?.isRedirect("-50fc5a2d", 0) == true) {
                                runtimeDirector3.invocationDispatch("-50fc5a2d", 0, this, l)
                                return
                            }
                            popupWindow?.contentView?.findViewById<TextView>(R.id.tv_title)?.text =
                                LanguageManager.getStringWithArgs(
                                    "long_time_no_operation",
                                    arrayOf<Any>(remainingTime - l - 1)
                                )
                        }
                    })
                    .subscribe()
                // Kept so dismissTopTipsWindow can dispose it, and bound to this activity through
                // bind.
                countdownDisposable = disposable.bind(this)

                if (!isFinishing && !isDestroyed) {
                    // doOnAttach shows the popup at once if the root is attached, otherwise on its
                    // first attach.
                    findViewById<ConstraintLayout>(R.id.rl_root)?.doOnAttach { rootView ->
                        popupWindow?.showAtLocation(rootView, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                    }
                }
            }
        }
    }

    /**
     * super is never called, so back never closes the screen here. GameSessionManager may consume
     * the press; otherwise getRedDot() is posted true for its observers.
     */
    override fun onBackPressed() {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect("-7f1f0795", 38)) {
            runtimeDirector2.invocationDispatch("-7f1f0795", 38, this, *EmptyArgs.EMPTY)
            return
        }

        if (GameSessionManager.instance.handleBackPressed()) {
            return
        }

        viewModel.getRedDot().postValue(true)
    }

    /**
     * willResume true cancels the pending disposable, closes the registered dialog and shows a 7 s
     * countdown reconnect notice (type 4), every time. false shows the cellular warning, but only
     * once per activity.
     */
    fun showCellularToast(willResume: Boolean) {
        val runtimeDirector2 = m__m
        if (runtimeDirector2?.isRedirect("-7f1f0795", 48) == true) {
            runtimeDirector2.invocationDispatch("-7f1f0795", 48, this, willResume)
            return
        }
        if (willResume) {
            pendingDisposable?.run {
                if (!isDisposed) {
                    dispose()
                    null
                } else null
            }
            dialog?.dismiss()
            showTopNotice(
                LanguageManager.getString("zennorio_reconnect_success"),
                LanguageManager.getString("common_i_know"),
                null,
                7L,
                true,
                type = 4
            )
        } else if (!cellularToastShown) {
            if ("v2" == "v2") {
                // Quality mode 3 selects the off mode: different text and button, a close control, a
                // button action and type 19 instead of 13.
                val isOffMode = viewModel.getPairIntLive().value?.first == 3
                val iconSize = 20.dp2px()
                // The two leading spaces give the icon a character to cover: the ImageSpan over
                // index 0 draws a 20dp warning icon, and the whole text is sized 14dp.
                val message =
                    "  ${LanguageManager.getString(if (isOffMode) "ingame_cellular_toast_low_data_mode_off_content" else "ingame_cellular_toast_low_data_mode_on_content")}".let {
                        SpannableStringBuilder(it).apply {
                            setSpan(
                                AbsoluteSizeSpan(14.dp2px()),
                                0,
                                length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            ContextCompat.getDrawable(
                                this@MainActivity, R.drawable.icon_toast_warn_mobile
                            )?.let { drawable ->
                                drawable.setBounds(0, 0, iconSize, iconSize)
                                setSpan(
                                    ImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                    }
                showTopNotice(
                    message,
                    if (isOffMode) LanguageManager.getString("notice_low_data_mode_button_title") else LanguageManager.getString(
                        "common_i_know"
                    ),
                    if (isOffMode) Runnable {
                        viewModel.getPairBoolLive().postValue(
                            Pair(true, 1)
                        )
                    } else null,
                    7L,
                    showClose = isOffMode,
                    onShow = null,
                    type = if (isOffMode) 19 else 13
                )
            } else {
                showTopNotice(
                    LanguageManager.getString("ingame_cellular_toast_content"),
                    LanguageManager.getString("common_i_know"),
                    null,
                    7L,
                    false,
                    type = 13
                )
            }
            cellularToastShown = true
        }
    }

    /**
     * Screen or window size may have changed, so the resolution check runs again after the base
     * handling.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect("-7f1f0795", 11)) {
            runtimeDirector2.invocationDispatch("-7f1f0795", 11, this, newConfig)
            return
        }
        super.onConfigurationChanged(newConfig)
        Logger.log("onConfigurationChanged")
        checkResolutionLoadingNotice()
    }

    inner class ExtraTipsConfig : TipsConfig(null, null, null, onShow = null, type = 15)

    /**
     * Cost method from the dispatch intent, handed to the view model and PayService in onCreate.
     */
    private var mDispatchCostMethod = 0

    private var mDispatchPlayCardAvailable = false

    private var currentDialog: MessageRemarkDialog? = null

    private var extraDisposable: Disposable? = null

    /**
     * True once the pairLive observer has started the idle tip for the current no-operation
     * period, so repeated true values do not restart it. It resets when pairLive carries false.
     */
    private var isCellular = false

    private var isReady = false

    private var errorCode = 0

    private var exitDialog: MessageRemarkDialog? = null

    private var newCountDownIsInit = false

    private var isHandled = false

    private var isFirstTime = true

    private var loadState = 1

    /**
     * Transaction number from the dispatch intent. It is passed to the holder's init and to every
     * black-page tracking event.
     */
    private var mTransNo: String = ""

    private val sessionListener: GameSessionManager.Listener = object : GameSessionManager.Listener {
        override fun onStateChanged(state: ActionState) {}
    }

    private var topTipsViewType: TopTipsViewType = TopTipsViewType.Normal

    private var lastUpdateTime = 0L

    /**
     * Logs game events only. It is added in onCreate's full setup and removed in onDestroy.
     */
    private val gameEventListener: GameEventListener = GameEventListener { Logger.log("onGameEvent, event = $it") }

    /**
     * Three outcomes. Missing dispatch data or a missing holder shows an error and finishes. An
     * expired launch shows a dialog that finishes on confirm. Otherwise the holder is initialised,
     * every observer is registered and the game starts on sfv_game. A missing user id finishes
     * after the holder and listeners are registered but before any observer.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        H5LogReporter.getInstance().reportGameStep("mihoyo", LinkedHashMap(), ZennoRioStep.GAME_VIEW_CREATE)
        CloudGameState.mIsInstantLaunching = false
        setContentView(R.layout.activity_main)
        MHYCombo.watermarkModule()?.setGameActivity(this)
        LaunchConfig.refreshSensorLevels()
        LaunchConfig.refreshNetStateConfig()
        GameStateReporter.start()
        NetworkMonitor.addListener(this)

        // Created before branching, so the expired-launch path, which stays open and reaches
        // onResume, still has a view model for fetchWalletInfo.
        viewModel = ViewModelProvider(this)[PlayCenterViewModel::class.java]
        viewModel.setActivity(this)
        // The net-state view's own view model becomes getListener(). Its items drive the net-state
        // bar, and the quality buttons repost them.
        viewModel.setListener(ns_net_state_change.viewModel)

        this.mDispatchCostMethod = intent.getIntExtra("mihoyo_app_dispatch_cost_method", 0)
        viewModel.setCostMeType(mDispatchCostMethod)
        PayService.setIsWLReady(mDispatchCostMethod)
        mTransNo = intent.getStringExtra("mihoyo_app_wl_dispatch_trans_no") ?: ""
        viewModel.setTransNo(mTransNo)
        mDispatchPlayCardAvailable = intent.getBooleanExtra("mihoyo_app_dispatch_play_card_available", false)
        Logger.d("onCreate: mDispatchCostMethod = $mDispatchCostMethod, mTransNo = $mTransNo")
        sdkHolder = SdkHolderLocator.getSdkHolder()
        val gameInfo = intent.getStringExtra("mihoyo_app_wl_dispatch")

        // TextUtils.isEmpty treats null as empty, so gameInfo is non-null in the last branch,
        // where startGame uses gameInfo!!.
        if (TextUtils.isEmpty(gameInfo) || sdkHolder == null) {
            ToastHelper.showToast(this, LanguageManager.getString("launch_game_error"))
            finish()
        }
        else if (!LaunchConfig.isLaunchInTime()) {
            MessageRemarkDialog(this).apply {
                setTitleText(LanguageManager.getString("comm_dialog_title_tip"))
                setMessage(LanguageManager.getString("zennorio_too_long_time"))
                setConfirmText(LanguageManager.getString("ok"))
                setCancelVisible(false)
                setCancelable(false)
                setOnConfirmClick {
                    finish()
                }
                show()
            }
            LaunchConfig.clearLaunchTime()
            loadState = 10
            errorCode = -5002
        }
        else {
            LaunchConfig.clearLaunchTime()
            sdkHolder?.let {
                lifecycle.addObserver(it)
            }

            GameSessionManager.getInstance().addListener(sessionListener)
            ForegroundTracker.instance.addListener(backgroundListener)

            if (!UserSession.hasUserId()) {
                showToast(LanguageManager.getString("launcher_login_verify_error"))
                finish()
            }
            else {

                // 1 starts the loading timeout. Any other value, including null, shows the loading
                // dialog again, so the 2 posted below keeps the dialog up until the state becomes
                // 1.
                viewModel.loadingStateData.observe(this, Observer {
                    if (it == null || it != 1) {
                        updateLoadingView()
                    }
                    else {
                        startLoadingTimeout()
                    }
                })
                // Baseline for the black-page duration, tracked on first frame (result 1) and on
                // timeout (result 2).
                lastCheckTime = System.currentTimeMillis()
                loadingDialog.show()
                viewModel.loadingStateData.postValue(2)
                // The floating panel's exit posts this flag; the game screen closes on it.
                viewModel.getPermissionFlag().observe(this, Observer<Boolean> {
                    if (it == true) finish()
                })
                // The loading dialog always closes here. Only a true value, the first frame,
                // attaches the float view, tracks the duration, blackens the root and stops the
                // loading countdown. The fresher tip below runs for either value.
                viewModel.getLoadingState().observe(this, Observer<Boolean> { isFirstFrameReceived ->
                    Logger.d("loadingEnd observe")
                    if (!this.isFinishing && !this.isDestroyed) {
                        loadingDialog.dismiss()
                        if (isFirstFrameReceived) {
                            FloatViewManager.INSTANCE.attachTo(viewModel, this.liuhaiRect)
                            TrackHelper2.track(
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
                            Box.getBoolean(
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
                            // Remote durations outside 3..60 s fall back to 10: 5 stays 5 and 90
                            // becomes 10. The tip receives the value in milliseconds.
                            duration = if (duration in 3..60) {
                                duration
                            }
                            else {
                                10
                            }
                            if (!freshHasShown) {
                                FloatViewManager.INSTANCE.showFloatViewTip(
                                    LanguageManager.getString(
                                        "tip_fresher_wizard",
                                        LanguageManager.getString("default_tip_fresher_wizard")
                                    ), duration * 1000L, 1000L
                                )
                                // Stored in preferences, so the tip appears only until it has been
                                // shown once.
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
                // Posted to the surface view's queue, so startGame runs after onCreate returns and
                // after the size change above.
                sfv_game.post {
                    sdkHolder?.startGame(sfv_game, gameInfo!!)
                }

                // Any touch on the game surface hides the no-operation tip
                sfv_game.mInterceptListener = { _: MotionEvent? ->
                    viewModel.getPairLive().setOrPost(Pair(false, 0))
                    false
                }
                initQualityModeViews()

                // Exceptions from showEditText are also swallowed here.
                viewModel.getImeShowData().observe(this, Observer {
                    try {
                        showEditText(it)
                    } catch (e: Exception) {
                    }
                })

                // A null text re-applies the input field's tag string as its text.
                viewModel.getInputText().observe(this, Observer<String> {
                    if (it != null) {
                        showInputText(it)
                    }
                    else {
                        val target = inputEditText
                        showInputText(target?.tag?.toString())
                    }
                })

                TrackHelper2.track(
                    ActionType.BLACK_PAGE_START, TrackBlackPageStart(
                        mTransNo, "nap_cn"
                    )
                )

                // Only one exit dialog exists, and it is not shown twice. Confirm sets exit type
                // 1, exits through the account module, posts exitGameData and finishes. Cancel
                // just closes it.
                viewModel.exitDialogData.observe(this, Observer<Boolean> {
                    if (it) {
                        // 再三确认只会弹出一个Dialog
                        if (!(exitDialog?.isShowing ?: false)) {
                            TrackHelper2.track(
                                ActionType.PLAYER_SETTING_CLICK,
                                TrackPlayerSettingClick(FloatViewAbove13.getSource(), 2)
                            )
                            if (exitDialog == null) {
                                exitDialog = MessageRemarkDialog(this).apply {
                                    setCancelable(false)
                                    setMessage(LanguageManager.getString("exit_notice"))
                                    setTitleText(LanguageManager.getString("comm_dialog_title_tip"))
                                    setCancelText(LanguageManager.getString("continue_game"))
                                    setConfirmText(LanguageManager.getString("exit"))
                                    setOnCancelClick {
                                        dismiss()
                                    }
                                    setOnConfirmClick {
                                        setExitType(1)
                                        MHYCombo.accountModule()?.exitGame(ExitCallbackB())
                                        viewModel.exitGameData.postValue(true)
                                        finish()
                                    }
                                }
                            }
                            exitDialog?.show()
                        }
                    }
                })

                // Exit type 7 goes to the holder at once; after 500 ms every activity in the task
                // is finished.
                viewModel.killGameData.observe(this, Observer<Boolean> {
                    if (it) {
                        setExitType(7)
                        sdkHolder?.exitGame(7)
                        getMainHandler().postDelayed({ ActivityCompat.finishAffinity(this) }, 500L)
                    }
                })

                // 监听网络切换
                viewModel.networkChangeData.observe(this, Observer<Boolean> {
                    if (it) {
                        onNetworkChanged(NetworkMonitor.getNetworkType(this))
                    }
                })

                // 0: hide all, 1: simple mode, 2: detail mode, 3: hide all
                viewModel.netStateModeData.observe(this, Observer<Int> {
                    val netStateJson =
                        SPUtils.getPreferences().readString("key_net_state_record")
                    val useLocalConfig = CloudConfig.isKeyEnabled(this, "cg.netstat_detail_configuration")
                    // A stored record is used only while the config key is off. With the key on,
                    // the stored record is cleared and defaults are used.
                    val netStateRecord = if (!useLocalConfig && netStateJson.isNotEmpty()) getGson()
                        .fromJson(netStateJson, NetStateView.NetStateViewRecord::class.java)
                    else {
                        if (useLocalConfig) SPUtils.getPreferences().writeString("key_net_state_record", "")
                        NetStateView.NetStateViewRecord.createDefault()
                    }
                    var mode = it
                    // The detail panel does not fit in multi-window mode
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (isInMultiWindowMode && mode == 2) {
                            mode = 1
                        }
                    }

                    // Mode 2 hands the record and the notch rect to the detail view. Modes 0 and 3
                    // hide everything. The literal checks always pick llNetStateV2.
                    when (mode) {
                        0 -> {
                            ns_net_state_change.gone()
                            if ("v2" == "v2") llNetStateV2.gone() else llSimpleNetStateMode.gone()
                        }
                        1 -> {
                            if ("v2" == "v2") llNetStateV2.show() else llSimpleNetStateMode.show()
                            ns_net_state_change.gone()
                        }
                        2 -> {
                            ns_net_state_change.applyRecord(
                                netStateRecord,
                                liuhaiRect, true
                            )
                            llSimpleNetStateMode.gone()
                        }
                        3 -> {
                            ns_net_state_change.gone()
                            llSimpleNetStateMode.gone()
                        }
                    }
                })

                // On each net-state update, the grade comes from the items and the mode from
                // pairIntLive (3 when unset). It sets the icon, the text colour and the text; an
                // empty new text keeps the old one. It also recolours the shared background
                // drawable.
                viewModel.getListener()?.items?.observeForever {
                    if ("v2" == "v2") {
                        val status = NetStateManager.evaluateGrade(it)

                        val iconRes =
                            NetStateManager.getNetIconRes(status, viewModel.getPairIntLive().value?.first ?: 3)

                        ivNetStateV2.setImageResource(
                            iconRes
                        )
                        tvSimpleNetStateModeV2.setTextColor(
                            ContextCompat.getColor(
                                this,
                                NetStateManager.getLatencyTextColor(status, viewModel.getPairIntLive().value?.first ?: 3)
                            )
                        )

                        val stateText =
                            NetStateManager.getStatusText(
                                status, it.size, it.delay, viewModel.getPairIntLive().value?.first ?: 3
                            )
                        if (stateText.isNotEmpty()) {
                            tvSimpleNetStateModeV2.text = stateText
                        }

                        if (backgroundDrawable == null) {
                            backgroundDrawable = GradientDrawable().apply {
                                shape = GradientDrawable.RECTANGLE
                                cornerRadius = 4.dp2px().toFloat()
                            }
                        }
                        backgroundDrawable?.setColor(
                            ContextCompat.getColor(
                                this,
                                NetStateManager.getLatencyBackgroundRes(
                                    status, viewModel.getPairIntLive().value?.first ?: 3
                                )
                            )
                        )

                        backgroundDrawable?.let { drawable ->
                            llNetStateV2.background = drawable
                        }
                    }
                    else {
                        val level = it.level

                        val imageId = NetStateView.getSignalIcon(level)
                        ivNetState.setImageResource(imageId)
                        tvSimpleNetStateMode.setTextColor(ContextCompat.getColor(this, NetStateView.getSignalColor(level)))
                        if (level == 3) {
                            tvSimpleNetStateMode.text = LanguageManager.getString("game_net_status_bad")
                        }
                        else {
                            tvSimpleNetStateMode.text = "${it.size}ms"
                        }
                    }
                }
                // Start or end of a no-operation period. true: a countdown dialog appears when the
                // holder supplies content, and the idle tip starts once per period. false: the
                // dialog closes, a queued idle-tip marker is dropped, the flags reset and the
                // holder is told the period ended.
                viewModel.getPairLive().observeForever {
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
                                        // The dialog button taps the game, ends the period through
                                        // pairLive and reports activity to the holder.
                                        sdkHolder?.simulateTap()
                                        viewModel.getPairLive().setOrPost(Pair(false, 0))
                                        (sdkHolder as? BaseSdkHolder)?.reportActive()
                                    },
                                    {}
                                ).apply { show() }
                            }
                        }

                        if (!isCellular) {
                            showIdleTip(it.second.toLong())
                            isCellular = true
                        }
                    } else {
                        if (countDownDialog != null && countDownDialog!!.isShowing) {
                            countDownDialog?.dismiss()
                        }
                        if (newCountDownIsInit) {
                            dismissTopTipsWindow()
                        }
                        else if (isCellular) {
                            // Removes a deferred idle-tip marker so it is not replayed after the
                            // period has ended.
                            tipsQueue.removeAll { tips -> tips is BasicToastConfig }
                        }
                        newCountDownIsInit = false
                        isCellular = false
                        sdkHolder?.noOperationEnd()
                    }
                }

                // Notices the session holder posts (bad network, render performance, saved image).
                viewModel.getMainTabLive().observe(this, Observer {
                    // Notice.width is passed as the notice type and isInfinite as the close-button
                    // flag.
                    showTopNotice(it.title, it.content, it.callback, it.duration, it.showButton, it.isInfinite, type = it.width)
                })

                // Routed through the String overload of showTopTips, which forwards to
                // showTopNotice; registered with observeForever.
                viewModel.topTipsData.observeForever {
                    showTopTips(
                        it.showCancelBtn, it.btnText, it.isTop, it.priority, it.msg, it.codeUrl,
                        it.showHostEnterGameBtn, it.icon, it.btnEvent, it.activityId, it.duration,
                        it.popupWindowType
                    )
                }

                inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                viewModel.getWalletInfoLive().observe(this, Observer {
                    showWalletStatusNotice(it)
                })

                viewModel.notificationListData.observe(this, Observer<NotificationList> {
                    showNotifications(it.list)
                })

                // A tips update pops the head of tipsQueue through gameTipsHelper.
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

                viewModel.fetchWalletInfo()

                // A wallet event equal to the current wallet info is ignored. A new one is stored
                // and posted, which reaches showWalletStatusNotice.
                val walletDisposable =
                    RxBus.observe(PayCloseEvent::class.java).subscribe {
                        Logger.d("MainActivity WalletEvent")
                        if (isFinishing || isDestroyed) return@subscribe
                        if (it.wallet == viewModel.getWalletInfo()) {
                            return@subscribe
                        }
                        Logger.d("MainActivity WalletEvent: new walletInfo, need refresh")
                        viewModel.setWalletInfo(it.wallet)
                        viewModel.getWalletInfoLive().postValue(it.wallet)
                    }
                walletDisposable.bind(this)

                // Logout exits with type 6 and finishes.
                RxBus.observe(LogOutEvent::class.java).subscribe {
                    setExitType(6)
                    finish()
                }.let { disposable ->
                    disposable.bind(this)
                }

                if ("v2" == "v2") {
                    // A cancel-keep-alive event calls keepAlive(true) on a BaseSdkHolder.
                    RxBus.observe(CancelAliveEvent::class.java).subscribe {
                        (sdkHolder as? BaseSdkHolder)?.keepAlive(true)
                    }.let { disposable ->
                        disposable.bind(this)
                    }
                }

                // Keeps the screen on while this window is visible.
                window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                GameEventManager.addListener(gameEventListener)

                // Pop-up notifications, or else the card tip, follow the loading dialog's
                // dismissal.
                if (BuildConfig.module_popNotifications) {
                    loadingDialog.setOnDismissListener {
                        showPopupOrCardTip()
                    }
                }
            }
        }

    }

    private var walletDisposable: io.reactivex.disposables.Disposable? = null

    var noticeDialog: MessageRemarkDialog? = null

    private var timestamp = 0L

    private var gradientDrawable: GradientDrawable? = null

    private var hasShown = false

    private var hasChanged = false

    private var isFirst = true

    private val channelHelper by lazy { ChannelHelper(this@MainActivity, viewModel) }

    inner class TypeOneTipsConfig : TipsConfig(null, null, null, onShow = null, type = 1)

    inner class TypeFifteenTipsConfig : TipsConfig(null, null, null, onShow = null, type = 15)

    /**
     * Drops this activity from the tracker and unregisters the network and game-event listeners.
     * finish() runs again while dialogShowing is still true.
     */
    override fun onDestroy() {
        super.onDestroy()
        ActivityTracker.instance.getActivityRefs().removeAll { it.get() == this }
        NetworkMonitor.removeListener(this)
        GameEventManager.removeListener(gameEventListener)
        if (dialogShowing) {
            finish()
        }
    }

    /**
     * Releases the session and hides the input dialog, which sends any typed text to the game,
     * before the base pause.
     */
    override fun onPause() {
        GameSessionManager.session.release()
        hideEditText(gameInputView?.tag?.toString())
        super.onPause()
        if (isChangingConfigurations) {
            dialogShowing = false
        }
    }

    /**
     * Refreshes the combo service's activity and sets the launching, visible and cancelled flags.
     * It posts a wallet refresh event, fetches wallet info and re-runs the resolution check.
     */
    override fun onResume() {
        super.onResume()
        ServiceRegistry.getService(ComboCompact::class.java)?.updateActivity(this)
        dialogShowing = false
        GameRunningChecker.apply {
            isLaunching = true
            MessageBus.instance.post(WalletRefreshEvent())
            isReady = false
            isVisible = true
            isCancelled = false
        }
        Logger.log("onResume")
        viewModel.fetchWalletInfo()
        checkResolutionLoadingNotice()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        dialogShowing = true
    }

    /**
     * Only a gain of focus is reported to WindowFocusManager; losing focus leaves its flag as it
     * is.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            WindowFocusManager.isFocused = true
        }
    }

    /**
     * Shows a notice when the wallet status changes. The first call only records the status.
     * Later, a change from 2 to 3 looks up msg_status_change_2_3. An empty translation shows
     * nothing, but the new status is still recorded. After the first call a missing status counts
     * as 0.
     */
    @SuppressLint("CheckResult")
    fun showWalletStatusNotice(walletInfo: WalletInfo) {
        if (lastWalletStatus == null) {
            lastWalletStatus = walletInfo.status?.status
            return
        }
        val currentStatus = walletInfo.status?.status ?: 0
        if (lastWalletStatus == null || lastWalletStatus != currentStatus) {
            val content = LanguageManager.getString("msg_status_change_${lastWalletStatus}_${currentStatus}")
            if (!content.isNullOrEmpty()) {
                val canShowCharge =
                    !CloudConfig.isKeyEnabled(this@MainActivity, "cg.key_function_charge") && ((lastWalletStatus == 0 && currentStatus == 1) || (lastWalletStatus?.let {
                        it == 2 && currentStatus == 3
                    } == true) || (lastWalletStatus?.let {
                        it == 2 && currentStatus == 6
                    } == true))
                // Status 6 while loadingState is 1 adds the red coin-privilege subtitle.
                val showCoinPrivilegeTips =
                    currentStatus == 6 && loadingState == 1
                showTopNotice(
                    title = content,
                    message = if (canShowCharge) LanguageManager.getString("common_charge") else LanguageManager.getString("common_i_know"),
                    buttonAction = if (canShowCharge) Runnable {
                        ServiceRegistry.getService(PayService::class.java)?.pay(this@MainActivity, { result ->
                            if (result.code == 0) {
                                viewModel.startCountdown()
                            }
                        }, { _ ->
                            sdkHolder?.simulateTap()
                        }, source = TrackPlayerRecharge.Source.TopNoticeLowCoin)
                    } else null,
                    showClose = canShowCharge,
                    subTitle = if (showCoinPrivilegeTips) LanguageManager.getString("wallet_status_toast_tip_coins_privilege") else "",
                    subTitleColor = if (showCoinPrivilegeTips) R.color.text_toast_red else R.color.text_btn_style2,
                    type = 2
                )
            }
            lastWalletStatus = currentStatus
        }
    }

    /**
     * Turns each server notification into a type-3 top notice. A null parse result, an unsupported
     * message or a refund is skipped. The subtitle prefers the over-limit text, then the
     * over-gifted text. The suffix is a 4dp space, a type icon, a gap and the amount. Types other
     * than 1, 2, 4, 5 and 6 get only the leading space.
     */
    fun showNotifications(notifications: List<Notification>) {
        notifications.forEach { notification ->
            val msg = getGson().fromJson(notification.msg, NotificationMsg::class.java)?.let {
                if (it.isSupport()) it else null
            }?.let {
                if (it.isRefund()) {
                    null
                } else {
                    it
                }
            }
            if (msg != null) {
                val textColor = R.color.text_home_notice_present
                var count: String? = if (msg.overNum > 0) {
                    msg.overMsg(this, 12).toString()
                } else {
                    if (msg.overGifted > 0) {
                        msg.overGiftedMsg().toString()
                    } else {
                        ""
                    }
                }
                val builder = SpannableStringBuilder()
                // The amount is the sum of the three counts: num 3, overNum 4 and overGifted 0
                // give 7.
                val rawNum = msg.num + msg.overNum + msg.overGifted
                val drawableSize = 14.dp2px()
                val spaceWidth = 4.dp2px()
                builder.append(
                    " ", HorizontalSpace(spaceWidth), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                when (msg.type) {
                    1 -> {
                        val drawable = ContextCompat.getDrawable(this, R.drawable.icon_notice_coin)
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawableSize, drawableSize)
                            val drawableSpan = DrawableSpan(drawable)
                            builder.append(" ", drawableSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        val spaceSpan = HorizontalSpace(6.dp2px())
                        builder.append(" ", spaceSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // Coins are shown divided by the wallet exchange rate, with the raw sum
                        // passed alongside.
                        val num = rawNum / WalletDataCenter.getExchangeRate()
                        builder.append("× ")
                        builder.append(
                            SpanFormatter.fromStyledHtml(
                                LanguageManager.getFormattedString(
                                    "format_coin_amount_duration_full",
                                    colorToHex(
                                        ContextCompat.getColor(
                                            this, textColor
                                        )
                                    ),
                                    12,
                                    num,
                                    colorToHex(ContextCompat.getColor(this, textColor)),
                                    12,
                                    colorToHex(ContextCompat.getColor(this, R.color.white_alpha_80)),
                                    12,
                                    rawNum
                                )
                            )
                        )
                    }
                    2 -> {
                        val drawable = ContextCompat.getDrawable(this, R.drawable.icon_notice_freetime)
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawableSize, drawableSize)
                            val drawableSpan = DrawableSpan(drawable)
                            builder.append(" ", drawableSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        val spaceSpan = HorizontalSpace(2.dp2px())
                        builder.append(" ", spaceSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        builder.append("× ")
                        val span = SpanFormatter.fromStyledHtml(
                            rawNum.formatFreeTime(this, 12)
                        )
                        builder.append(span)
                    }
                    4 -> {
                        val drawable = ContextCompat.getDrawable(this, R.drawable.icon_common_playcard_enable)
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawableSize, drawableSize)
                            val drawableSpan = DrawableSpan(drawable)
                            builder.append(" ", drawableSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        val spaceSpan = HorizontalSpace(6.dp2px())
                        builder.append(" ", spaceSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        builder.append(LanguageManager.getFormattedString("top_notice_playcard", rawNum))
                        // A converted card replaces the subtitle with the trial-card description.
                        if (msg.isConverted) {
                            count = msg.trialPlayCardDesMsg
                        }
                    }
                    5, 6 -> {
                        val drawable = ContextCompat.getDrawable(this, R.drawable.icon_general_trialpass)
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawableSize, drawableSize)
                            val drawableSpan = DrawableSpan(drawable)
                            builder.append(" ", drawableSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        val spaceSpan = HorizontalSpace(6.dp2px())
                        builder.append(" ", spaceSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        builder.append(LanguageManager.getFormattedString("top_notice_playcard", rawNum))
                        if (msg.isConverted) {
                            count = msg.trialPlayCardDesMsg
                        }
                    }
                }
                // The notification id feeds the duplicate check in showTopNotice, and
                // NotificationReadTask runs as onShow when the notice is displayed.
                showTopNotice(
                    title = msg.funcMsg(),
                    message = LanguageManager.getString("common_i_know"),
                    buttonAction = null,
                    onShow = NotificationReadTask(msg, notification),
                    subTitle = count,
                    subTitleColor = textColor,
                    titleSuffix = builder,
                    id = notification.id,
                    type = 3
                )

            }
        }
    }

    /**
     * Pops the first launch notification and shows it in a dialog whose dismiss listener receives
     * the notification and this activity. The id is acknowledged to the server; the response is
     * ignored and errors go to the toast handler.
     */
    fun showNextNotice() {
        LaunchConfig.instance.getNotifications()?.let { notifications ->
            notifications.removeFirstOrNull()?.let {
                NotificationDialog(this, it).apply {
                    setOnDismissListener(PopupDismissListener(it, this@MainActivity))
                    show()
                }
                val service = RetrofitClient.instance.getService(NotificationApi::class.java)
                val params = mapOf("id" to "${it.id}")
                service.ackNotification(params).applySchedulers()
                    .subscribe(EntityIgnoreConsumer, ApiExceptionHandler())
            }
        }
    }

    /**
     * Main-thread entry for every top notice. If the popup is free, onShow runs and showTopTips
     * displays the notice; otherwise the notice is queued. showButton reaches showTopTips as its
     * isCountDown flag.
     */
    fun showTopNotice(
        title: CharSequence?,
        message: CharSequence? = "",
        buttonAction: Runnable? = null,
        dismissTime: Long = 0,
        showButton: Boolean = false,
        showClose: Boolean = true,
        onShow: Runnable? = null,
        subTitle: CharSequence? = "",
        @ColorRes subTitleColor: Int = R.color.text_toast_red,
        titleSuffix: CharSequence? = "",
        id: Long = 0L,
        type: Int
    ) {
        Logger.log("showTopNotice : left = $title, right = $message, subTitle = $subTitle, id = $id, type = $type")
        // While the first value of pairBoolLive is true, the notice is dropped and not queued, so it
        // will never be shown later.
        if (viewModel.getPairBoolLive().value?.first == true) {
            return
        }
        // Calls from other threads are posted back to the main looper with every argument, so the
        // popup and tipsQueue are only touched on the main thread. The pairBoolLive check above runs
        // again after the hop.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            getMainHandler().post { showTopNotice(title, message, buttonAction, dismissTime, showButton, showClose, onShow, subTitle, subTitleColor, titleSuffix, id, type) }
            return
        }
        if (popupWindow?.isShowing == true) {
            Logger.log("showTopNotice : topTipsPopupWindow isShowing")
            // Ids above 0, -100 and -102 are deduplicated: they are skipped when already queued or
            // when the popup's tag holds that id. Other ids, such as 0 or -101, are queued every
            // time. Example: with notification 42 on screen, a second 42 is dropped.
            if (id > 0L || id == -100L || id == -102L) {
                val isExistInPending = tipsQueue.any { it.id == id }
                if (!isExistInPending && popupWindow?.contentView?.tag != id) {
                    Logger.log("showTopNotice : add mPendingNotice")
                    tipsQueue.add(TipsConfig(title, message, buttonAction, dismissTime, showButton, showClose, onShow, subTitle, subTitleColor, titleSuffix, id, type))
                }
            } else {
                Logger.log("showTopNotice : add mPendingNotice")
                tipsQueue.add(TipsConfig(title, message, buttonAction, dismissTime, showButton, showClose, onShow, subTitle, subTitleColor, titleSuffix, id, type))
            }
        } else {
            Logger.log("showTopNotice : showTopTipsPopupWindow")
            // onShow runs right before display, so for queued notices it runs when they are
            // replayed, not when they are queued.
            onShow?.run()
            showTopTips(title, message, buttonAction, dismissTime, showButton, showClose, onShow, subTitle, subTitleColor, titleSuffix, id, type)
        }
    }

    private var isTipsShowing = false


    /**
     * Passes the message straight to the game through the holder.
     */
    fun showMessage(message: String) {
        val director = m__m
        if (director != null && director.isRedirect("-7f1f0795", 23)) {
            director.invocationDispatch("-7f1f0795", 23, this, message)
            return
        }

        sdkHolder?.sendMsgToGame(message)
    }

    /**
     * Fills the shared popup and schedules its dismissal. Type 15 uses the fast-launch layout with
     * only the content text. Other types fill the title and the confirm text, which is hidden when
     * empty. They also fill the subtitle with clickable links, the suffix and an optional close
     * button. Both timing modes dismiss after duration seconds and track banner result 2.
     */
    fun showTopTips(
        msg: CharSequence?,
        subMsg: CharSequence?,
        onBtnClick: Runnable?,
        duration: Long,
        isCountDown: Boolean,
        showCloseBtn: Boolean,
        onCloseClick: Runnable?,
        subTitle: CharSequence?,
        @ColorRes subtitleColor: Int,
        macroReplaceTips: CharSequence?,
        tipId: Long,
        type: Int
    ) {
        val director = m__m
        if (director != null && director.isRedirect("-7f1f0795", 31)) {
            director.invocationDispatch(
                "-7f1f0795",
                31,
                this,
                msg,
                subMsg,
                onBtnClick,
                duration,
                isCountDown,
                showCloseBtn,
                onCloseClick,
                subTitle,
                subtitleColor,
                macroReplaceTips,
                tipId,
                type
            )
            return
        }

        // 如果Activity Finishing则不弹出
        if (isFinishing || isDestroyed) {
            return
        }

        // play card fast launch tips only show their content text
        if (type == 15) {
            showTopTipsWindow(TopTipsViewType.PlayCardFastLaunch)
            popupWindow?.contentView?.run {
                findViewById<TextView>(R.id.tvContent)?.text = msg
            }
        } else {
            showTopTipsWindow(TopTipsViewType.Normal)
            popupWindow?.contentView?.run {
                findViewById<TextView>(R.id.tv_title)?.text = msg
                if (TextUtils.isEmpty(subMsg)) {
                    findViewById<TextView>(R.id.mWifiStatusConfirm)?.apply { gone() }
                } else {
                    findViewById<TextView>(R.id.mWifiStatusConfirm)?.apply { show() }
                    findViewById<TextView>(R.id.mWifiStatusConfirm)?.text = subMsg
                }
                if (!TextUtils.isEmpty(subTitle)) {
                    findViewById<TextView>(R.id.mTvSubtitle)?.apply { show() }
                    findViewById<TextView>(R.id.mTvSubtitle)?.apply {
                        setTextColor(ContextCompat.getColor(this@MainActivity, subtitleColor))
                    }
                    findViewById<TextView>(R.id.mTvSubtitle)?.apply {
                        movementMethod = LinkMovementMethod.getInstance()
                    }
                    findViewById<TextView>(R.id.mTvSubtitle)?.text = subTitle
                } else {
                    findViewById<TextView>(R.id.mTvSubtitle)?.apply {
                        gone()
                    }
                }
                if (!TextUtils.isEmpty(macroReplaceTips)) {
                    findViewById<TextView>(R.id.tv_ic_title)?.apply {
                        show()
                    }
                    findViewById<TextView>(R.id.tv_ic_title)?.text = macroReplaceTips
                } else {
                    findViewById<TextView>(R.id.tv_ic_title)?.apply {
                        gone()
                    }
                }
                // Confirm taps the game, may drop DefaultGameSessionInfo markers and dismisses the
                // popup. It tracks result 3 for types 5, 14, 19 and 21 and result 1 otherwise,
                // then runs onBtnClick.
                findViewById<TextView>(R.id.mWifiStatusConfirm)?.onClick {
                    sdkHolder?.simulateTap()
                    if (isTipsShowing && !dialogShowing) {
                        tipsQueue.removeAll { it is DefaultGameSessionInfo }
                    }
                    dismissTopTipsWindow()
                    ActionType.IN_GAME_BANNER.track(
                        TrackInGameBanner(type, if (type != 5 && type != 14 && type != 19 && type != 21) 1 else 3)
                    )
                    onBtnClick?.run()
                }

                if (showCloseBtn) {
                    findViewById<ImageView>(R.id.btnClose)?.apply { show() }
                    // Close does the same without onBtnClick and always tracks result 1.
                    findViewById<ImageView>(R.id.btnClose)?.onClick {
                        sdkHolder?.simulateTap()
                        if (isTipsShowing && !dialogShowing) {
                            tipsQueue.removeAll { it is DefaultGameSessionInfo }
                        }
                        dismissTopTipsWindow()
                        ActionType.IN_GAME_BANNER.track(
                            TrackInGameBanner(type, 1)
                        )
                    }
                } else {
                    findViewById<ImageView>(R.id.btnClose)?.gone()
                }
            }
        }

        disposable?.takeUnless { it.isDisposed }?.dispose()
        // Countdown mode waits for duration one-second ticks before dismissing; the other mode
        // emits once after a delay of duration seconds. The previous timer was disposed above, so
        // only the latest notice's timer can dismiss the popup.
        if (isCountDown) {
            disposable = Observable
                .interval(1L, 1L, TimeUnit.SECONDS)
                .take(duration)
                .applySchedulers()
                .doOnComplete(Action {
                    dismissTopTipsWindow()
                    ActionType.IN_GAME_BANNER.track(
                        TrackInGameBanner(type, 2)
                    )
                })
                .subscribe()
                .bind(this)
        } else {
            disposable = Observable
                .just(0)
                .delay(duration, TimeUnit.SECONDS)
                .applySchedulers()
                .doOnNext(Consumer<Int> {
                    dismissTopTipsWindow()
                    ActionType.IN_GAME_BANNER.track(
                        TrackInGameBanner(type, 2)
                    )
                })
                .subscribe()
                .bind(this)
        }

        if (isFinishing || isDestroyed) {
            return
        }

        findViewById<ConstraintLayout>(R.id.rl_root)?.let {
            // showAtLocation needs the anchor attached to a window, so a detached root defers
            // showing until it attaches.
            if (ViewCompat.isAttachedToWindow(it)) {
                ZLog.d("topTipsPopupWindow showAtLocation")
                // The content view is tagged with tipId in both the immediate and the deferred path,
                // always right before showing.
                popupWindow?.contentView?.tag = tipId
                popupWindow?.showAtLocation(
                    it, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0
                )
            } else {
                // The listener removes itself on the first attach, so the deferred notice is shown
                // once.
                it.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        it.removeOnAttachStateChangeListener(this)
                        popupWindow?.contentView?.tag = tipId
                        popupWindow?.showAtLocation(
                            it, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0
                        )
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                    }
                })
            }
        }
    }

    fun setTipsEnabled(enable: Boolean) {
        val director = m__m
        if (director != null && director.isRedirect("-7f1f0795", 9)) {
            director.invocationDispatch("-7f1f0795", 9, this, enable)
        }
    }

    fun getSettings(): MessageLoadingDialog {
        val director = m__m
        // Whatever the director returns must be a MessageLoadingDialog, or the cast throws
        // ClassCastException.
        return (if (director != null && director.isRedirect("-7f1f0795", 7))
            director.invocationDispatch("-7f1f0795", 7, this)
        else scope.value) as MessageLoadingDialog
    }

    /**
     * Same cast rule as getSettings; loadingDialog caches the first result.
     */
    fun getConfig(): TimeoutDialog {
        val director = m__m
        return (if (director != null && director.isRedirect("-7f1f0795", 6))
            director.invocationDispatch("-7f1f0795", 6, this)
        else config.value) as TimeoutDialog
    }

    /**
     * Feeds six fixed JSON notifications of types 1 and 2 through showNotifications. All use id 0,
     * so none is deduplicated, and each one is queued while the popup is busy.
     */
    fun showRegisterNotices() {
        val director = m__m
        if (director != null && director.isRedirect("-7f1f0795", 27)) {
            director.invocationDispatch("-7f1f0795", 27, this)
            return
        }
        showNotifications(
            arrayListOf(
                Notification(
                    0L,
                    "{\n\t\"msg\": \"感谢旅行者注册《 云· 原神》\",\n\t\"type\": 1,\n\t\"num\": 1,\n\t\"over_num\": 0,\n\t\"func_type\": 1\n}"
                ),
                Notification(
                    0L,
                    "{\n\t\"msg\": \"感谢旅行者注册《 云· 原神》， 首次登录赠送5小\",\n\t\"type\": 2,\n\t\"num\": 3,\n\t\"over_num\": 4,\n\t\"func_type\": 2\n}"
                ),
                Notification(
                    0L,
                    "{\n\t\"msg\": \"感谢旅行者注册《 云· 原神》\",\n\t\"type\": 1,\n\t\"num\": 1,\n\t\"over_num\": 0,\n\t\"func_type\": 3\n}"
                ),
                Notification(
                    0L,
                    "{\n\t\"msg\": \"感谢旅行者注册《 云· 原神》， 首次登录赠送5小时免费时长\",\n\t\"type\": 2,\n\t\"num\": 0,\n\t\"over_num\": 1,\n\t\"func_type\": 4\n}"
                ),
                Notification(
                    0L,
                    "{\n\t\"msg\": \"感谢旅行者注册《 云· 原神》， 首次登录赠送5小时免费时长首次登录赠送5小时免费时长首次登录赠送5小时免费时长首次登录赠送5小时免费时长首次登录赠送5小时免费时长\",\n\t\"type\": 2,\n\t\"num\": 0,\n\t\"over_num\": 1\n}"
                ),
                Notification(
                    0L,
                    "{\n\t\"msg\": \"感谢旅行者注册《 云· 原神》\",\n\t\"type\": 1,\n\t\"num\": 0,\n\t\"over_num\": 1\n}"
                )
            )
        )
    }

    /**
     * Shows one fixed type-1 notification, then calls the holder's rfInterfereNotice.
     */
    fun showInterfereNotice() {
        val director = m__m
        if (director != null && director.isRedirect("-7f1f0795", 28)) {
            director.invocationDispatch("-7f1f0795", 28, this)
            return
        }
        showNotifications(
            arrayListOf(
                Notification(
                    0L,
                    "{\n\t\"msg\": \"感谢旅行者注册《 云· 原神》\",\n\t\"type\": 1,\n\t\"num\": 1,\n\t\"over_num\": 0\n}"
                )
            )
        )

        sdkHolder?.rfInterfereNotice()
    }

    override val activityName: String
        get() = "MainActivity"

    fun setLoading(isLoading: Boolean) {}

    override fun onLogout() {}

    fun refresh() {}

    /** Drops the tips still waiting in the queue. */
    private fun cancelPendingTips() {
        tipsQueue.clear()
    }

    /** Shows the loading dialog again while the game has not started loading. */
    private fun updateLoadingView() {
        if (!isFinishing && !isDestroyed) {
            loadingDialog.show()
        }
    }

    /** The first frame ends the loading countdown. */
    private fun onFirstFrameReceived() {
        loadingDialog.stopCountdown()
    }

    /** Puts the game's text into the input field. */
    private fun showInputText(text: String?) {
        // Uses the layout's inputEditText view; a null text leaves it empty and the cursor ends at
        // the text's end.
        val target = inputEditText
        target.setText(text)
        target.setSelection(target.text.length)
    }

    /** A network change is handed to the float views through the net-mode data. */
    private fun onNetworkChanged(networkType: Int) {
        Logger.log("onNetworkChanged, type = $networkType")
        viewModel.netModeData.postValue(networkType)
    }

    /**
     * Pops the queue head when isTipsShowing is false and replays it through showTopNotice. If the
     * popup is still showing, that call queues the entry again at the tail, or drops it under the
     * id duplicate check.
     */
    private val gameTipsHelper = object {
        fun refresh() {
            if (!isTipsShowing) {
                tipsQueue.removeFirstOrNull()?.let {
                    showTopNotice(it.left, it.right, it.action, it.dismissTime, it.countDown, it.showClose, it.onShow, it.subTitle, it.subTitleColor, it.titleSuffix, it.id, it.type)
                }
            }
        }
    }

    /** A top tip from the wallet view model is shown as a top notice. */
    fun showTopTips(
        showCancelBtn: Boolean, btnText: String?, isTop: Boolean, priority: Int, msg: String?, codeUrl: String?,
        showHostEnterGameBtn: Boolean, icon: String?, btnEvent: String?, activityId: String?, duration: Long,
        popupWindowType: Int
    ) {
        Logger.log("showTopTips, isTop = $isTop, priority = $priority, codeUrl = $codeUrl, icon = $icon, btnEvent = $btnEvent")
        // activityId is parsed as a Long; a null or non-numeric value gives 0.
        // showHostEnterGameBtn becomes the countdown flag and showCancelBtn the close flag.
        // btnText fills the confirm button, which has no action attached.
        showTopNotice(msg, btnText, null, duration, showHostEnterGameBtn, showCancelBtn, null, id = activityId?.toLongOrNull() ?: 0L, type = popupWindowType)
    }

    /** A top notice posted by the SDK holder. */
    data class Notice(
        val title: CharSequence?,
        val content: CharSequence?,
        val callback: Runnable?,
        val duration: Long = 7L,
        val showButton: Boolean = false,
        val isInfinite: Boolean = false,
        val overrideCallback: Runnable? = null,
        val btText: CharSequence? = "",
        @ColorRes val textStyleId: Int = R.color.text_btn_style2,
        val secondButtonText: CharSequence? = "",
        val autoDismissDelay: Long = -1L,
        val width: Int
    )

    /**
     * 顶部提示的配置
     */
    open class TipsConfig(
        val left: CharSequence?,
        val right: CharSequence?,
        val action: Runnable?,
        /**
         * 默认的显示时长
         */
        val dismissTime: Long = 7L,
        /**
         * 默认的展示方式为 非倒计时
         */
        val countDown: Boolean = false,
        /**
         * 展示关闭按钮
         */
        val showClose: Boolean = false,
        /**
         * 展示后回调
         */
        val onShow: Runnable?,
        val subTitle: CharSequence? = "",
        @ColorRes val subTitleColor: Int = R.color.text_btn_style2,
        val titleSuffix: CharSequence? = "",
        val id: Long = -1,
        val type: Int
    )
}
