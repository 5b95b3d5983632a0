/*
 * Shows the waiting-in-line dialog and keeps it in step with the queue state held by QueueManager.
 * Two LiveData observers feed every queue update into bindQueueInfo. That method refreshes the
 * header, the progress area and the speed-up panel. If the window is not attached yet, the latest
 * update is parked in pendingInfo and bound in onAttachedToWindow. The isSwitching flag from the
 * base dialog blocks taps and delays header changes during a line switch; showSwitchingState sets
 * it and animateSpeedUpExit clears it. Tip bubbles and the exit prompt are kept in fields so that
 * touches and dismiss() can close them.
 */
package app.zennorio.enqueue

import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import app.announcement.RemindManager
import app.config3.WalletDataCenter
import app.config4.CustomizeConfigStore
import app.dialog.MessageRemarkDialog
import app.language.LanguageManager
import app.log.SoraLog
import app.queue.BaseQueueDialog
import app.zennorio.enqueue.QueueManager
import app.runtime.fromHtmlIncludeBody2
import app.track3.trackWithBody
import utils.appendMultiSpan
import utils.applySchedulers
import utils.colorToHex
import utils.dp2px
import utils.gone
import app.util.mainHandler
import utils.onClick
import utils.setVisibleOrGone
import utils.show
import utils.showToast
import utils.isVisible
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.bean.QueuedProgressDisplayType
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackLineChange
import com.landaren.zennorio.track.TrackPlayerInLine
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.gamecloud.playcenter.bean.QueueGuideType
import com.landaren.gamecloud.playcenter.bean.QueuePopUp
import java.util.concurrent.TimeUnit
import tooltip.TipPopup

