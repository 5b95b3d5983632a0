package com.landaren.gamecloud.playcenter.main

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Looper
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.PopupWindow
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.view.dialog.ContentCountDownMessageDialog
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackBlackPageEnd
import com.landaren.combo.MHYCombo
import com.landaren.gamecloud.playcenter.main.LiuHaiActivity as ComboBaseActivity
import com.landaren.gamecloud.playcenter.third.BaseSdkHolder
import com.landaren.gamecloud.playcenter.view.GameInputView
import com.landaren.zennorio.BuildConfig
import app.dialog.MessageRemarkDialog as AlertDialogBuilder
import app.dialog.ContainerDialog
import event.EventDispatcher
import io.reactivex.disposables.Disposable
import app.kibana.toMap
import kotlinx.coroutines.Job
import app.language.LanguageManager
import lj.K0
import app.log.SoraLog as Logger
import org.json.JSONObject
import com.landaRen.cloudgames.Nap.R
import app.bellatec.GameSessionManager
import app.track.TrackHelper2
import app.image.Base64Utils2
import app.image.DisplayMetricsUtils
import app.image.FloatViewTracker
import utils.JsonUtils
import utils.KeyboardUtils
import app.util.MainHandlerProvider
import utils.ViewTouchUtils
import utils.dp2px
import wallet2.WalletViewModel
import java.util.concurrent.TimeUnit

/**
 * 主界面activity
 */
@Suppress("UNUSED_PARAMETER", "SpellCheckingInspection")
class MainActivity : ComboBaseActivity(), Function2<Any?, Any?, Any?> {

    private var popupWindow: PopupWindow? = null
    private val eventDispatcher = EventDispatcher()

    private var inputDialog: ContainerDialog? = null

    private var gameInputView: GameInputView? = null
    lateinit var viewModel: WalletViewModel

    private var loadingDialog: AlertDialogBuilder? = null
    private var dialog: AlertDialogBuilder? = null
    private var sdkHolder: SdkHolderService? = null
    private var inputMethodManager: InputMethodManager? = null
    private var countDownDialog: ContentCountDownMessageDialog? = null

    private var noticeDisposable: Disposable? = null
    private var countdownDisposable: Disposable? = null
    private var topTipsDialogDisposable: Disposable? = null

    private var topTipsType: TopTipsViewType = TopTipsViewType.Normal
    private var backgroundDrawable: GradientDrawable? = null
    private var dialogShowing = false

    companion object {
        const val DEFAULT_LIMIT = 10
    }

    private var flagH = true
    private var flagT = false

    /**
     * These marker types are matched by class when the queue is drained on dismiss.
     */
    inner class BasicToastConfig : TopNoticeInfo(null, null, null, onShow = null, type = 1)

    inner class DefaultGameSessionInfo : TopNoticeInfo(null, null, null, onShow = null, type = 15)

    fun dismissTopTipsDialog() {
        /**
         * Already-disposed subscriptions are skipped, so calling this more than once is harmless.
         */
        topTipsDialogDisposable?.takeUnless { it.isDisposed }?.dispose()
        dialog?.dismiss()
    }

    /**
     * 启动加载超时计时，超时后退出游戏或提示连接失败
     */
    fun startLoadingTimeout() {
        // Instant-launch builds read a separate key whose default is 60 instead of 15.
        val isCloudFullMode = BuildConfig.module_instantLaunch
        val thresholdDuration = if (isCloudFullMode) {
            Box.getLong("duration_launch_game_loading_threshold_v2", 60)
        } else {
            Box.getLong("duration_launch_game_loading_threshold", 15)
        }
        getConfig().showTimeout(
                thresholdDuration,
                LanguageManager.getString(
                        "tip_launch_game_loading_over_time",
                        LanguageManager.getDefaultText("default_tip_launch_game_loading_over_time")
                )
        ) { source ->
            TrackHelper2.trackEvent(
                    ActionType.BLACK_PAGE_END, TrackBlackPageEnd(
                    pendingTip, "nap_cn",
                    System.currentTimeMillis() - startGameTime, 2
            )
            )
            // Instant-launch builds, or a true source, stop the cloud SDK and show error -5001
            // instead of finishing. The early return skips the normal exit path below.
            if (BuildConfig.module_instantLaunch || source) {
                sdkHolder?.cloudSdkExitGame()
                showErrorDialog(
                        -5001, "黑屏连接超时",
                        SdkHolderService.ErrorFunc.onConnectFailed.name
                )
                return@showTimeout
            }
            setExitType(1)
            MHYCombo.accountModule()?.exitGame { }
            viewModel.getExitGameEvent().postValue(true)
            getGameController().dismiss()
            finish()
        }
    }

