/*
 * Drives a floating queue widget, shown through the shared presenter from HelperManager, while a
 * game launch waits in a dispatch queue. enqueue sets everything up: it configures the helper,
 * registers forever-observers on QueueManager's LiveData to rebind queue text, subscribes to two
 * EventBus events, and adds a foreground listener. A countdown built with RxJava keeps its state
 * in this object in queuing, queueWaitSeconds and countdownDisposable. The countdown is stopped
 * when the app goes to the background. On return to the foreground it is resumed, finished or
 * declared expired based on lastBackgroundTime. The object also shows a tooltip popup next to the
 * widget, with a bitmap background whose arrow points at it, and builds the styled rank and
 * waiting-time texts.
 */
package app.zennorio.enqueue

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.config3.NoOpReportHook
import app.config4.CustomizeConfigStore
import app.dialog.DialogMarker
import com.petterp.floatingx.view.FloatingView
import com.petterp.floatingx.view.FloatingViewHolder
import app.language.LanguageManager
import app.launch2.LaunchCmdBuilder
import app.util.EventBus
import app.util.FontApplier
import app.util.ForegroundTracker
import utils.applySchedulers
import utils.dp2px
import utils.getApplication
import app.util.getMainHandler
import utils.gone
import utils.setSpansForStr
import utils.show
import utils.sp2px
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.bean.QueuedProgressDisplayType
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import sdk.HelperManager
import java.util.concurrent.TimeUnit

object QueueFloatingManager {
    /**
     * Also the starting value of thresholdSeconds, so with the default the expiry check in
     * onForeground compares against 15 - 45.
     */
    const val DEFAULT_WAIT_SECONDS = 15L  // 默认倒计时秒数
    /**
     * Written only by onBackground while queuing and the widget is showing; while it is 0L,
     * onForeground returns without any check.
     */
    var lastBackgroundTime: Long = 0  // 最近一次切到后台的时间
    private var launchInfo: LaunchInfo? = null
    /**
     * Stored by enqueue. onForeground calls it with (false, 3, null) when the queue is judged
     * expired, or (true, 2, dispatchResp) when the remaining time has run out.
     */
    var enqueueCallback: ((Boolean, Int, DispatchResp?) -> Unit)? = null
    /**
     * Set true by startCountdown and cleared by both terminal branches of onForeground; both
     * listener callbacks do nothing while it is false.
     */
    var queuing = false // 是否处于排队中
    /**
     * Set by startCountdown to the tick count it was given; onForeground subtracts the whole
     * seconds spent in the background from it.
     */
    var queueWaitSeconds = DEFAULT_WAIT_SECONDS  // 当前倒计时的秒数
    var thresholdSeconds = DEFAULT_WAIT_SECONDS  // 回到前台时判断排队是否失效所用的秒数
    /**
     * Both event subscriptions are disposed before they are replaced in enqueue, so repeated
     * enqueue calls leave one live subscription each.
     */
    private var queueEventDisposable: Disposable? = null
    private var floatingEventDisposable: Disposable? = null
    /**
     * Last response passed to handleDispatch; it is forwarded to enqueueCallback when onForeground
     * finds the time has run out.
     */
    private var dispatchResp: DispatchResp? = null
    /**
     * Kept so enqueue can remove the previous observeForever registration first. observeForever
     * has no lifecycle owner, so without removal every enqueue call would stack another observer.
     */
    private var queueInfoObserver: Observer<DispatchQueueInfo?>? = null
    private var queueingObserver: Observer<Any?>? = null

    /**
     * The running countdown, stored by callers of startCountdown. stopCountdown disposes it and
     * sets it to null.
     */
    var countdownDisposable: Disposable? = null
    /**
     * Only one tip popup and its auto-dismiss timer are kept; showTipAt tears both down before
     * creating new ones.
     */
    private var tipPopup: PopupWindow? = null
    private var tipDismissDisposable: Disposable? = null