class QueueDialog(
    activity: Activity,
    private val queueInfo: DispatchQueueInfo?,
    private val transNo: String,
    private val quitCallback: () -> Unit
) : BaseQueueDialog(activity, queueInfo, transNo, quitCallback) {

    /**
     * The most recent queue update that arrived before the decor view had a handler;
     * onAttachedToWindow binds it in place of the constructor's queueInfo.
     */
    private var pendingInfo: DispatchQueueInfo? = null

    /**
     * True only while updateSpeedUpPanel is showing the pay guide; it sends speed-up taps to
     * dismissCallback, makes the tracked line-change type 1 and stops startSwitchCountdown.
     */
    private var payGuideActive = false

    /**
     * True only while the coin-switch guide is shown; it is passed to onFoldChanged on a speed-up
     * tap and makes the tracked line-change type 2.
     */
    private var coinSwitchActive = false

    /**
     * The confirm-exit prompt built on each quit tap, kept so that dismiss() can close it with the
     * queue dialog.
     */
    var exitDialog: MessageRemarkDialog? = null

    /**
     * The single bubble shared by every waiting-time and position info icon; showTipBubble
     * replaces it, and a layout change closes it.
     */
    var waitTimePopup: PopupWindow? = null

    /**
     * The bubble for the pay-tips icon, kept apart from waitTimePopup so that each can be closed
     * on its own.
     */
    var payTipPopup: PopupWindow? = null

    /**
     * Holds the header title from just before showSwitchingState; a failed switch puts it back and
     * then clears it.
     */
    private var savedTitle: String = ""

    /**
     * Passes each non-null queue update on, together with the current fallback flag, where an
     * unset flag counts as false.
     */
    private val queueInfoObserver = Observer<DispatchQueueInfo?> { queueInfo ->
        if (queueInfo != null) {
            updateQueueInfo(queueInfo, QueueManager.inFallbackLiveData.value ?: false)
        }
    }

    /**
     * Rebinds the last known queue info when the fallback flag changes, so the estimated-time text
     * can switch to its default wording without a new queue update.
     */
    private val inFallbackObserver = Observer<Boolean> { inFallback ->
        QueueManager.queueInfoData.value?.let { updateQueueInfo(it, inFallback) }
    }

    init {

        // observeForever is not tied to a lifecycle, so these observers stay active until
        // onDetachedFromWindow removes them.
        QueueManager.queueInfoData.observeForever(queueInfoObserver)

        QueueManager.inFallbackLiveData.observeForever(inFallbackObserver)

        // The dialog cannot be closed by an outside tap or by back; leaving the queue goes only
        // through the quit button and its confirm prompt.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        savedTitle = ""
    }

    /**
     * Views can be updated only once the window is attached, which is tested by the decor view
     * having a handler. Before that, the update is stored and only the newest one is kept.
     */
    private fun updateQueueInfo(queueInfo: DispatchQueueInfo, inFallback: Boolean) {
        val decorView = window?.decorView
        if (decorView != null && decorView.handler != null) {
            bindQueueInfo(queueInfo, inFallback)
        } else {
            pendingInfo = queueInfo
        }
    }

    /**
     * Binds whatever arrived before attach. A parked update wins over the constructor's queueInfo,
     * and the latter goes through updateQueueInfo, which by now binds at once.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pendingInfo?.let {
            bindQueueInfo(it, QueueManager.inFallbackLiveData.value ?: false)
        } ?: queueInfo?.let {
            updateQueueInfo(it, QueueManager.inFallbackLiveData.value ?: false)
        }
        // The observers are registered again here because onDetachedFromWindow removes them, so a
        // dialog that is shown again gets updates once more.
        QueueManager.queueInfoData.observeForever(queueInfoObserver)
        QueueManager.inFallbackLiveData.observeForever(inFallbackObserver)
        // Keep-screen-on follows the QueueManager setting on each attach; the flag goes on the
        // host activity's window, so it is also cleared on detach to leave the activity as it was.
        if (QueueManager.isKeepScreenOn) {
            try {
                activity.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The observers are removed before the base detach so that no update tries to bind to a window
     * that is going away.
     */
    override fun onDetachedFromWindow() {
        QueueManager.queueInfoData.removeObserver(queueInfoObserver)
        QueueManager.inFallbackLiveData.removeObserver(inFallbackObserver)
        try {
            activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDetachedFromWindow()
    }

    /**
     * The body background is swapped to match the folded state that the base class applies.
     */
    override fun applyFoldState(isFolded: Boolean) {
        super.applyFoldState(isFolded)
        findViewById<LinearLayout>(R.id.llEnqueueBody).setBackgroundResource(
            if (isFolded) {
                R.drawable.bg_pop_queue
            } else {
                R.drawable.bg_pop_queue_unfold
            }
        )
    }

    /**
     * Wires the buttons and info icons. Every action except the pay-tips icon first refuses with a
     * toast while a line switch runs, and the info icons reach that check through showTipBubble.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<TextView>(R.id.btnQuitQueue).onClick {
            if (isSwitching) {
                showToast(LanguageManager.formatContent("toast_queue_now_is_switching").toString())
                return@onClick
            }
            // Time in line in whole seconds; for example, a queueStartTime 95,400 ms ago gives 95.
            val useTime = (System.currentTimeMillis() - QueueManager.queueStartTime) / 1000
            exitDialog = buildExitDialog(activity, useTime, quitCallback)
        }
        findViewById<TextView>(R.id.btnSpeedUp).onClick {
            if (isSwitching) {
                showToast(LanguageManager.formatContent("toast_queue_now_is_switching").toString())
                return@onClick
            }
            // With the pay guide shown, the tap runs dismissCallback; otherwise it goes to
            // onFoldChanged with the coin-switch flag.
            if (payGuideActive) {
                dismissCallback.invoke()
            } else {
                onFoldChanged.invoke(coinSwitchActive)
            }
            // Prefers the live LiveData value and falls back to the info the dialog was built
            // with; a missing node id is tracked as an empty string.
            val currentInfo = QueueManager.queueInfoData.value ?: queueInfo
            val type = if (payGuideActive) 1 else if (coinSwitchActive) 2 else 3
            ActionType.PLAYER_LINE_CHANGE.trackWithBody(
                TrackLineChange(currentInfo?.node_id ?: "", type)
            )
        }
        findViewById<ImageView>(R.id.iconMoreInfoForWaitingTime).onClick {
            showTipBubble(
                this.findViewById<ImageView>(R.id.iconMoreInfoForWaitingTime),
                LanguageManager.formatContent("queue_dialog_waiting_time_description_tooltip")
            )
        }
        // The tag written by showSingleInfo chooses the text: POSITION_TIME shows the position
        // description and any other tag shows the waiting-time one.
        findViewById<ImageView>(R.id.iconMoreInfoForWaitingTimeSingle).onClick {
            showTipBubble(
                this.findViewById<ImageView>(R.id.iconMoreInfoForWaitingTimeSingle),
                if (this.findViewById<ImageView>(R.id.iconMoreInfoForWaitingTimeSingle).tag == QueuedProgressDisplayType.POSITION_TIME.value) {
                    LanguageManager.formatContent("queue_dialog_waiting_position_description_tooltip")
                } else {
                    LanguageManager.formatContent("queue_dialog_waiting_time_description_tooltip")
                }
            )
        }
        // Both of these icons always show the position description, through WaitingTooltipAction.
        for (view in listOf(
            findViewById<ImageView>(R.id.iconMoreInfoForDoubleLineFallback),
            findViewById<ImageView>(R.id.iconMoreInfoForPosition)
        )) {
            view.onClick(WaitingTooltipAction(view, this))
        }

        // A second tap on the icon while its bubble is open only closes the bubble.
        findViewById<ImageView>(R.id.ivSpeedUpPayTips).onClick {
            if (payTipPopup?.isShowing == true) {
                payTipPopup?.dismiss()
                return@onClick
            }
            val currentInfo = QueueManager.queueInfoData.value ?: queueInfo
            // Get tips key based on version
            val tipsKey = if ("v2" == "v2") {
                currentInfo?.queueGuide?.bubbleTipsKey
            } else {
                currentInfo?.pay_guide?.bubbleTipsKey
            }
            // An empty bubble key means there is no text to show, so the tap does nothing.
            if (tipsKey != null && tipsKey.isEmpty()) return@onClick
            val iv_speed_up_pay_tips: ImageView = this.findViewById<ImageView>(R.id.ivSpeedUpPayTips)
            // The icon stays selected while its bubble is open, and the dismiss listener below
            // unselects it however the bubble closes.
            iv_speed_up_pay_tips.isSelected = true
            payTipPopup = TipPopup.createTipPopup(
                anchorView = this.findViewById<ImageView>(R.id.ivSpeedUpPayTips),
                text = LanguageManager.formatContent(tipsKey),
                gravity = Gravity.LEFT,
                xOffset = 2,
                paddingStart = 12,
                paddingEnd = 12,
                paddingTop = 12,
                paddingBottom = 12,
                maxWidth = 240,
                yOffset = 2F,
                textSize = 12F,
                arrowSize = 4F,
                cornerRadius = CustomizeConfigStore.config?.hintBubble?.background?.radius?.toFloat() ?: 10F,
                bgColor = R.color.black_alpha_80,
                textColor = com.landaren.combo.account.R.color.transparent
            ).apply {
                contentView.onClick(CloseQueuePopupAction(this))
                setOnDismissListener {
                    this@QueueDialog.findViewById<ImageView>(R.id.ivSpeedUpPayTips).isSelected = false
                }
            }
        }
        // Runs after layout so that getHitRect returns real bounds. The pay-tips icon's touch area
        // grows by 6 dp on each side, so a 16 dp icon takes taps across 28 dp.
        findViewById<LinearLayout>(R.id.llEnqueueBody).post {
            val rect = Rect()
            findViewById<ImageView>(R.id.ivSpeedUpPayTips).getHitRect(rect)
            rect.top -= 6.dp2px()
            rect.bottom += 6.dp2px()
            rect.left -= 6.dp2px()
            rect.right += 6.dp2px()
            val delegate = TouchDelegate(rect, findViewById<ImageView>(R.id.ivSpeedUpPayTips))
            findViewById<LinearLayout>(R.id.llEnqueueBody).touchDelegate = delegate
        }
    }

    /**
     * Checks for attachment again, because ShowQueuePopupTask and onAttachedToWindow can reach
     * here by other routes. The fold state comes from the popup's priority flag, and the header
     * change is put off by 250 ms while a switch is running.
     */
    private fun bindQueueInfo(queueInfo: DispatchQueueInfo, inFallback: Boolean) {
        val decorView = window?.decorView
        if (decorView?.handler == null) return

        queueInfo.pop_up?.let { popupHeader ->
            isFolded = popupHeader.priorityOpen
            if (isSwitching) {
                // Waiting gives the switching state time to settle before the new header text and
                // animation are applied.
                mainHandler.postDelayed(ShowQueuePopupTask(popupHeader, this), 250L)
            } else {
                updatePopupHeader(popupHeader)
            }
        }

        updateProgressInfo(queueInfo, inFallback)
        updateSpeedUpPanel(queueInfo)
    }

    /**
     * This layout and the other three show methods each make one of four areas visible and hide
     * the rest: the default time text, the single line, the position-and-time pair and the
     * double-line fallback.
     */
    private fun showDoubleLineFallback(
        positionKey: CharSequence,
        positionValue: CharSequence,
        fallbackText: CharSequence,
        showTopMoreInfo: Boolean = false
    ) {
        // A bubble opened from another layout's icon would point at a hidden view, so it is closed
        // when this area is about to appear.
        if (!findViewById<Group>(R.id.groupDoubleLineFallback).isVisible()) {
            waitTimePopup?.let { if (it.isShowing) it.dismiss() }
        }
        findViewById<TextView>(R.id.tvQueueInfoWaitTimeDefault).gone()
        findViewById<Group>(R.id.groupSingle).gone()
        findViewById<Group>(R.id.groupQueueInfo).gone()
        findViewById<Group>(R.id.groupDoubleLineFallback).show()
        findViewById<ImageView>(R.id.iconMoreInfoForDoubleLineFallback).setVisibleOrGone(showTopMoreInfo)
        findViewById<TextView>(R.id.tvDoubleLineFallbackKey).text = positionKey
        findViewById<TextView>(R.id.tvDoubleLineFallbackValue).text = positionValue
        findViewById<TextView>(R.id.tvDoubleLineFallbackDesc).text = fallbackText
    }

    /**
     * Sends the in-line tracking event at most once per transaction number, because
     * QueueManager.queueLog records each transNo that has been reported.
     */
    private fun reportPlayerInLine(queueInfo: DispatchQueueInfo, prePayStatus: Int) {
        if (QueueManager.queueLog.contains(transNo)) return
        val vibrateOnQueueFinish = if (QueueManager.isVibrateOnSuccess) 0 else 1
        val keepScreenOn = if (QueueManager.isKeepScreenOn) 1 else 0
        // Counts as 1 when the node-selection config key is on or the stored preference is true,
        // and that preference is true when never set.
        val autoSelectNode = if (CloudConfig.isKeyEnabled(
                context,
                "cg.key_function_select_node"
            ) ||
            SPUtils.getSharedPreferences()
                .getBoolean("key_auto_select_recommend_checked", true)
        ) {
            1
        } else {
            0
        }
        // Maps the display mode to a tracking code: position+length+time is 3, position+length is
        // 1, position+time is 2, length+time is 4, time only is 5, and any other value is -1.
        val queuedProgressDisplayType = when (queueInfo.queued_progress_display) {
            QueuedProgressDisplayType.POSITION_LENGTH_TIME.value -> 3
            QueuedProgressDisplayType.POSITION_LENGTH.value -> 1
            QueuedProgressDisplayType.POSITION_TIME.value -> 2
            QueuedProgressDisplayType.LENGTH_TIME.value -> 4
            QueuedProgressDisplayType.TIME.value -> 5
            else -> -1
        }
        ActionType.PLAYER_IN_LINE.trackWithBody(TrackPlayerInLine(
                queueInfo.branch_queue_len,
                queueInfo.node_id,
                transNo,
                WalletDataCenter.netValue,
                WalletDataCenter.queueState,
                queueInfo.queue_type,
                queueInfo.queue_length,
                queueInfo.waiting_time_min,
                vibrateOnQueueFinish,
                keepScreenOn,
                autoSelectNode,
                queuedProgressDisplayType,
                line_change = prePayStatus
            )
        )
        QueueManager.queueLog.add(transNo)
    }

    /**
     * queued_progress_display is stored in the info icon's tag so that its click handler can pick
     * the tooltip text. The bubble is closed when this area newly appears or the display mode
     * behind it changes.
     */
    private fun showSingleInfo(
        title: CharSequence,
        value: CharSequence,
        showTopMoreInfo: Boolean = false,
        queued_progress_display: String = "",
    ) {
        if (!findViewById<Group>(R.id.groupSingle).isVisible() ||
            findViewById<ImageView>(R.id.iconMoreInfoForWaitingTimeSingle).tag != queued_progress_display
        ) {
            waitTimePopup?.let { if (it.isShowing) it.dismiss() }
        }
        findViewById<TextView>(R.id.tvQueueInfoWaitTimeDefault).gone()
        findViewById<Group>(R.id.groupSingle).show()
        findViewById<Group>(R.id.groupQueueInfo).gone()
        findViewById<Group>(R.id.groupDoubleLineFallback).gone()

        // 根据队列位置展示区分气泡内容
        findViewById<ImageView>(R.id.iconMoreInfoForWaitingTimeSingle).setVisibleOrGone(showTopMoreInfo)
        findViewById<ImageView>(R.id.iconMoreInfoForWaitingTimeSingle).tag = queued_progress_display
        // A hidden icon cannot anchor a bubble, so an open one is closed.
        if (!showTopMoreInfo) {
            waitTimePopup?.let { if (it.isShowing) it.dismiss() }
        }
        findViewById<TextView>(R.id.tvSingleKey).text = title
        findViewById<TextView>(R.id.tvSingleValue).text = value
    }

    /**
     * Used only by the time-only mode, where every case except a valid, in-range time shows one
     * line of plain text.
     */
    private fun showFallbackTime(fallbackText: CharSequence) {
        val defaultTimeTextView = findViewById<TextView>(R.id.tvQueueInfoWaitTimeDefault)
        if (!defaultTimeTextView.isVisible()) {
            waitTimePopup?.let { if (it.isShowing) it.dismiss() }
        }
        findViewById<TextView>(R.id.tvQueueInfoWaitTimeDefault).show()
        findViewById<Group>(R.id.groupSingle).gone()
        findViewById<Group>(R.id.groupQueueInfo).gone()
        findViewById<Group>(R.id.groupDoubleLineFallback).gone()
        findViewById<TextView>(R.id.tvQueueInfoWaitTimeDefault).text = fallbackText
    }

    /**
     * The info icon appears only when the caller asks for it; only the position+time mode asks,
     * and only when the Box flag is on.
     */
    private fun showPositionAndTime(
        positionKey: CharSequence,
        positionValue: CharSequence,
        timeKey: CharSequence,
        timeValue: CharSequence,
        showTopMoreInfo: Boolean = false
    ) {
        val waitTitle = findViewById<Group>(R.id.groupQueueInfo)
        if (!waitTitle.isVisible()) {
            waitTimePopup?.let { if (it.isShowing) it.dismiss() }
        }
        findViewById<TextView>(R.id.tvQueueInfoWaitTimeDefault).gone()
        findViewById<Group>(R.id.groupSingle).gone()
        findViewById<Group>(R.id.groupQueueInfo).show()
        findViewById<Group>(R.id.groupDoubleLineFallback).gone()
        findViewById<ImageView>(R.id.iconMoreInfoForPosition).setVisibleOrGone(showTopMoreInfo)
        findViewById<TextView>(R.id.tvQueueInfoPositionTitle).text = positionKey
        findViewById<TextView>(R.id.tvQueueInfoPositionContent).text = positionValue
        findViewById<TextView>(R.id.tvQueueInfoWaitTimeTitle).text = timeKey
        findViewById<TextView>(R.id.tvQueueInfoWaitTimeContent).text = timeValue
    }

    /**
     * Unless a switch is running, the base header is reset first. Priority mode uses the VIP title
     * colours and normal mode the normal ones; the keys come from the popup.
     */
    internal fun updatePopupHeader(popupHeader: QueuePopUp) {
        if (!isSwitching) {
            resetHeader()
        }
        if (popupHeader.priorityOpen) {
            findViewById<TextView>(R.id.tvEnqueueDialogTitle).text = LanguageManager.formatContent(popupHeader.titleKey)
            findViewById<TextView>(R.id.tvEnqueueDialogSubTitle).text = LanguageManager.formatContent(popupHeader.subTitleKey)
            findViewById<TextView>(R.id.tvEnqueueDialogTitle).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.text_vip_primary
                )
            )
            findViewById<TextView>(R.id.tvEnqueueDialogSubTitle).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.text_vip_secondary
                )
            )
        } else {
            findViewById<TextView>(R.id.tvEnqueueDialogTitle).text = LanguageManager.formatContent(popupHeader.titleKey)
            findViewById<TextView>(R.id.tvEnqueueDialogTitle).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.text_normal_primary
                )
            )
            findViewById<TextView>(R.id.tvEnqueueDialogSubTitle).text = LanguageManager.formatContent(popupHeader.subTitleKey)
            findViewById<TextView>(R.id.tvEnqueueDialogSubTitle).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.text_normal_secondary
                )
            )
        }
        // These assets are loaded as APNG drawables, not Lottie files.
        val lottieResName = if (popupHeader.priorityOpen) {
            "animation_accelerate_queue.png"
        } else {
            "animation_normal_queue.png"
        }
        // The tag records which asset is loaded, so a later update with the same priority state
        // keeps the running animation instead of starting it again.
        val oldTag = findViewById<ImageView>(R.id.ivSpeedUpQueue)
            .getTag(R.id.tag_loading_lottie_file) as? String ?: ""
        if (!TextUtils.equals(oldTag, lottieResName)) {
            val file = com.github.penfeizhou.animation.loader.AssetStreamLoader(context, lottieResName)
            val lottieDrawable = com.github.penfeizhou.animation.apng.APNGDrawable(file)
            findViewById<ImageView>(R.id.ivSpeedUpQueue).setImageDrawable(lottieDrawable)
            findViewById<ImageView>(R.id.ivSpeedUpQueue)
                .setTag(R.id.tag_loading_lottie_file, lottieResName)
        }
    }

    /**
     * Picks the layout from queued_progress_display and from pair, where the first value is the
     * over-time flag and the second is the waiting time text. In each mode the checks run in
     * order: an empty time, then fallback, then over-time, then the normal time display.
     */
    private fun updateProgressInfo(queueInfo: DispatchQueueInfo, inFallback: Boolean) {
        val pair = queueInfo.getWaitingTimeStr()
        if (queueInfo.queued_progress_display.orEmpty() == QueuedProgressDisplayType.POSITION_TIME.value) {
            // A server-driven Box flag, false by default, that decides whether position+time mode
            // shows its info icon.
            val showTopMore = Box.getBoolean("enqueue_estimated_position_tips_visible", false)
            when {
                pair.second.isEmpty() -> showSingleInfo(
                    LanguageManager.formatContent("enqueue_current_position"),
                    queueInfo.formatRankStr(context, queueInfo.queue_rank.toString()),
                    showTopMore,
                    QueuedProgressDisplayType.POSITION_TIME.value
                )
                inFallback -> showDoubleLineFallback(
                    LanguageManager.formatContent("enqueue_current_position"),
                    queueInfo.formatRankStr(context, queueInfo.queue_rank.toString()),
                    LanguageManager.formatContent("enqueue_content_estimated_time_default"),
                    showTopMore
                )
                pair.first -> showDoubleLineFallback(
                    LanguageManager.formatContent("enqueue_current_position"),
                    queueInfo.formatRankStr(context, queueInfo.queue_rank.toString()),
                    LanguageManager.getStringWithArgs(
                        "enqueue_estimated_over_time_text",
                        arrayOf<Any>(pair.second)
                    ),
                    showTopMore
                )
                else -> showPositionAndTime(
                    LanguageManager.formatContent("enqueue_current_position"),
                    queueInfo.formatRankStr(context, queueInfo.queue_rank.toString()),
                    LanguageManager.formatContent("enqueue_estimated_time"),
                    queueInfo.formatWaitingTimeStr(context, pair.second),
                    showTopMore
                )
            }
        } else if (queueInfo.queued_progress_display.orEmpty() == QueuedProgressDisplayType.LENGTH_TIME.value) {
            when {
                pair.second.isEmpty() -> showSingleInfo(
                    LanguageManager.formatContent("enqueue_total_size"),
                    queueInfo.queue_length.toString()
                )
                inFallback -> showDoubleLineFallback(
                    LanguageManager.formatContent("enqueue_total_size"),
                    queueInfo.queue_length.toString(),
                    LanguageManager.formatContent("enqueue_content_estimated_time_default")
                )
                pair.first -> showDoubleLineFallback(
                    LanguageManager.formatContent("enqueue_total_size"),
                    queueInfo.queue_length.toString(),
                    LanguageManager.getStringWithArgs(
                        "enqueue_estimated_over_time_text",
                        arrayOf<Any>(pair.second)
                    )
                )
                else -> showPositionAndTime(
                    LanguageManager.formatContent("enqueue_total_size"),
                    queueInfo.queue_length.toString(),
                    LanguageManager.formatContent("enqueue_estimated_time"),
                    queueInfo.formatWaitingTimeStr(context, pair.second)
                )
            }
        } else if (queueInfo.queued_progress_display.orEmpty() == QueuedProgressDisplayType.TIME.value) {
            when {
                pair.second.isEmpty() -> showFallbackTime(
                    LanguageManager.formatContent("enqueue_content_estimated_time_is_invalid")
                )
                inFallback -> showFallbackTime(
                    LanguageManager.formatContent("enqueue_content_estimated_time_default")
                )
                pair.first -> showFallbackTime(
                    LanguageManager.getStringWithArgs(
                        "enqueue_estimated_over_time_text",
                        arrayOf<Any>(pair.second)
                    )
                )
                else -> showSingleInfo(
                    LanguageManager.formatContent("enqueue_estimated_time"),
                    queueInfo.formatWaitingTimeStr(context, pair.second),
                    true
                )
            }
        } else if (queueInfo.queued_progress_display.orEmpty() == QueuedProgressDisplayType.POSITION_LENGTH_TIME.value) {
            // Builds rank / length with the separator in gray; for example, rank 5 of 20 reads "5
            // / 20".
            val combined = SpannableStringBuilder(queueInfo.queue_rank.toString()).apply {
                appendMultiSpan(
                    " / ",
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.gray_gray02
                        )
                    )
                )
                append(queueInfo.queue_length.toString())
            }
            when {
                pair.second.isEmpty() -> showSingleInfo(
                    LanguageManager.formatContent("enqueue_current_position"),
                    combined
                )
                inFallback -> showDoubleLineFallback(
                    LanguageManager.formatContent("enqueue_current_position"),
                    combined,
                    LanguageManager.formatContent("enqueue_content_estimated_time_default")
                )
                pair.first -> showDoubleLineFallback(
                    LanguageManager.formatContent("enqueue_current_position"),
                    combined,
                    LanguageManager.getStringWithArgs(
                        "enqueue_estimated_over_time_text",
                        arrayOf<Any>(pair.second)
                    )
                )
                else -> showPositionAndTime(
                    LanguageManager.formatContent("enqueue_current_position"),
                    combined,
                    LanguageManager.formatContent("enqueue_estimated_time"),
                    queueInfo.formatWaitingTimeStr(context, pair.second)
                )
            }
        } else {
            // Any other mode, position+length or unknown, shows only the rank / length line and
            // has no time at all.
            val combined = SpannableStringBuilder(queueInfo.queue_rank.toString()).apply {
                appendMultiSpan(
                    " / ",
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.gray_gray02
                        )
                    )
                )
                append(queueInfo.queue_length.toString())
            }
            findViewById<TextView>(R.id.tvQueueInfoPositionContent).text = combined
            showSingleInfo(
                LanguageManager.formatContent("enqueue_current_position"),
                combined
            )
        }
    }

    /**
     * Chooses the speed-up panel's content from the queue guide type. It resets both guide flags
     * first, so a guide that disappears turns its behaviour off. The status code it computes is
     * tracked and stored on WalletDataCenter.
     */
    private fun updateSpeedUpPanel(queueInfo: DispatchQueueInfo) {
        val hasCard = RemindManager.getWalletInfo()?.cardAvailable() == true
        val hasRealCard = RemindManager.getWalletInfo()?.realCardAvailable() == true
        val hasCoin = RemindManager.getWalletInfo()?.coin?.hasEnoughCoin() == true
        val payFormat = CloudConfig.isKeyEnabled(
            context,
            "cg.key_function_charge"
        )
        payGuideActive = false
        coinSwitchActive = false
        var showPanel = false
        var guidingText: CharSequence = ""
        var descText: CharSequence = ""
        var buttonText: CharSequence = ""
        // Status codes as set below: 0 for no guide, an unknown guide or a pay guide; 3 for
        // switching to a play card; and the starting 2 for switching with coins.
        var status = 2
        if ("v2" == "v2") {
            val guide = queueInfo.queueGuide
            // A missing guide does not match NONE, so it goes on, but it then falls into the
            // unknown-type branch, with status 0 and the panel hidden.
            if (guide?.type != QueueGuideType.QUEUE_GUIDE_NONE.name) {
                // When the charge config key is on, the pay guide is not shown at all, but status
                // is still 0.
                if (payFormat && guide?.type == QueueGuideType.QUEUE_GUIDE_PAY.name) {
                    status = 0
                } else {
                    // The title string takes a brand colour hex and the number 12 as format
                    // arguments and is then parsed as HTML.
                    guidingText = guide?.titleKey?.let {
                        LanguageManager.getStringWithArgs(
                            it,
                            arrayOf<Any>(
                                ContextCompat.getColor(
                                    context,
                                    R.color.text_brand_2
                                ).colorToHex(),
                                12
                            )
                        ).fromHtmlIncludeBody2()
                    } ?: ""
                    descText = guide?.subTitleKey?.let {
                        LanguageManager.formatContent(it)
                    } ?: ""
                    if (guide?.type == QueueGuideType.QUEUE_GUIDE_PAY.name) {
                        buttonText = LanguageManager.formatContent("queue_dialog_speed_up_button")
                        // The pay-tips icon is shown only when the guide has a bubble key to show.
                        if (guide?.bubbleTipsKey.isNullOrEmpty()) {
                            findViewById<ImageView>(R.id.ivSpeedUpPayTips).gone()
                        } else {
                            findViewById<ImageView>(R.id.ivSpeedUpPayTips).show()
                        }
                        payGuideActive = true
                        status = 0
                        showPanel = true
                    } else {
                        buttonText = LanguageManager.formatContent("queue_dialog_switch_queue_button")
                        findViewById<ImageView>(R.id.ivSpeedUpPayTips).gone()
                        when (guide?.type) {
                            QueueGuideType.QUEUE_GUIDE_SWITCH_PLAYCARD.name -> {
                                status = 3
                                showPanel = true
                            }
                            QueueGuideType.QUEUE_GUIDE_SWITCH_COIN.name -> {
                                coinSwitchActive = true
                                showPanel = true
                            }
                            else -> status = 0
                        }
                    }
                }
            } else {
                status = 0
            }
        } else {
            val payGuide = queueInfo.pay_guide
            var payStatus = 0
            if (!payFormat && payGuide?.open == true && !hasRealCard && !hasCoin) {
                guidingText = queueInfo.pay_guide?.titleKey?.let {
                    LanguageManager.getStringWithArgs(
                        it,
                        arrayOf<Any>(
                            ContextCompat.getColor(
                                context,
                                R.color.text_brand_2
                            ).colorToHex(),
                            12
                        )
                    ).fromHtmlIncludeBody2()
                } ?: ""
                descText = queueInfo.pay_guide?.subTitleKey?.let {
                    LanguageManager.formatContent(it)
                } ?: ""
                buttonText = LanguageManager.formatContent("queue_dialog_speed_up_button")
                if (queueInfo.pay_guide?.bubbleTipsKey.isNullOrEmpty()) {
                    findViewById<ImageView>(R.id.ivSpeedUpPayTips).gone()
                } else {
                    findViewById<ImageView>(R.id.ivSpeedUpPayTips).show()
                }
                showPanel = true
                payStatus = 1
            }
            if (showPanel) {
                payGuideActive = true
                status = payStatus
            } else {
                val switchGuide = queueInfo.switchGuide
                if (switchGuide == null || !switchGuide.open) {
                    status = payStatus
                } else {
                    findViewById<ImageView>(R.id.ivSpeedUpPayTips).gone()
                    buttonText = LanguageManager.formatContent("queue_dialog_switch_queue_button")
                    if (hasCard) {
                        guidingText = queueInfo.switchGuide?.passMainTitleKey?.let {
                            LanguageManager.getStringWithArgs(
                                it,
                                arrayOf<Any>(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.text_brand_2
                                    ).colorToHex(),
                                    12
                                )
                            ).fromHtmlIncludeBody2()
                        } ?: ""
                        descText = queueInfo.switchGuide?.passSubtitleKey?.let {
                            LanguageManager.formatContent(it)
                        } ?: ""
                        status = 3
                        showPanel = true
                    } else if (!hasCoin) {
                        status = payStatus
                    } else {
                        guidingText = queueInfo.switchGuide?.coinMainTitleKey?.let {
                            LanguageManager.getStringWithArgs(
                                it,
                                arrayOf<Any>(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.text_brand_2
                                    ).colorToHex(),
                                    12
                                )
                            ).fromHtmlIncludeBody2()
                        } ?: ""
                        descText = queueInfo.switchGuide?.coinSubTileKey?.let {
                            LanguageManager.formatContent(it)
                        } ?: ""
                        coinSwitchActive = true
                        showPanel = true
                    }
                }
            }
        }
        // Only a pay, play-card or coin-switch guide sets showPanel; in every other case the whole
        // panel is hidden.
        if (showPanel) {
            findViewById<ConstraintLayout>(R.id.clSpeedUp).show()
            findViewById<TextView>(R.id.tvSpeedUpGuiding).text = guidingText
            findViewById<TextView>(R.id.tvSpeedUpDesc).text = descText
            findViewById<TextView>(R.id.btnSpeedUp).text = buttonText
        } else {
            findViewById<ConstraintLayout>(R.id.clSpeedUp).gone()
        }
        // Tracking runs on every update, but reportPlayerInLine sends the event only once per
        // transaction.
        reportPlayerInLine(queueInfo, status)
        WalletDataCenter.queueStatus = status
    }

    /**
     * Call this before animateSpeedUpExit. It blocks taps and delays header updates, and it saves
     * the title so that a failed switch can restore it.
     */
    fun showSwitchingState() {
        isSwitching = true
        savedTitle = findViewById<TextView>(R.id.tvEnqueueDialogTitle).text.toString()
        findViewById<TextView>(R.id.tvEnqueueDialogTitle).text = LanguageManager.formatContent("queue_dialog_switching")
    }

    /**
     * Runs again on the main thread when called from elsewhere. On success with delay, the
     * speed-up panel fades out over 300 ms and, 250 ms later, a header animation plays and clears
     * isSwitching when it ends. On success without delay, the header resets at once. On failure,
     * the title comes back and the switch button counts down.
     */
    fun animateSpeedUpExit(isSuccess: Boolean, needDelay: Boolean) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { animateSpeedUpExit(isSuccess, needDelay) }
            return
        }
        if (isSuccess) {
            if (needDelay) {

                mainHandler.postDelayed({
                    SoraLog.verbose("useApng")
                    // The header asset is chosen by the folded state: unfolded uses the fold asset
                    // and folded uses the unfold asset.
                    val lottieResName = if (!isFolded) "animation_pop_head_accelerate_fold.png" else "animation_pop_head_accelerate_unfold.png"
                    val file = com.github.penfeizhou.animation.loader.AssetStreamLoader(context, lottieResName)
                    val lottieDrawable = com.github.penfeizhou.animation.apng.APNGDrawable(file)
                    findViewById<ConstraintLayout>(R.id.clQueueDialogHeader).background = lottieDrawable
                    lottieDrawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {

                        override fun onAnimationStart(drawable: Drawable?) {
                            super.onAnimationStart(drawable)
                        }

                        override fun onAnimationEnd(drawable: Drawable?) {
                            super.onAnimationEnd(drawable)
                            // The switching lock lasts until the header animation has finished.
                            isSwitching = false
                        }
                    })
                }, 250L)

                // The DISAPPEARING animator fades alpha from 1 to 0 over the transition's
                // duration, which is 300 ms after setDuration.
                val layoutTransition = LayoutTransition().apply {
                    setDuration(300L)
                    val scaleY =
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.0f)
                    val alpha =
                        PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.0f)
                    val disappearAnimator =
                        ObjectAnimator.ofFloat(null, View.ALPHA, 1.0f, 0.0f).apply {
                            duration = getDuration(LayoutTransition.DISAPPEARING)
                        }
                    Log.i(
                        "QUEUE_ANIM",
                        "disappearing " + disappearAnimator.hashCode()
                    )
                    setAnimator(LayoutTransition.DISAPPEARING, disappearAnimator)
                }
                // The transition must be installed on the body before clSpeedUp is hidden below,
                // or the panel would vanish without fading.
                findViewById<LinearLayout>(R.id.llEnqueueBody).layoutTransition =
                    layoutTransition
                val disappearingAnim = layoutTransition
                    .getAnimator(LayoutTransition.DISAPPEARING)
                disappearingAnim.addListener(QueueAnimationListener())
                findViewById<ConstraintLayout>(R.id.clSpeedUp).gone()
            } else {
                resetHeader()
                isSwitching = false
            }
        } else {
            // The failure path restores the saved title and clears the switching lock at once.
            startSwitchCountdown()
            findViewById<TextView>(R.id.tvEnqueueDialogTitle).text = savedTitle
            savedTitle = ""
            isSwitching = false
        }
    }

    /**
     * Disables the switch button for 3 seconds. The label starts at (3s), a 1-second interval that
     * takes three ticks (0, 1, 2) shows (2s), (1s) and (0s), and completion re-enables the button
     * and restores the plain label straight after the last tick. This never happens while the pay
     * guide is shown.
     */
    private fun startSwitchCountdown() {
        if (payGuideActive) return
        val btnText = LanguageManager.formatContent("queue_dialog_switch_queue_button")
        findViewById<TextView>(R.id.btnSpeedUp).apply {
            isEnabled = false
            this.setBackgroundResource(R.drawable.btn_guide_accelerate_disable)
            text = "$btnText(3s)"
        }
        io.reactivex.Observable.interval(1L, 1L, TimeUnit.SECONDS)
            .take(3L)
            .applySchedulers()
            .doOnComplete {
                findViewById<TextView>(R.id.btnSpeedUp).apply {
                    isEnabled = true
                    text = btnText
                    this.setBackgroundResource(R.drawable.btn_guide_accelerate_default)
                }
            }
            .doOnNext { t ->
                val countdown = 2 - t
                findViewById<TextView>(R.id.btnSpeedUp).text = "$btnText($countdown" + "s)"
            }
            .subscribe()
    }

    /**
     * Opens a bubble at the given icon, or closes the one already open. While a switch is running
     * it shows a toast instead.
     */
    internal fun showTipBubble(view: View, tipStr: CharSequence) {
        if (isSwitching) {
            showToast(LanguageManager.formatContent("toast_queue_now_is_switching").toString())
            return
        }
        if (waitTimePopup?.isShowing == true) {
            waitTimePopup?.dismiss()
            return
        }
        val popup = TipPopup.createTipPopup(
            anchorView = view,
            text = tipStr,
            gravity = Gravity.LEFT,
            paddingStart = 12,
            paddingEnd = 12,
            paddingTop = 12,
            paddingBottom = 12,
            maxWidth = 240,
            yOffset = 1F,
            textSize = 12F,
            arrowSize = 4F,
            cornerRadius = CustomizeConfigStore.config?.hintBubble?.background?.radius?.toFloat() ?: 10F,
            bgColor = R.color.black_alpha_80,
            textColor = com.landaren.combo.account.R.color.transparent
        )
        // Tapping the bubble itself closes it.
        popup.contentView.onClick(ClosePopupAction(popup))
        waitTimePopup = popup
    }

    /**
     * Builds and shows a non-cancelable prompt. Cancel closes only the prompt, while confirm
     * closes it, runs quitCallback and then dismisses this dialog.
     */
    private fun buildExitDialog(
        activity: Activity,
        useTime: Long,
        quitCallback: () -> Unit
    ): MessageRemarkDialog {
        val dialog = MessageRemarkDialog(activity)
        dialog.title = LanguageManager.formatContent("comm_dialog_title_tip")
        dialog.setMessage(LanguageManager.formatContent("zennorio_queue_exit_tip"))
        dialog.negativeText = LanguageManager.formatContent("action_speed_up_cancel")
        dialog.positiveText = LanguageManager.formatContent("action_confirm_exit")
        dialog.setOutsideCancelable(false)
        dialog.setNegativeAction(DismissQueueDialogAction(dialog))
        dialog.setPositiveAction(ConfirmQueueAction(dialog, this, useTime, quitCallback))
        dialog.show()
        return dialog
    }

    /**
     * Also closes the bubbles and the exit prompt, which are separate windows and would otherwise
     * stay on screen.
     */
    override fun dismiss() {
        super.dismiss()
        waitTimePopup?.dismiss()
        payTipPopup?.dismiss()
        exitDialog?.dismiss()
    }

    /**
     * Any touch on the dialog closes open bubbles before the event reaches its views.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (waitTimePopup?.isShowing == true) {
            waitTimePopup?.dismiss()
        }
        if (payTipPopup?.isShowing == true) {
            payTipPopup?.dismiss()
        }
        return super.dispatchTouchEvent(ev)
    }
}

/**
 * Posted by bindQueueInfo during a switch, so that the header update runs 250 ms later on the main
 * handler.
 */
