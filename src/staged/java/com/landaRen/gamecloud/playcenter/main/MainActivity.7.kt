package com.landaren.gamecloud.playcenter.main

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.service3.NotificationApi
import api.ServiceRegistry
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.view.dialog.ContentCountDownMessageDialog
import com.landaren.zennorio.interfaces.ComboCompact
import com.landaren.zennorio.interfaces.Notification
import com.landaren.zennorio.interfaces.NotificationMsg
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.gamecloud.playcenter.main.LiuHaiActivity as ComboBaseActivity
import com.landaren.gamecloud.playcenter.view.GameInputView
import app.dialog.MessageRemarkDialog as AlertDialogBuilder
import app.error.ApiExceptionHandler
import kotlin.jvm.functions.Function2
import format.SpanFormatter
import game.GameRunningChecker
import app.language.LanguageManager
import app.launch2.LaunchCmdBuilder as LaunchConfig
import locator.ServiceLocator
import app.log.SoraLog as Logger
import wallet2.WalletViewModel
import app.bellatec.GameSessionManager
import overlay.NotificationDialog
import com.landaRen.cloudgames.Nap.R
import span.DrawableSpan
import span.HorizontalSpace
import util.ActivityTracker
import util.MessageBus
import utils.applySchedulers
import utils.colorToHex
import utils.dp2px
import utils.formatFreeTime
import utils.getGson
import app.util.getMainHandler
import app.config3.WalletDataCenter
import wallet.WalletFocusController
import wallet.WalletRefreshEvent
import java.util.ArrayList

class MainActivity : ComboBaseActivity(), Function2<Any?, Any?, Any?> {

    private var loadingState = 0
    private var popupWindow: PopupWindow? = null
    private var gameInputView: GameInputView? = null
    private var noticeDisposable: io.reactivex.disposables.Disposable? = null
    private var walletDisposable: io.reactivex.disposables.Disposable? = null
    var noticeDialog: AlertDialogBuilder? = null
    lateinit var viewModel: WalletViewModel
    private var sdkHolder: SdkHolderService? = null
    private var inputMethodManager: InputMethodManager? = null
    private var dialogShowing = false
    private var timestamp = 0L
    private var gradientDrawable: GradientDrawable? = null
    private var dialog: AlertDialogBuilder? = null
    private var countDownDialog: ContentCountDownMessageDialog? = null
    private var lastWalletStatus: Int? = null
    private var hasShown = false
    private var hasChanged = false
    private var isFirst = true
    private var displayMode = 1
    /**
     * viewModel must be initialized before channelHelper is first read, because the lazy block
     * captures it.
     */
    private val channelHelper by lazy { ChannelHelper(this@MainActivity, viewModel) }
    /**
     * Notices that arrive while the top popup is showing wait here.
     */
    private val tipsQueue = ArrayList<TipsConfig>()
    lateinit var topTipsType: TopTipsViewType

    inner class TypeOneTipsConfig : TipsConfig(null, null, null, onShow = null, type = 1)

    inner class TypeFifteenTipsConfig : TipsConfig(null, null, null, onShow = null, type = 15)

    companion object

    override fun onDestroy() {
        super.onDestroy()
        ActivityTracker.instance.remove(this)
        // If the activity is destroyed while dialogShowing is still set, finish() is also called.
        if (dialogShowing) {
            finish()
        }
    }

    override fun onPause() {
        // The session is released and the input field hidden before super.onPause.
        GameSessionManager.session.release()
        hideEditText(gameInputView?.tag?.toString())
        super.onPause()
        if (isChangingConfigurations) {
            dialogShowing = false
        }
    }

