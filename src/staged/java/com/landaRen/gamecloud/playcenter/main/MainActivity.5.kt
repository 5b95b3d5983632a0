package com.landaren.gamecloud.playcenter.main

import android.content.res.Configuration
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.doOnAttach
import app.dialog.ContainerDialog
import app.bellatec.GameSessionManager
import com.landaren.hotfix.runtime.patch.EmptyArgs
import utils.applySchedulers
import utils.dp2px
import app.image.dpToPx
import utils.gone
import app.language.LanguageManager
import app.loadstate.RxBinder
import app.log.Logger
import app.text.TextSizeSpan
import com.landaren.zennorio.track.TrackHelper
import utils.onClick
import app.view.visible
import io.reactivex.Observable
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackInGameBanner
import com.landaren.gamecloud.playcenter.R
import com.landaren.gamecloud.playcenter.main.LiuHaiActivity as ComboBaseActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.functions.Function2
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import wallet2.WalletViewModel

class MainActivity : ComboBaseActivity(), Function2<Any, Any, Any?> {
    private var popupWindow: PopupWindow? = null
    private var dialogShowing: Boolean = false
    private var cellularToastShown = false
    private var countdownDisposable: Disposable? = null
    private var pendingDisposable: Disposable? = null
    private lateinit var viewModel: WalletViewModel
    private var sdkHolder: SdkHolderService? = null
    private var defaultOnFlag = true
    private var defaultOffFlag = false

    // 待弹出的窗口
    private val tipsQueue = ArrayList<TipsConfig>()
    private var pendingRemainingTime: Long = 0
    private var pendingStartTime: Long = 0

    private var dialog: ContainerDialog? = null