    /**
     * Shared by every createTipBackground call, which overwrites its color, style and stroke width
     * before each draw.
     */
    val paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }

    // 显示排队悬浮窗
    fun showFloating(context: Context, initQueueInfo: DispatchQueueInfo?, quitCallback: () -> Unit) {
        // The callback is kept so quitQueue can hand it to the queue dialog. The widget is then
        // shown and its state listener replaced with one built from the initial queue info.
        this.quitCallback = quitCallback
        HelperManager.getSharedPresenter()?.show()
        HelperManager.getSharedPresenter()?.setStateListener(EnqueueEnterBinder(context, initQueueInfo))
    }

    /**
     * Reset to a no-op by quitQueue right after being handed on, so a later dialog does not
     * receive a stale callback.
     */
    var quitCallback: () -> Unit = {}  // 退出排队时的回调

    fun quitQueue(context: Context, launchInfo: LaunchInfo, queueInfo: DispatchQueueInfo?) {
        // Passes the current callback before the reset below; swapping the two lines would give
        // the dialog the no-op.
        QueueManager.showQueueDialog(context, launchInfo, queueInfo, quitCallback)
        this.quitCallback = {}

        HelperManager.getSharedPresenter()?.hide()
    }

    /**
     * 排队悬浮窗展示时，延迟 delay 毫秒（不大于 0 则立即）执行检查
     */
    fun scheduleCheck(delay: Long) {
        // The check is a click on the presenter's root view. A delay above zero posts it to the
        // main handler, and the posted runnable does not re-test isQueueShowing when it runs; zero
        // or less clicks synchronously on the caller's thread.
        if (isQueueShowing()) {
            val enterClickRunnable = Runnable {
                HelperManager.getSharedPresenter()?.getView()?.performClick()
            }
            if (delay > 0) {
                getMainHandler().postDelayed(enterClickRunnable, delay)
            } else {
                enterClickRunnable.run()
            }
        }
    }

    fun showTip(tip: String) {
        // Returns when there is no presenter as well as when it is not showing, because null !=
        // true.
        val presenterVal = HelperManager.getSharedPresenter()
        if (presenterVal?.isShowing() != true) {
            return
        }
        (HelperManager.getSharedPresenter()?.getView() as? FloatingView)?.let { floatingView ->
            floatingView.runOnView(false) {
                showTipAt(tip, floatingView)
            }
        }
    }

    fun showTipAt(tip: String, floatingView: FloatingView) {
        // 1. 提前销毁之前的弹窗
        tipPopup?.run { if (isShowing) dismiss() }
        tipDismissDisposable?.run { if (!isDisposed) dispose() }
        // 2. 创建一个 TextView
        val tvLabel = TextView(floatingView.context)
        tvLabel.setTextColor(Color.WHITE)
        // The size is given in pixels from sp2px, so the label size follows the sp conversion.
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(12).toFloat())
        FontApplier.instance.applyFont(tvLabel)
        tvLabel.text = tip
        // 3. 计算位置
        val offsets = IntArray(2)
        // Screen coordinates of the widget's top-left corner; every branch below derives the popup
        // position from them.
        floatingView.getLocationOnScreen(offsets)
        // Only element 0 is used, as the right edge that clamps the tip in the above/below
        // layouts.
        val rootPosition = floatingView.getRootPosition()
        // 提示相对悬浮窗的位置：0 右侧，1 下方，2 左侧，3 上方
        val arrowDirection = floatingView.arrowDirection()
        // Each case adds a few extra dp on the side facing the widget, leaving room for the 4dp
        // arrow that createTipBackground cuts into that side; for example, direction 0 uses 18dp
        // on the left against 15dp on the right. Other values leave the default padding.
        when (arrowDirection) {
            0 -> {
                tvLabel.setPadding(dp2px(18), dp2px(10), dp2px(15), dp2px(10))
            }
            1 -> {
                tvLabel.setPadding(dp2px(15), dp2px(14), dp2px(15), dp2px(10))
            }
            2 -> {
                tvLabel.setPadding(dp2px(15), dp2px(10), dp2px(18), dp2px(10))
            }
            3 -> {
                tvLabel.setPadding(dp2px(15), dp2px(10), dp2px(15), dp2px(13))
            }
        }
        // Measuring before any window exists gives measuredWidth and measuredHeight: at most 280dp
        // wide, with unbounded height. These size the popup, position it and size the background
        // bitmap.
        tvLabel.measure(
            View.MeasureSpec.makeMeasureSpec(dp2px(280), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val spaceOffset = dp2px(10)
        // Example for direction 0: with the widget at (100, 500), size 60x60 and a 200x40 label,
        // the tip goes to x = 100 + 60 + 10 = 170 and y = 500 + 30 - 20 = 510, vertically centred
        // on the widget.
        val location = when (arrowDirection) {
            0 -> {
                // 右侧
                intArrayOf(
                    offsets[0] + floatingView.width + spaceOffset,
                    offsets[1] + floatingView.height / 2 - tvLabel.measuredHeight / 2
                )
            }
            2 -> {
                // 左侧
                intArrayOf(
                    offsets[0] - tvLabel.measuredWidth - spaceOffset,
                    offsets[1] + floatingView.height / 2 - tvLabel.measuredHeight / 2
                )
            }
            1, 3 -> {
                // 下方或上方
                var left = offsets[0] + floatingView.width / 2 - tvLabel.measuredWidth / 2
                if (left < 0) {
                    left = 0
                } else if (left + tvLabel.measuredWidth > rootPosition[0]) {
                    left = rootPosition[0] - tvLabel.measuredWidth
                }
                val top = if (arrowDirection == 1) {
                    offsets[1] + floatingView.height + spaceOffset
                } else {
                    offsets[1] - tvLabel.measuredHeight - spaceOffset
                }
                intArrayOf(
                    left,
                    top
                )
            }
            else -> { // 右侧
                // Any direction outside 0..3 is placed like the right side, but it gets no arrow
                // padding and createTipBackground draws no arrow for it.
                intArrayOf(
                    offsets[0] + floatingView.width + spaceOffset,
                    offsets[1] + floatingView.height / 2 - tvLabel.measuredHeight / 2
                )
            }
        }
        // The last argument is the widget's horizontal centre measured from the tip's left edge,
        // so the top or bottom arrow still points at the widget after clamping. In the example
        // above: 30 - 0 = 30. Directions 0 and 2 ignore it.
        tvLabel.background = createTipBackground(
            tvLabel.context,
            tvLabel.measuredWidth,
            tvLabel.measuredHeight,
            arrowDirection, (offsets[0] + floatingView.width / 2 - location[0]).toFloat()
        )
        // The popup is sized exactly to the measured label and created focusable.
        tipPopup = PopupWindow(
            tvLabel, tvLabel.measuredWidth, tvLabel.measuredHeight, true
        )
        tipPopup?.let {
            // Turning clipping off lets the popup sit at the computed coordinates even when they
            // extend past the screen edges.
            it.isClippingEnabled = false
            it.showAtLocation(floatingView, Gravity.NO_GRAVITY, location[0], location[1])
            // 5 秒后关闭提示
            tipDismissDisposable = Observable.timer(5, TimeUnit.SECONDS)
                .applySchedulers()
                .subscribe({
                    // Both the success and the error path of the 5-second timer close the tip, so
                    // it never stays up because the timer failed.
                    dismissTip()
                }, {
                    dismissTip()
                })
        }
    }

    /**
     * 关闭排队悬浮窗，可同时移除前后台监听
     */
    fun dismissQueueView(checkShowing: Boolean, removeListener: Boolean = false) {
        // With checkShowing the presenter is cancelled only while it is showing; without it, it is
        // cancelled whenever a helper exists. The foreground listener is removed only when asked,
        // and the dismissals inside onForeground and the event subscriptions keep it registered.
        if (checkShowing) {
            if (HelperManager.hasHelper() && HelperManager.getSharedPresenter()?.isShowing() == true) {
                HelperManager.getSharedPresenter()?.cancel()
            }
        } else {
            if (HelperManager.hasHelper()) {
                HelperManager.getSharedPresenter()?.cancel()
            }
        }
        if (removeListener) {
            ForegroundTracker.instance.removeListener(foregroundListener)
        }
    }

    /**
     * Only hides the popup and leaves tipDismissDisposable running; calling this again is harmless
     * because of the isShowing test.
     */
    fun dismissTip() {
        tipPopup?.run { if (isShowing) dismiss() }
    }

    fun handleDispatch(context: Context, dispatchResp: DispatchResp) {
        // Kept for the completed case in onForeground.
        this.dispatchResp = dispatchResp
        // 刷新queueinfo
        HelperManager.getSharedPresenter()?.getView()?.post {
            HelperManager.getSharedPresenter()?.getView()?.findViewById<View>(R.id.tvFloatingEnqueueEnterGame)?.performClick()
        }
        HelperManager.getSharedPresenter()?.setStateListener(FloatingEnqueueBinder(context, dispatchResp))
    }

    /**
     * The localized sentence has rankStr inserted, and then setSpansForStr gives the rank text the
     * brand color and bold. Example: rank "12" yields the template text with "12" highlighted.
     */
    fun buildRankText(context: Context, rankStr: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder(
            LanguageManager.getStringWithArgs(
                "span_current_rank_in_queue",
                arrayOf(rankStr)
            )
        )
        builder.setSpansForStr(
            rankStr, ForegroundColorSpan(
                ContextCompat.getColor(
                    context, R.color.text_brand_2
                )
            ),
            StyleSpan(Typeface.BOLD)
        )
        return builder
    }

    fun buildWaitingTimeText(context: Context, waitingTimeStr: String): SpannableStringBuilder {
        val spannableString = SpannableStringBuilder(waitingTimeStr)
        // SPAN_INCLUSIVE_EXCLUSIVE has an exclusive end, so the unit appended below stays
        // uncolored. Example: ">5" becomes ">5 " plus the unit, with only ">5" in brand color.
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_brand_2)),
            0,
            waitingTimeStr.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.append(" " + LanguageManager.getString("enqueue_estimated_time_min"))
        return spannableString
    }

    fun isQueueShowing(): Boolean {
        // Both tests are needed: a presenter that is showing without a helper still counts as not
        // showing.
        return HelperManager.hasHelper() && HelperManager.getSharedPresenter()?.isShowing() == true
    }

    // 更新悬浮窗中的排队信息
    fun bindQueueInfo(
        context: Context, fxViewHolder: FloatingViewHolder, fallbackForFloating: Boolean,
        queueInfoForFloating: DispatchQueueInfo? = null
    ) {
        // 先从缓存取 View，取不到再查找并缓存
        val cachedTitle = fxViewHolder.views[R.id.tvFloatingEnqueueTitle]
        // View lookups go through the holder's views map first. A found view is cached only when
        // it is non-null, so a missing view is searched for again on each bind.
        val tvTitle = if (cachedTitle == null) {
            val foundTitle = fxViewHolder.containerView.findViewById<View>(R.id.tvFloatingEnqueueTitle)
            if (foundTitle != null) {
                fxViewHolder.views[R.id.tvFloatingEnqueueTitle] = foundTitle
            }
            foundTitle as? TextView
        } else {
            cachedTitle as? TextView
        }
        // 1. 更新排队标题
        tvTitle?.text = LanguageManager.getString("queue_queuing")
        // 2. 更新排队展示内容
        val cachedContent = fxViewHolder.views[R.id.tvFloatingEnqueueContent]
        val tvContent = if (cachedContent == null) {
            val foundContent = fxViewHolder.containerView.findViewById<View>(R.id.tvFloatingEnqueueContent)
            if (foundContent != null) {
                fxViewHolder.views[R.id.tvFloatingEnqueueContent] = foundContent
            }
            foundContent as? TextView
        } else {
            cachedContent as? TextView
        }
        // Any display value that contains "TIME" hides the content when fallbackForFloating is
        // set. The title has already been updated above, so only the content line is affected.
        if (queueInfoForFloating?.queued_progress_display != null) {
            val queued_progress_display = queueInfoForFloating.queued_progress_display
            if (queued_progress_display != null && queued_progress_display.contains("TIME") && fallbackForFloating) {
                tvContent?.gone()
                return
            }
        }
        // 获取排队信息
        val queuePrintableTime = queueInfoForFloating?.getWaitingTimeStr()
        // 排队显示策略
        val queueProgressDisplay = queueInfoForFloating?.queued_progress_display
        // Modes that include the position fall back to the rank text when no time string exists.
        // The time-only modes LENGTH_TIME and TIME hide the content instead. Any other or null
        // mode shows the rank, or hides the line if there is no queue info.
        when (queueProgressDisplay) {
            QueuedProgressDisplayType.POSITION_LENGTH.value -> {
                tvContent?.show()
                val rankStr = queueInfoForFloating!!.queue_rank.toString()
                tvContent?.text = buildRankText(context, rankStr)
            }
            QueuedProgressDisplayType.POSITION_TIME.value -> {
                tvContent?.show()
                // Example: second "" or null shows the rank; second "3" with first true shows ">3"
                // plus the unit.
                if (queuePrintableTime?.second.isNullOrEmpty()) {
                    val rankStr = queueInfoForFloating!!.queue_rank.toString()
                    tvContent?.text = buildRankText(context, rankStr)
                } else {
                    if (queuePrintableTime?.first == true) {
                        // 大于
                        tvContent?.text = buildWaitingTimeText(
                            context,
                            ">" + queuePrintableTime.second
                        )
                    } else {
                        tvContent?.text = buildWaitingTimeText(context, queuePrintableTime?.second ?: "")
                    }

                }
            }
            // Same logic as TIME: no time string hides the line, and show() is called only once
            // there is text to display.
            QueuedProgressDisplayType.LENGTH_TIME.value -> {
                if (queuePrintableTime?.second.isNullOrEmpty()) {
                    tvContent?.gone()
                } else {
                    if (queuePrintableTime?.first == true) {
                        tvContent?.show()
                        tvContent?.text = buildWaitingTimeText(context, ">" + queuePrintableTime.second)
                    } else {
                        tvContent?.show()
                        tvContent?.text = buildWaitingTimeText(context, queuePrintableTime?.second ?: "")
                    }
                }
            }
            QueuedProgressDisplayType.TIME.value -> {
                if (queuePrintableTime?.second.isNullOrEmpty()) {
                    tvContent?.gone()
                } else {
                    if (queuePrintableTime?.first == true) {
                        tvContent?.show()
                        tvContent?.text = buildWaitingTimeText(context, ">" + queuePrintableTime.second)
                    } else {
                        tvContent?.show()
                        tvContent?.text = buildWaitingTimeText(context, queuePrintableTime?.second ?: "")
                    }
                }
            }
            QueuedProgressDisplayType.POSITION_LENGTH_TIME.value -> {
                tvContent?.show()
                if (queuePrintableTime?.second.isNullOrEmpty()) {
                    val rankStr = queueInfoForFloating!!.queue_rank.toString()
                    tvContent?.text = buildRankText(context, rankStr)
                } else {
                    if (queuePrintableTime?.first == true) {
                        tvContent?.text = buildWaitingTimeText(context, ">" + queuePrintableTime.second)
                    } else {
                        tvContent?.text = buildWaitingTimeText(context, queuePrintableTime?.second ?: "")
                    }

                }
            }
            else -> {
                // Reached for a null display mode too, so a queue info without a mode still shows
                // its rank.
                if (queueInfoForFloating == null) {
                    tvContent?.gone()
                } else {
                    tvContent?.show()
                    // 展示排队
                    val rankStr = queueInfoForFloating.queue_rank.toString()
                    tvContent?.text = buildRankText(context, rankStr)
                }
            }
        }
    }

    // 开始排队倒计时
    fun startCountdown(
        times: Long,
        viewHolder: FloatingViewHolder?,
        dispatchResp: DispatchResp?
    ): Disposable {
        // take(times) emits exactly times ticks, one per second on the main thread, and then
        // completes. The tagger runs on subscribe, the consumer on each tick, and
        // EnqueueResultRunnable only on completion, so disposing through stopCountdown never fires
        // the result. Example: 15 gives ticks 0..14 and completes at about 15s. The caller must
        // store the result.
        queuing = true
        queueWaitSeconds = times
        // 以 1 秒为间隔计时
        val disposable = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .take(times)
            .doOnSubscribe(EnterGameCountdownTagger(viewHolder, times))
            .doOnDispose { }
            .doOnComplete(EnqueueResultRunnable(dispatchResp))
            .doOnNext(EnterGameCountdownConsumer(viewHolder, times))
            .subscribe()
        return disposable
    }

    private fun stopCountdown() {
        // Disposing ends the interval without completion, so the countdown is paused and not
        // finished.
        countdownDisposable?.dispose()
        countdownDisposable = null
        LaunchCmdBuilder.playing = true
    }

    /**
     * Public entry point for the private stop, with the same effect on LaunchCmdBuilder.playing.
     */
    fun stopCountdownFromListener() = stopCountdown()

    /**
     * The outline is a rounded rectangle inset by the stroke width and shortened by arrowHeight on
     * the side facing the widget, plus a triangle filling that strip. It is drawn into a new width
     * x height bitmap as a fill and then a brand-colored 1dp stroke.
     */
    fun createTipBackground(context: Context, width: Int, height: Int, arrowDirection: Int, arrowPos: Float): Drawable {
        val arrowWidth = dp2px(8).toFloat()  // 箭头宽度
        val arrowHeight = dp2px(4).toFloat()   // 箭头高度
        val strokeWith = dp2px(1).toFloat()
        val path = Path()
        // The corner radius comes from the first configured value, falling back to 10dp.
        val radiusDp =
            CustomizeConfigStore.instance.config?.tip?.background?.radius?.firstOrNull() ?: 10
        val radius = dp2px(radiusDp).toFloat()
        when (arrowDirection) {
            0 -> {
                // 创建一个圆角矩形作为背景
                val rectF = RectF(arrowHeight + strokeWith, strokeWith, width - strokeWith, height - strokeWith)
                path.addRoundRect(rectF, radius, radius, Path.Direction.CW)
                // 绘制左侧三角箭头
                val trianglePath = Path()
                // Example with height 40, arrowWidth 8 and arrowHeight 4: the base runs from (4+s,
                // 24) to (4+s, 16) and the tip sits at (s, 20). height / 2 is integer division, so
                // odd heights put the tip half a pixel high.
                trianglePath.moveTo(arrowHeight + strokeWith, height / 2 + arrowWidth / 2)
                trianglePath.rLineTo(-arrowHeight, -arrowWidth / 2)
                trianglePath.rLineTo(arrowHeight, -arrowWidth / 2)
                trianglePath.close()
                // 合并路径
                path.op(trianglePath, Path.Op.XOR)
            }
            2 -> {
                // 创建一个圆角矩形作为背景
                val rectF = RectF(strokeWith, strokeWith, width - strokeWith - arrowHeight, height - strokeWith)
                path.addRoundRect(rectF, radius, radius, Path.Direction.CW)
                // 绘制右侧三角箭头
                val trianglePath = Path()
                trianglePath.moveTo(width - strokeWith - arrowHeight, height / 2 - arrowWidth / 2)
                trianglePath.rLineTo(arrowHeight, arrowWidth / 2)
                trianglePath.rLineTo(-arrowHeight, arrowWidth / 2)
                trianglePath.close()
                // 合并路径
                path.op(trianglePath, Path.Op.XOR)
            }
            1 -> {
                // 创建一个圆角矩形作为背景
                val rectF = RectF(strokeWith, strokeWith + arrowHeight, width - strokeWith, height - strokeWith)
                path.addRoundRect(rectF, radius, radius, Path.Direction.CW)
                // 绘制上方三角箭头
                val trianglePath = Path()
                // The base lies on the rectangle's top edge centred at arrowPos, and the tip
                // reaches up to y = strokeWith.
                trianglePath.moveTo(arrowPos - arrowWidth / 2, strokeWith + arrowHeight)
                trianglePath.rLineTo(arrowWidth / 2, -arrowHeight)
                trianglePath.rLineTo(arrowWidth / 2, arrowHeight)
                trianglePath.close()
                // 合并路径
                path.op(trianglePath, Path.Op.XOR)
            }
            3 -> {
                // 创建一个圆角矩形作为背景
                val rectF = RectF(strokeWith, strokeWith, width - strokeWith, height - strokeWith - arrowHeight)
                path.addRoundRect(rectF, radius, radius, Path.Direction.CW)
                // 绘制底部三角箭头
                val trianglePath = Path()
                // Mirror of the top arrow: the base is on the bottom edge at arrowPos and the tip
                // points down to height - strokeWith.
                trianglePath.moveTo(arrowPos + arrowWidth / 2, height - strokeWith - arrowHeight)
                trianglePath.rLineTo(-arrowWidth / 2, arrowHeight)
                trianglePath.rLineTo(-arrowWidth / 2, -arrowHeight)
                trianglePath.close()
                // 合并路径
                path.op(trianglePath, Path.Op.XOR)
            }
        }
        path.close()
        // Passing display metrics sets the bitmap density. createBitmap rejects zero sizes, so
        // width and height must be positive; here they come from the measured label.
        val bitmap = Bitmap.createBitmap(
            getApplication().resources.displayMetrics, width, height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // 填充背景颜色
        val bgSolid = CustomizeConfigStore.instance.config?.tip?.background?.solid
        // Any exception from parsing, including one from a missing or malformed configured color,
        // falls back to the resource color.
        val bgSolidColor = try {
            Color.parseColor(bgSolid)
        } catch (exception: Exception) {
            ContextCompat.getColor(context, R.color.black_alpha_60)
        }
        paint.color = bgSolidColor
        paint.style = Paint.Style.FILL
        // The 1dp stroke is centred on the path, which is inset by 1dp, so the whole stroke stays
        // inside the bitmap.
        canvas.drawPath(path, paint)
        // 绘制描边
        paint.color = ContextCompat.getColor(context, R.color.text_brand_2)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = dp2px(1).toFloat()
        canvas.drawPath(path, paint)
        return BitmapDrawable(context.resources, bitmap)
    }

    /**
     * Added by enqueue and removed only through dismissQueueView(removeListener = true).
     */
    private var foregroundListener = object : ForegroundTracker.ForegroundListener {
        override fun onForeground() {
            if (queuing && isQueueShowing()) {
                if (lastBackgroundTime == 0L) {
                    return
                }
                // Integer division drops partial seconds, so 2.9s away counts as 2.
                val spendSeconds = (System.currentTimeMillis() - lastBackgroundTime) / 1000
                val passedTime = queueWaitSeconds - spendSeconds // 剩余时间
                val XiangqianSeconds = thresholdSeconds - 45 // 对于15s则是-30
                // With the default threshold of 15 and queueWaitSeconds 15: 50s away gives -35 <
                // -30, so the queue expired; 20s away gives -5, so it is finished; 6s away gives
                // 9, so counting resumes for 9 ticks. The expiry test must come first because
                // every expired value is also <= 0.
                if (passedTime < XiangqianSeconds) {
                    // 排队已失效
                    queuing = false
                    // Only the expired path clears playing; stopCountdown set it to true when the
                    // app went to the background.
                    LaunchCmdBuilder.playing = false
                    QueueManager.isQueueEnabled = false
                    dismissQueueView(false)

                    enqueueCallback?.invoke(false, 3, null)
                } else if (passedTime <= 0) {
                    // 排队结束了
                    queuing = false
                    QueueManager.isQueueEnabled = false
                    dismissQueueView(false)

                    enqueueCallback?.invoke(true, 2, dispatchResp)
                } else {
                    // 继续倒计时
                    countdownDisposable = startCountdown(
                        passedTime,
                        HelperManager.getSharedPresenter()?.getState(),
                        dispatchResp
                    )
                }
            }
        }

        override fun onBackground() {
            if (queuing && HelperManager.getSharedPresenter()?.isShowing() == true) {
                // Recorded only together with stopping the countdown, so a resume always has a
                // matching timestamp.
                lastBackgroundTime = System.currentTimeMillis()
                // 暂停倒计时
                stopCountdown()
            }
        }
    }

    @SuppressLint("CheckResult")
    fun enqueue(
        context: Context, launchInfo: LaunchInfo,
        initQueueInfo: DispatchQueueInfo,
        enqueueCallback: (Boolean, Int, DispatchResp?) -> Unit
    ) {
        // When this config key is enabled, the widget is cancelled and none of the state,
        // observers or listeners below are set up.
        val hasNewsQueue = CloudConfig.instance.isKeyEnabled(context, "cg.key_function_queue_news")
        if (hasNewsQueue) {
            dismissQueueView(checkShowing = false)
            return
        }
        this.launchInfo = launchInfo
        this.enqueueCallback = enqueueCallback

        HelperManager.configureHelper(FloatingEnqueueConfigurer(initQueueInfo, launchInfo, context))
        // The earlier observer is removed before a new one is added, so exactly one
        // forever-observer stays on each LiveData.
        queueInfoObserver?.let { QueueManager.queueInfoData.removeObserver(it) }
        queueInfoObserver = Observer<DispatchQueueInfo?> { queueInfo ->
            // 刷新queueInfo
            HelperManager.getSharedPresenter()?.getState()?.let {
                bindQueueInfo(context, it, false, queueInfo)
            }
        }.also { QueueManager.queueInfoData.observeForever(it) }
        queueingObserver?.let { QueueManager.queueingLiveData.removeObserver(it) }
        // Any emission, including null, triggers refreshOnResume; the value itself is ignored.
        queueingObserver = Observer<Any?> {
            refreshOnResume(context)
        }.also { QueueManager.queueingLiveData.observeForever(it) }
        queueEventDisposable?.run { if (!isDisposed) dispose() }
        // A DialogMarker event cancels the widget but keeps the foreground listener; a
        // NoOpReportHook event runs the click check at once.
        queueEventDisposable = EventBus.observe(DialogMarker::class.java)
            .subscribe {
                dismissQueueView(false)
            }
        floatingEventDisposable?.run { if (!isDisposed) dispose() }
        floatingEventDisposable = EventBus.observe(NoOpReportHook::class.java)
            .subscribe {
                scheduleCheck(0)
            }
        ForegroundTracker.instance.addListener(foregroundListener)
    }

    fun refreshOnResume(context: Context) {
        // 重新配置
        if (HelperManager.hasHelper() && HelperManager.getSharedPresenter()?.isShowing() == true) {
            HelperManager.getSharedPresenter()?.setStateListener(FloatingEnqueueBinder2(context))
        }
    }
}
