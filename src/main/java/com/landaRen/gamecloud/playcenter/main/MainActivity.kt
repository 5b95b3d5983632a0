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
import async.Disposable
import base.ActivityStackManager
import com.landaRen.cloudgames.Nap.R as AppResources
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.view.dialog.ContentCountDownMessageDialog
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.gamecloud.playcenter.main.LiuHaiActivity as ComboBaseActivity
import com.landaren.gamecloud.playcenter.third.BaseSdkHolder
import com.landaren.gamecloud.playcenter.view.GameInputView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.zennorio.BuildConfig
import dialog.ActivityDialog
import app.dialog.MessageRemarkDialog as AlertDialogBuilder
import app.dialog.TimeoutDialog as BaseLoadingDialog
import app.dialog.LoadingDialog as GameLoadingDialog
import app.dialog.LoadingDialog
import app.dialog.PreventEpilepsyDialog
import kotlin.jvm.functions.Function2
import input.InputEventDispatcher
import java.lang.ref.WeakReference
import app.language.LanguageManager
import app.launch2.LaunchCmdBuilder as LaunchConfig
import app.log.SoraLog as Logger
import span.formatSpannable
import util.ForegroundObserver
import utils.colorToHex
import utils.dp2px
import app.util.getMainHandler
import utils.getScreenHeight
import utils.getScreenWidth
import app.util.getStringValue
import wallet2.WalletViewModel

class MainActivity : ComboBaseActivity(), Function2 {

    var loadingState = 0
    private var popupWindow: PopupWindow? = null
    /* 权益 */
    private var cardAvailableFallback = false

    private var activityDialog: ActivityDialog? = null
    private var gameInputView: GameInputView? = null //虚拟键盘

    private var launchDisposable: Disposable? = null

    private var countdownDisposable: Disposable? = null
    private var pendingDisposable: Disposable? = null

    var alertDialogBuilder: AlertDialogBuilder? = null

    private var cellularToastShown = false

    lateinit var viewModel: WalletViewModel

    // SDK Holder
    private var sdkHolder: SdkHolderService? = null
    private var inputMethodManager: InputMethodManager? = null
    private var dialogShowing = false

    private var virtualDisplayCheckTime = 0L

    private var counter = 0

    private var backgroundDrawable: GradientDrawable? = null
    private var loadingDialog: AlertDialogBuilder? = null
    private var countDownDialog: ContentCountDownMessageDialog? = null

    private var lastWalletStatus: Int? = null

    private var isRetryForbid = false
    private var dialogShowing2 = false

    private var displayMode = true

    private var netMode = 1

    /**
     * The dialog type is chosen once, on first access, from BuildConfig.module_instantLaunch.
     */
    private val config: Lazy<BaseLoadingDialog> = lazy {
        if (BuildConfig.module_instantLaunch) {
            PreventEpilepsyDialog(this)
        } else {
            GameLoadingDialog(this)
        }
    }

    private val scope = lazy {
        LoadingDialog(
            this, LanguageManager.formatString("check_resolution_loading_msg"),
            cancelable = true,
            canceledOnTouchOutside = true,
            bgRes = AppResources.drawable.bg_comm_black_bg_round9,
            textRes = AppResources.color.white_alpha_100,
            style = AppResources.style.FadeAnimationDialog
        )
    }

    private var gameId: String = ""