    fun showIdleTip(remainingTime: Long) {
        val runtimeDirector2 = m__m
        // If a runtime director is installed and claims index 35 of "-7f1f0795", the call and its
        // argument are forwarded to it and nothing below runs; the other methods follow the same
        // pattern with their own index.
        if (runtimeDirector2?.isRedirect("-7f1f0795", 35) == true) {
            runtimeDirector2.invocationDispatch("-7f1f0795", 35, this, remainingTime)
            return
        }
        if (!isFinishing && !isDestroyed) {
            // A negative time shows nothing, while zero still builds the tip.
            if (remainingTime < 0) {
                return
            }
            val pair = viewModel.pairLive.value
            // While pairLive holds true in its first slot, no idle tip is shown or queued.
            if (pair != null && pair.first) {
                return
            }

            if (this.popupWindow != null && this.popupWindow!!.isShowing) {
                // A tip is already on screen: remember the countdown and queue this one
                pendingRemainingTime = remainingTime
                pendingStartTime = System.currentTimeMillis()

                tipsQueue.add(BasicToastConfig())
            } else {
                dialogShowing = true
                showTopTips()
                // Subtitle, icon title and close button are hidden, leaving the confirm button as
                // the tip's only control.
                popupWindow?.contentView?.findViewById<TextView>(R.id.mTvSubtitle)?.gone()
                popupWindow?.contentView?.findViewById<TextView>(R.id.tv_ic_title)?.gone()
                popupWindow?.contentView?.findViewById<ImageView>(R.id.btnClose)?.gone()

                popupWindow?.contentView?.findViewById<TextView>(R.id.mWifiStatusConfirm)?.visible()
                popupWindow?.contentView?.findViewById<TextView>(R.id.mWifiStatusConfirm)?.text =
                    LanguageManager.getString("common_i_know")
                popupWindow?.contentView?.findViewById<TextView>(R.id.mWifiStatusConfirm)?.onClick {
                    TrackHelper.track(
                        ActionType.IN_GAME_BANNER,
                        TrackInGameBanner(1, 1)
                    )
                    // With no sdkHolder, the tap is still tracked and dialogLive still updated.
                    this.sdkHolder?.simulateTap()
                    viewModel2.dialogLive.update(Pair(false, 0))
                }

                // Ticks once per second for the remaining idle time
                val spend3 = Observable
                    .interval(1L, 1L, TimeUnit.SECONDS)
                    .take(remainingTime)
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
                            // Tracked as (1, 2), apart from the (1, 1) of the confirm tap, so the
                            // two endings of the tip are counted separately.
                            invokeRefreshDisplay()
                            TrackHelper.track(
                                ActionType.IN_GAME_BANNER,
                                TrackInGameBanner(1, 2)
                            )
                        }
                    })
                    .doOnSubscribe(object : Consumer<Disposable> {
                        override fun accept(disposable: Disposable) {
                            val runtimeDirector3 = m__m
                            if (runtimeDirector3?.isRedirect("-50fc5a2e", 0) == true) {
                                runtimeDirector3.invocationDispatch("-50fc5a2e", 0, this, disposable)
                                return
                            }
                            // This handler writes the full remainingTime, while the tick handler
                            // below subtracts the tick value.
                            popupWindow?.contentView?.findViewById<TextView>(R.id.tv_title)?.text =
                                LanguageManager.formatString(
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
                            // The shown time is remainingTime - l - 1; with 30 seconds, a tick
                            // carrying l = 0 shows 29.
                            popupWindow?.contentView?.findViewById<TextView>(R.id.tv_title)?.text =
                                LanguageManager.formatString(
                                    "long_time_no_operation",
                                    arrayOf<Any>(remainingTime - l - 1)
                                )
                        }
                    })
                    .subscribe()
                countdownDisposable = RxBinder.bindLifecycle(disposable, this)

                if (!isFinishing && !isDestroyed) {
                    // showAtLocation needs the root view's window token, so the popup is shown
                    // only once the root is attached.
                    findViewById<ConstraintLayout>(R.id.rl_root)?.doOnAttach { rootView ->
                        popupWindow?.showAtLocation(rootView, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                    }
                }
            }
        }
    }

    private var inputMethodManager: InputMethodManager? = null

    override fun onBackPressed() {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect("-7f1f0795", 38)) {
            runtimeDirector2.invocationDispatch("-7f1f0795", 38, this, *EmptyArgs.EMPTY)
            return
        }

        // Back never reaches super.onBackPressed here: unless the session manager consumes it, it
        // only posts true to redDotLive.
        if (GameSessionManager.instance.handleBackPressed()) {
            return
        }

        viewModel.redDotLive.postValue(true)
    }

    fun showCellularToast(willResume: Boolean) {
        val runtimeDirector2 = m__m
        if (runtimeDirector2?.isRedirect("-7f1f0795", 48) == true) {
            runtimeDirector2.invocationDispatch("-7f1f0795", 48, this, willResume)
            return
        }
        if (willResume) {
            // A still-live pending task is cancelled before the reconnect notice replaces any open
            // dialog.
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
                // Tab index 3 selects the off mode: different text and button, a close control, a
                // button action and type 19 instead of 13.
                val isOffMode = viewModel.tabIndexLive.value == 3
                val iconSize = 20.dp2px()
                // The two leading spaces matter: the ImageSpan covers only the first character,
                // and the second keeps the icon apart from the text.
                val message =
                    "  ${LanguageManager.getString(if (isOffMode) "ingame_cellular_toast_low_data_mode_off_content" else "ingame_cellular_toast_low_data_mode_on_content")}".let {
                        SpannableStringBuilder(it).apply {
                            setSpan(
                                TextSizeSpan(14.dpToPx()),
                                0,
                                length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            // Without the drawable, the message shows with the plain leading
                            // spaces and no icon.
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
                        // Posting true here also makes showIdleTip return early while that value
                        // stays set.
                        viewModel2.pairLive.postValue(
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
            // Set on every non-resume path, so the cellular notice appears once per activity
            // instance; the resume path never clears it.
            cellularToastShown = true
        }
    }

    private var lastCheckTime: Long = 0
    private var dialogShowing2: Boolean = false

    override fun onConfigurationChanged(newConfig: Configuration) {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect("-7f1f0795", 11)) {
            runtimeDirector2.invocationDispatch("-7f1f0795", 11, this, newConfig)
            return
        }
        super.onConfigurationChanged(newConfig)
        Logger.log("onConfigurationChanged")
        // Runs after super so the notice check sees the new configuration.
        checkResolutionLoadingNotice()
    }

    /**
     * Type 1 with no text; this is the entry showIdleTip queues while a tip is on screen.
     */
    inner class BasicToastConfig : TipsConfig(null, null, null, onShow = null, type = 1)

    inner class ExtraTipsConfig : TipsConfig(null, null, null, onShow = null, type = 15)

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