    /** 满足条件时启动分辨率加载提示的超时计时，并延迟检查分辨率 */
    fun checkResolutionLoadingNotice() {
        if (!isFinishing && !isDestroyed) {
            val holder = sdkHolder as? BaseSdkHolder
            val isPendingStart = holder?.isPendingStart ?: false
            if (isPendingStart && holder?.isStreamReady != true) {
                // Stopping first leaves only one pending timeout when this is called repeatedly.
                getSettings().stopTimeout()
                getSettings().startTimeout(3L, {
                    Logger.log("checkResolutionLoadingNoticeDialog timeoutCompleteAction")
                    // 是否不满足展示条件，若不满足不展示
                    if (isFinishing || isDestroyed) {
                        return@startTimeout
                    }
                    getLazyLoadingDialog().show()
                })
            }

            // The resolution check is scheduled whether or not the timeout was started, but only
            // while the activity is alive.
            MainHandlerProvider.getMainHandler()
                .postDelayed({
                    checkResolution()
                }, 1000)
        }
    }

    fun hideEditText(inputName: String) {
        Logger.log("hideEditText inputName = $inputName")
        // Hide requests for any name other than the current tag are ignored. After the tag is
        // cleared below, every later request returns here.
        if (inputName != gameInputView?.tag) return
        gameInputView?.let { KeyboardUtils.hideSoftInput(this, it); }
        gameInputView?.text?.toString()?.let { content ->
            val tag = gameInputView?.tag
            if (gameInputView != null && tag != null) {
                try {
                    val msg = JSONObject().apply {
                        // The game receives Base64 of the text's bytes. The name is left out for
                        // the default input tag.
                        val b64Bytes = content.toByteArray()
                        val b64Text = Base64Utils2.encode(b64Bytes)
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

                    val str = JsonUtils.toJson(json.toMap())
                    sdkHolder?.sendMsgToGame(str, "IME")//调用ime接口
                } catch (exception: Exception) {
                    Logger.log("hideEditText exception: e: ${exception.message}")
                }
            } else {
                sdkHolder?.sendEditMsgToGame(content, true)
            }
        }

        // This resets the shared input view for its next use: text, input type, tag and length
        // filters all go back to plain defaults.
        inputDialog?.dismiss()
        gameInputView?.setText("")
        gameInputView?.findViewById<EditText>(R.id.gi_input)?.inputType = InputType.TYPE_CLASS_TEXT
        gameInputView?.tag = null
        gameInputView?.findViewById<EditText>(R.id.gi_input)?.filters = arrayOf()
    }

    fun setPointerCapture(root: View?) {
        val holder = sdkHolder as? BaseSdkHolder
        val isPointerCaptureEnabled = holder?.isPointerCaptureEnabled ?: false
        if (isPointerCaptureEnabled) {
            // Pointer capture needs API 26. The listener consumes every captured event.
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
        // The popup is built once and reused. Its width is 76% of the screen width, so 1080 px
        // gives 820 (820.8 truncated), and its height is 120 dp.
        if (popupWindow == null) {
            val popupViewContent: View = LayoutInflater.from(this)
                    .inflate(
                            R.layout.view_net_change_wifi,
                            null
                    )
            FloatViewTracker.track(popupViewContent)
            popupWindow = PopupWindow(
                    popupViewContent,
                    (DisplayMetricsUtils.getScreenWidth(this) * 0.76).toInt(),
                    120.dp2px()
            )
            popupWindow?.isOutsideTouchable = false
            popupWindow?.setBackgroundDrawable(null)
            popupWindow?.animationStyle = R.style.topNoticePopWindowAnimStyle
            popupWindow?.isClippingEnabled = false

            // Each dismissal shows the next queued entry, so queued tips appear one at a time. A
            // BasicToastConfig entry only settles its timing: the whole seconds since tsStart come
            // off timestamp, then tsStart and tsDuration reset to -1. For example, 2500 ms elapsed
            // subtracts 2, because toSeconds truncates.
            popupWindow?.setOnDismissListener {
                if (tipsQueue.isNotEmpty()) {
                    tipsQueue.K0()?.let {
                        if (it is BasicToastConfig) {
                            timestamp -= TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - tsStart)
                            tsStart = -1L
                            tsDuration = -1L
                        } else if (it is DefaultGameSessionInfo) {
                            showGameSessionTips()
                        } else {
                            showTopNotice(
                                    it.title,
                                    it.message,
                                    it.action,
                                    it.dismissTime,
                                    it.isCountDown,
                                    it.isShowClose,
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
            // The width is recomputed on reuse so that a change in screen width takes effect.
            popupWindow?.width = (DisplayMetricsUtils.getScreenWidth(this) * 0.76).toInt()
        }
        // The interceptor is set again on every call and always returns true, so the popup's
        // default touch handling never runs. Touches on the close or confirm button go only to the
        // content view.
        popupWindow?.setTouchInterceptor setTouchInterceptor@{ v, event ->
            val view = ViewTouchUtils.findTouchTarget(v, event)
            if (view?.id == R.id.btnClose || view?.id == R.id.mWifiStatusConfirm) {
                popupWindow?.contentView?.dispatchTouchEvent(event)
                return@setTouchInterceptor true
            }
            popupWindow?.contentView?.dispatchTouchEvent(event)
            val location = IntArray(2)
            popupWindow?.contentView?.getLocationOnScreen(location)
            // This runs after the content view has had the event in local coordinates. Shifting by
            // the popup's screen position turns the event into screen coordinates for
            // GameSessionManager.
            event?.offsetLocation(location[0].toFloat(), location[1].toFloat())
            GameSessionManager
                    .getInstance()
                    .dispatchTouchEvent(event)
            true
        }

        // The content is inflated again only when the type changes. The field is updated
        // afterwards, so the comparison sees the previous type.
        if (this.topTipsType != topTipsType) {
            when (topTipsType) {
                TopTipsViewType.Normal -> {
                    val popupViewContent: View = LayoutInflater.from(this@MainActivity)
                            .inflate(
                                    R.layout.view_net_change_wifi,
                                    null
                            )
                    FloatViewTracker.track(popupViewContent)
                    popupWindow?.contentView = popupViewContent
                }
                TopTipsViewType.PlayCardFastLaunch -> {
                    val popupViewContent: View = LayoutInflater.from(this@MainActivity)
                            .inflate(
                                    R.layout.view_play_card_fast_launch_top_notice,
                                    null
                            )
                    FloatViewTracker.track(popupViewContent)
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

    fun getTopTipsView(): EventDispatcher {
        return eventDispatcher
    }

    fun getTopTipsDialog(): AlertDialogBuilder? {
        return dialog
    }



    private var displayMode = 1
    fun getTipMode(): Int {
        return displayMode
    }



    private val scope = lazy {
        Job()
    }
    private var lastCheckTime = 0L

    fun dismissTopTipsWindow() {
        countdownDisposable?.takeUnless { it.isDisposed }?.dispose()
        noticeDisposable?.takeUnless { it.isDisposed }?.dispose()
        // Off the main thread, only a display refresh is posted; the popup itself is dismissed
        // only on the main thread. The timers are disposed on the calling thread in both cases.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainHandlerProvider.getMainHandler().post {
                invokeRefreshDisplay()
            }
        } else {
            // Dismissing is skipped when the popup is not showing or the activity is finishing or
            // destroyed.
            if (popupWindow != null && popupWindow!!.isShowing && !isFinishing && !isDestroyed) popupWindow?.dismiss()
        }
    }
}