    // 后台管理
    private val backgroundListener = object : ForegroundObserver.Listener {
        // Both callbacks do nothing while sdkHolder is null.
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

    private var pendingRemainingTime: Long = -1L
    private var pendingStartTime: Long = -1L

    /**
     * Injected events go through this activity's own dispatch methods, so they follow the same
     * path as real input.
     */
    val eventDispatcher: InputEventDispatcher = object : InputEventDispatcher {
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

        // Changes to input enablement are ignored here.
        override fun onInputEnableChanged(enable: Boolean, view: View?) {
            // 不做处理
        }

    }

    /**
     * When m__m is set and reports a redirect for this method's index, the call is handed to it
     * and the body below is skipped; the same check opens the other methods with their own index.
     */
    private fun showCloudPassTip() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-7f1f0795", 20)) {
                runtimeDirector.invocationDispatch("-7f1f0795", 20, this)
                return
            }
        }
        // Missing wallet info falls back to cardAvailableFallback. The tip shows only while
        // loadingState is 0; otherwise isDebugLive is posted at once.
        if ((viewModel.getWalletInfo()?.cardAvailable() ?: cardAvailableFallback) && loadingState == 0) {
            val tagColor = colorToHex(ContextCompat.getColor(this, AppResources.color.text_notice_tag_cloudpass))
            val iconSize = dp2px(18)
            val noticeKey = if (viewModel.getWalletInfo()?.playCard?.isTrialPlayCard() == true) {
                "title_playcard_trial_fast_launch_privilege_notice"
            } else {
                "title_playcard_fast_launch_privilege_notice"
            }
            // The literal "{%1%}" is passed as the second argument so it stays in the formatted
            // text, and insertIcons below is given one icon.
            val noticeText = LanguageManager.formatStringWithArgs(
                noticeKey,
                arrayOf<Any>(tagColor, "{%1%}", tagColor, tagColor)
            )
            val noticeSpan = formatSpannable(SpannableStringBuilder(noticeText))
            val iconRes = if (viewModel.getWalletInfo()?.playCard?.isTrialPlayCard() == true) {
                AppResources.drawable.icon_general_trialpass
            } else {
                AppResources.drawable.icon_general_cloudpass
            }
            showTopTips(
                LanguageManager.insertIcons(noticeSpan, iconSize, intArrayOf(iconRes)),
                null,
                null,
                3L,
                false,
                false,
                Runnable {
                    // isDebugLive is posted 3000 ms after the tip's callback, and only if the
                    // activity is still alive by then.
                    getMainHandler().postDelayed({
                        if (!isFinishing && !isDestroyed) {
                            viewModel.isDebugLive.postValue(true)
                        }
                    }, 3000L)
                },
                "",
                AppResources.color.text_btn_style2,
                "",
                -101L,
                15
            )
        } else {
            viewModel.isDebugLive.postValue(true)
        }
    }

    private fun showPopupOrCardTip() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-7f1f0795", 18)) {
                runtimeDirector.invocationDispatch("-7f1f0795", 18, this)
                return
            }
        }
        val popup = LaunchConfig.getPopups()
        // A null or empty popup list goes straight to the card tip.
        if (popup.isNullOrEmpty()) {
            showCloudPassTip()
        } else {
            showNextNotice()
        }
    }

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
        // Only a BaseSdkHolder can say whether the game has started; any other holder, or none,
        // ends the check here.
        val sdkHolder = sdkHolder as? BaseSdkHolder ?: return
        if (!sdkHolder.isGameStarted()) {
            return
        }
        Logger.log("checkResolutionChange checkResolutionLoadingNoticeDialog.dismissDia")
        // Loading and the settings dialog are closed before the comparison, even when the
        // resolution turns out unchanged.
        getSettings().stopLoading()
        getSettings().dismissDialog()
        val resolution = intArrayOf(0, 0)
        val screenWidth: Int = getScreenWidth(this)
        val screenHeight: Int = getScreenHeight(this)
        val startGameResolution = getStringValue(SPUtils.getPreferences(), "key_start_game_resolution")
        resolution[0] = screenWidth
        resolution[1] = screenHeight
        Logger.log(
            "checkResolutionChange: " +
                    "resolution = " + resolution[0] + "x" + resolution[1] + ", " +
                    "startGameResolution = $startGameResolution"
        )
        // The stored value is compared as "WIDTHxHEIGHT", e.g. a 1920 by 1080 screen gives
        // "1920x1080". A zero dimension or an empty stored value skips both the tip and the
        // resize.
        if (resolution[0] > 0 && resolution[1] > 0 && startGameResolution.isNotEmpty()) {
            val currentResolution = "${resolution[0]}x${resolution[1]}"
            if (currentResolution != startGameResolution) {
                Logger.log("ResolutionChange, showToast")
                showTopTips(
                    LanguageManager.formatString("pc_game_window_resolution_changed_tips"),
                    LanguageManager.formatString("common_i_know"),
                    null,
                    3L,
                    false,
                    false,
                    null,
                    "",
                    AppResources.color.text_btn_style2,
                    "",
                    -100L,
                    10
                )
            }
            // The game view is resized to the stored start resolution whether or not it differs
            // from the screen.
            resizeGameView(startGameResolution)
        }
    }

    private fun closeActivitiesAbove() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-7f1f0795", 40)) {
                runtimeDirector.invocationDispatch("-7f1f0795", 40, this)
                return
            }
        }
        var currentActivity: WeakReference<Activity>? = null //当前页面的weakActivity
        // No break, so if this activity appears more than once the last entry wins.
        for (weakActivity in ActivityStackManager.getInstance().getActivityList()) {
            if (weakActivity.get() == this) {
                currentActivity = weakActivity
            }
        }
        Logger.log("找到的weakActivity:" + currentActivity?.get())

        //关闭当前页面之上的所有activity
        currentActivity?.let {
            val indexOf = ActivityStackManager.getInstance().getActivityList().indexOf(it)
            val removeList: ArrayList<WeakReference<Activity>> = ArrayList()
            // Every entry after this one is finished. Entries whose activity is already collected
            // are not finished but are still removed.
            for (i in indexOf + 1 until ActivityStackManager.getInstance().getActivityList().size) {
                Logger.log("上面的activity:" + ActivityStackManager.getInstance().getActivityList()[i].get())
                (ActivityStackManager.getInstance().getActivityList()[i].get() as Activity?)?.finish()
                removeList.add(ActivityStackManager.getInstance().getActivityList()[i])
            }
            // Removal happens after the loop so the indices used above stay valid.
            ActivityStackManager.getInstance().getActivityList().removeAll(removeList)
        }
    }

    /**
     * Both configs share DEFAULT_DURATION and defaults and differ only in the last argument, 1
     * here and 15 below.
     */
    inner class DefaultGameSessionInfo : TipsConfig(
        null, null, null, DEFAULT_DURATION, false, false, null, "",
        AppResources.color.text_btn_style2, "", -1L, 1
    )

    inner class BasicToastConfig : TipsConfig(
        null, null, null, DEFAULT_DURATION, false, false, null, "",
        AppResources.color.text_btn_style2, "", -1L, 15
    )

    companion object {
        /**
         * Exposed as a plain static field so the redirect check reads it directly.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
        const val DEFAULT_DURATION = 7L
        const val DEFAULT_LIMIT = 10
    }
}