    override fun onResume() {
        super.onResume()
        ServiceLocator.getService(ComboCompact::class.java)?.updateActivity(this)
        dialogShowing = false
        // The running flags are reset on every resume, and a wallet refresh event is posted while
        // isLaunching is already true.
        GameRunningChecker.apply {
            isLaunching = true
            MessageBus.instance.post(WalletRefreshEvent())
            isReady = false
            isVisible = true
            isCancelled = false
        }
        Logger.log("onResume")
        viewModel.refreshWalletAuto()
        checkResolutionLoadingNotice()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // dialogShowing is set once state is saved. It is cleared by onResume, and by onPause
        // during a configuration change.
        dialogShowing = true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Regaining focus lifts the wallet focus suspension. Losing focus does not set it
            // here.
            WalletFocusController.instance.setFocusSuspended(false)
        }
    }

    @SuppressLint("CheckResult")
    fun showWalletStatusNotice(walletInfo: WalletInfo) {
        // The first status seen is only recorded as a baseline, and no notice is shown. If that
        // status is null, the next call records again.
        if (lastWalletStatus == null) {
            lastWalletStatus = walletInfo.status?.status
            return
        }
        // After the baseline, a null status is compared as 0.
        val currentStatus = walletInfo.status?.status ?: 0
        if (lastWalletStatus == null || lastWalletStatus != currentStatus) {
            // The string key comes from the old and new status. For example, 2 to 6 gives
            // "msg_status_change_2_6". If no text exists, no notice is shown, but the baseline
            // still moves to currentStatus.
            val content = LanguageManager.getString2("msg_status_change_${lastWalletStatus}_${currentStatus}")
            if (!content.isNullOrEmpty()) {
                // The charge button, and with it the close button, appear only for the moves 0→1,
                // 2→3 and 2→6, and only while the charge function is not closed in CloudConfig.
                val canShowCharge =
                    !CloudConfig.isFunctionClosed(this@MainActivity, "cg.key_function_charge") && ((lastWalletStatus == 0 && currentStatus == 1) || (lastWalletStatus?.let {
                        it == 2 && currentStatus == 3
                    } == true) || (lastWalletStatus?.let {
                        it == 2 && currentStatus == 6
                    } == true))
                val showCoinPrivilegeTips =
                    currentStatus == 6 && loadingState == 1
                showTopNotice(
                    title = content,
                    message = if (canShowCharge) LanguageManager.getString2("common_charge") else LanguageManager.getString2("common_i_know"),
                    buttonAction = if (canShowCharge) Runnable {
                        ServiceLocator.getService(PayService::class.java)?.pay(this@MainActivity, { result ->
                            if (result.code == 0) {
                                // The countdown starts only after a recharge result with code 0.
                                viewModel.startCountdown()
                            }
                        }, { _ ->
                            sdkHolder?.simulateTap()
                        }, source = TrackPlayerRecharge.Source.TopNoticeLowCoin)
                    } else null,
                    showClose = canShowCharge,
                    subTitle = if (showCoinPrivilegeTips) LanguageManager.getString2("wallet_status_toast_tip_coins_privilege") else "",
                    subTitleColor = if (showCoinPrivilegeTips) R.color.text_toast_red else R.color.text_btn_style2,
                    type = 2
                )
            }
            lastWalletStatus = currentStatus
        }
    }

    fun showNotifications(notifications: List<Notification>) {
        notifications.forEach { notification ->
            val msg = getGson().fromJson(notification.msg, NotificationMsg::class.java)?.let {
                if (it.isSupport) it else null
            }?.let {
                if (it.isRefund) {
                    null
                } else {
                    it
                }
            }
            if (msg != null) {
                val textColor = R.color.text_home_notice_present
                // overNum takes priority over overGifted for the subtitle. With neither, the
                // subtitle is empty.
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
                // The amount shown counts base, over and gifted parts together. For example, 100 +
                // 20 + 5 gives 125.
                val rawNum = msg.num + msg.overNum + msg.overGifted
                val drawableSize = 14.dp2px()
                val spaceWidth = 4.dp2px()
                builder.append(
                    " ", HorizontalSpace(spaceWidth), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Types other than 1, 2, 4, 5 and 6 still show a notice, but its suffix holds only
                // the leading space.
                when (msg.type) {
                    1 -> {
                        val drawable = ContextCompat.getDrawable(this, R.drawable.icon_notice_coin)
                        // If the icon cannot be loaded, only the icon is left out and the text is
                        // still added.
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawableSize, drawableSize)
                            val drawableSpan = DrawableSpan(drawable)
                            builder.append(" ", drawableSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        val spaceSpan = HorizontalSpace(6.dp2px())
                        builder.append(" ", spaceSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // This is the amount in batch units, and the full rawNum is passed to the
                        // same format string as well.
                        val num = rawNum / WalletDataCenter.instance.getBatchSize()
                        builder.append("× ")
                        builder.append(
                            SpanFormatter.format(
                                LanguageManager.formatString(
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
                        val span = SpanFormatter.format(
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
                        builder.append(LanguageManager.formatString("top_notice_playcard", rawNum))
                        // A converted trial play card replaces the subtitle with its own
                        // description.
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
                        builder.append(LanguageManager.formatString("top_notice_playcard", rawNum))
                        if (msg.isConverted) {
                            count = msg.trialPlayCardDesMsg
                        }
                    }
                }
                showTopNotice(
                    title = msg.funcMsg(),
                    message = LanguageManager.getString2("common_i_know"),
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

    fun showNextNotice() {
        LaunchConfig.instance.getNotifications()?.let { notifications ->
            notifications.firstOrNull()?.let {
                NotificationDialog(this, it).apply {
                    setOnDismissListener(PopupDismissListener(it, this@MainActivity))
                    show()
                }
                val service = ServiceRegistry.instance.getService(NotificationApi::class.java)
                val params = mapOf("id" to "${it.id}")
                // The notification is marked read when the dialog is shown. The response is
                // ignored and errors go to ApiExceptionHandler.
                service.markRead(params).applySchedulers()
                    .subscribe(EntityIgnoreConsumer(), ApiExceptionHandler())
            }
        }
    }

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
        // While the first value of pairLive is true, the notice is dropped and not queued, so it
        // will never be shown later.
        if (viewModel.pairLive.value?.first == true) {
            return
        }
        // Calls from other threads are posted back to the main looper with every argument, so the
        // popup and tipsQueue are only touched on the main thread. The pairLive check above runs
        // again after the hop.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            getMainHandler().post { showTopNotice(title, message, buttonAction, dismissTime, showButton, showClose, onShow, subTitle, subTitleColor, titleSuffix, id, type) }
            return
        }
        if (popupWindow?.isShowing == true) {
            Logger.log("showTopNotice : topTipsPopupWindow isShowing")
            // Only ids above zero and the two reserved values -100 and -102 are deduplicated. A
            // notice is queued only if the same id is not already pending and is not the one on
            // screen, whose id is kept in the content view tag.
            if (id > 0L || id == -100L || id == -102L) {
                val isExistInPending = tipsQueue.any { it.id == id }
                if (!isExistInPending && popupWindow?.contentView?.tag != id) {
                    Logger.log("showTopNotice : add mPendingNotice")
                    tipsQueue.add(TipsConfig(title, message, buttonAction, dismissTime, showButton, showClose, onShow, subTitle, subTitleColor, titleSuffix, id, type))
                }
            } else {
                // Notices with any other id are queued every time, so repeated calls queue
                // repeated copies.
                Logger.log("showTopNotice : add mPendingNotice")
                tipsQueue.add(TipsConfig(title, message, buttonAction, dismissTime, showButton, showClose, onShow, subTitle, subTitleColor, titleSuffix, id, type))
            }
        } else {
            Logger.log("showTopNotice : showTopTipsPopupWindow")
            // onShow runs only when the notice is shown at once. A queued notice keeps its onShow
            // inside TipsConfig.
            onShow?.run()
            showTopTips(title, message, buttonAction, dismissTime, showButton, showClose, onShow, subTitle, subTitleColor, titleSuffix, id, type)
        }
    }
}