private class ShowQueuePopupTask(
    private val popupHeader: QueuePopUp,
    private val dialog: QueueDialog
) : Runnable {

    override fun run() {
        dialog.updatePopupHeader(popupHeader)
    }
}

/**
 * Click action for the position and double-line info icons; it always shows the position
 * description tooltip.
 */
private class WaitingTooltipAction(
    private val view: ImageView,
    private val dialog: QueueDialog
) : () -> Unit {

    override fun invoke() {
        dialog.showTipBubble(
            view,
            LanguageManager.formatContent("queue_dialog_waiting_position_description_tooltip")
        )
    }
}

/**
 * Closes the waiting-time bubble when the bubble's own content is tapped.
 */
private class ClosePopupAction(
    private val popup: PopupWindow
) : () -> Unit {

    override fun invoke() {
        popup.dismiss()
    }
}

/**
 * Closes the pay-tips bubble when its content is tapped; the bubble's dismiss listener then
 * unselects the icon.
 */
private class CloseQueuePopupAction(
    private val popup: PopupWindow
) : () -> Unit {

    override fun invoke() {
        popup.dismiss()
    }
}

/**
 * Cancel action of the exit prompt; the queue keeps going.
 */
private class DismissQueueDialogAction(
    private val dialog: MessageRemarkDialog
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}

/**
 * Confirm action of the exit prompt: the prompt closes first, then the quit callback runs, then
 * the queue dialog closes.
 */
private class ConfirmQueueAction(
    private val dialog: MessageRemarkDialog,
    private val queueDialog: QueueDialog,
    private val useTime: Long,
    private val quitCallback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        quitCallback.invoke()
        queueDialog.dismiss()
    }
}

private class QueueAnimationListener : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
