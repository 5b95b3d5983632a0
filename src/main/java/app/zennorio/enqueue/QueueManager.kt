/*
 * Runs a cloud-game launch through the dispatcher's queue and then through the dispatch
 * acknowledgement, keeping all run state in fields of one singleton object. registerQueueListener
 * either acknowledges a stored dispatch result or submits a ticket request. Each ticket response
 * goes to QueueResponseConsumer, which then does one of three things: it schedules the next poll
 * through requestDispatchTicketInfo's Timer, it stores the result and calls requestDispatch on
 * SUCCESS, or it ends with onError and stopQueueTimer. requestDispatch acknowledges the ticket and
 * retries a -999 failure once after one second through RetryTimerConsumer. On the side, the first
 * queued response arms a fallback Timer, which later switches the views to fallback and tracks the
 * event. Timer threads, Rx callbacks and callers all read and write the same fields, so initQueue
 * is expected to run before registerQueueListener to clear the previous run's flags.
 */
package app.zennorio.enqueue

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import android.view.WindowManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.config2.ConfigKeys
import app.core.ActivityTracker
import app.launch3.EnqueueTask
import app.util.CurrentActivityHolder
import app.util.ForegroundTracker
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import app.area.AreaSelector
import app.config3.H5LogReporter
import app.config3.WalletDataCenter
import app.dialog.MessageRemarkDialog
import app.language.LanguageManager
import app.lifecycle.disposeOnDestroyByContext
import app.log.SoraLog
import app.track3.trackWithBody
import app.dispatch.api.DispatchApi
import app.error.ApiException
import app.service3.RetrofitClient
import utils.applySchedulers
import app.util.parseLongOrZero
import utils.showToast
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.commonlib.bean.QueuedProgressDisplayType
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.manager.AlertSerial
import com.landaren.zennorio.commonlib.service.EnqueueService
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerQueueAction
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.bean.QueueRequestBody
import com.landaren.gamecloud.playcenter.bean.QueueResp
import com.landaren.gamecloud.playcenter.bean.QueueResultCode
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Queue manager
 *
 * Core responsibilities:
 *   a. Submit queue run request
 *   b. Listen queue status
 *   c. Get dispatch info
 *   d. Manage queue timer / speed-up logic / per-node fallback
 */
object QueueManager {

    /** Queue LiveData */
    val queueInfoData = MutableLiveData<DispatchQueueInfo>()
    /**
     * Only QueueBgCallback sets this to true, once the fallback timer has fired while the app is
     * in the foreground. QueueResponseConsumer reads the current value as the last flag of each
     * service update, so progress notices sent after that moment keep the fallback look.
     */
    val inFallbackLiveData = MutableLiveData<Boolean>()

    /** Dispatch result return info */
    private var dispatchResultValue: DispatchResp? = null
    /** Queue ticket */
    private var ticketValue: String? = null
    /** Original queue request body */
    private var requestBodyValue: QueueRequestBody? = null
    /** Queue timer */
    private var retryTimerValue: Timer? = null
    /** Dispatch retry count */
    var queueRankValue = 0
        /**
         * RetryTimerConsumer raises this before each dispatch retry. requestDispatch and
         * DispatchErrorHandler retry a -999 only while it is below 1, so starting from 0 exactly
         * one retry is made.
         */
        internal set
    /** Fallback timer scheduled flag */
    var hasShowSpeedUpDialog = false
        /**
         * FallbackTimerScheduler sets this as soon as it arms the timer, and
         * maybeShowSpeedUpDialog checks it first, so later queued responses do not arm a second
         * timer. stopQueueTimer leaves it unchanged.
         */
        internal set
    /** Queue track count */
    var queueTrackCount = 0
        internal set
    /** Queue track timer */
    private var queueTrackTimerValue: Timer? = null
    /** Per-node fallback timer */
    private var fallbackTimerValue: Timer? = null
    /** Per-node fallback handled */
    var fallbackHandled = false
        /**
         * The fallback callback sets this and initQueue clears it. If either this or
         * hasShowSpeedUpDialog is true, maybeShowSpeedUpDialog returns at once.
         */
        private set
    /** Queue dialog showing */
    var isQueueDialogShowing = false
        /**
         * This flag only marks the loading state. toggleLodingdialog, setShowQueueDialog and
         * initQueue change it, and the error paths check it before clearing it.
         */
        private set
    /** Skip enqueue */
    var skipEnqueue = false
        /**
         * Set on a SUCCESS ticket status and cleared by initQueue. While it is true,
         * registerQueueListener skips the ticket request and acknowledges the stored dispatch
         * result directly.
         */
        private set
    /** Queue start time */
    var queueStartTime = 0L
    /** Queue mode enabled */
    var isQueueEnabled = true

    /** The error callback of the running queue, for errors raised outside the queue's requests */
    var errorCallbackValue: ((Int, String) -> Unit)? = null
    /**
     * registerQueueListener saves this together with errorCallbackValue, so that dispatchToNode
     * can poll again with the running queue's callbacks. dispatchToNode does nothing while either
     * one is null.
     */
    private var successCallbackValue: ((DispatchResp) -> Unit)? = null

    /** Pending track version count */
    var pendingTrackCount = 0
        /**
         * recordQueueTrack and each RetryTimerConsumer retry raise this count. It goes up even
         * when the tracking call itself is skipped because the app is in the background.
         */
        private set

    /** Queue send timestamp */
    var queueSendTimestamp: Long? = null
        internal set

    /**
     * Get whether queue dialog is showing
     */
    fun getQueueDialogShowing(): Boolean {
        return isQueueDialogShowing
    }

    /** True while a launch waits in the queue */
    val queueingLiveData = MutableLiveData<Boolean>()
    /** The transNos whose queue entry was already tracked */
    val queueLog = mutableSetOf<String>()
    /** Re-test intervals of the speed test while queued, from the enqueue_retest_config key */
    var retestIntervals: List<Int> = emptyList()
    /**
     * Written only through setRetestBeginTime, and holds -1 until a time is given.
     */
    private var retestBeginTime = -1L
    /** Observer of the speed tester's result, removed when the queue task ends */
    var speedTestObserver: Observer<String>? = null
    /**
     * This object does not interpret the value. It is only stored and returned through
     * setTrackedQueueIds and getTrackedQueueIds.
     */
    private var trackedQueueIds = ""
    /**
     * The single queue dialog this object holds. showQueueDialog dismisses the old one before
     * assigning a new one, so at most one is referenced at a time.
     */
    private var queueDialog: QueueDialog? = null

    /** The enqueue settings' vibrate switch, on by default */
    val isVibrateOnSuccess: Boolean
        get() = SPUtils.getSharedPreferences2().getBoolean(ConfigKeys.vibrateSettingsKey, true)

    @JvmName("vibrateOnSuccess")
    fun isVibrateOnSuccess(): Boolean = isVibrateOnSuccess

    /** The enqueue settings' keep-screen-on switch, on by default */
    val isKeepScreenOn: Boolean
        get() = SPUtils.getSharedPreferences2().getBoolean(ConfigKeys.keepScreenOnKey, true)

    @JvmName("queueInfoLiveData")
    fun getQueueInfoData(): MutableLiveData<DispatchQueueInfo> = queueInfoData

    @JvmName("queueingData")
    fun getQueueingLiveData(): MutableLiveData<Boolean> = queueingLiveData

    /**
     * Unlike configQueue, this also posts the flag to queueingLiveData so that observers see it.
     * postValue allows the call from a thread other than the main thread.
     */
    @JvmName("updateQueueEnabled")
    fun setQueueEnabled(enabled: Boolean) {
        isQueueEnabled = enabled
        queueingLiveData.postValue(enabled)
    }

    @JvmName("updateSkipEnqueue")
    fun setSkipEnqueue(skip: Boolean) {
        skipEnqueue = skip
    }

    @JvmName("trackCount")
    fun getPendingTrackCount(): Int = pendingTrackCount

    @JvmName("updateTrackCount")
    fun setPendingTrackCount(count: Int) {
        pendingTrackCount = count
    }

    fun getTrackedQueueIds(): String = trackedQueueIds

    fun setTrackedQueueIds(ids: String) {
        trackedQueueIds = ids
    }

    fun setRetestBeginTime(time: Long) {
        retestBeginTime = time
    }

    fun setShowQueueDialog(show: Boolean) {
        isQueueDialogShowing = show
    }

    /** An activity resumed while queued keeps the screen on when the setting asks for it */
    fun onActivityResumed(activity: Activity) {
        // The preference is read again on each resume, so a changed setting takes effect on the
        // next resume. This method only adds the window flag; it never clears it.
        if (isKeepScreenOn) {
            activity.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /** Cancels the ticket poll, the track timer and the fallback timer */
    fun stopQueueTimer() {
        // Each timer is cancelled and its field set to null, so later scheduling starts from a new
        // Timer and calling this twice does nothing more.
        retryTimerValue?.cancel()
        retryTimerValue = null
        queueTrackTimerValue?.cancel()
        queueTrackTimerValue = null
        fallbackTimerValue?.cancel()
        fallbackTimerValue = null
    }

    /** Reports true while no activity of the app is in the foreground */
    private fun checkInBg(): Boolean = !ForegroundTracker.instance.isForeground()

    /** Once per queue, after the configured fallback duration, switches the queue views to fallback */
    fun maybeShowSpeedUpDialog(context: Context, queueInfo: DispatchQueueInfo, launchInfo: LaunchInfo) {
        // Either flag blocks a second arming: hasShowSpeedUpDialog turns true as soon as the timer
        // is armed, and fallbackHandled turns true once it has fired.
        if (hasShowSpeedUpDialog || fallbackHandled) return
        // The callback runs on the fallback Timer's own thread after the configured delay. It
        // tracks with the queueInfo of the response that armed it, not with the latest response.
        FallbackTimerScheduler.invoke {
            fallbackHandled = true
            recordQueueTrack(context, queueInfo, launchInfo)
        }
    }

    fun showQueueDialog(context: Context, launchInfo: LaunchInfo, queueInfo: DispatchQueueInfo?, quitCallback: () -> Unit) {
        // When the context is not an Activity, the current activity is used instead; if neither is
        // available, no dialog is shown and the old one stays.
        val activity = context as? Activity ?: CurrentActivityHolder.getInstance().getCurrentActivity() ?: return
        queueDialog?.dismiss()
        queueDialog = QueueDialog(activity, queueInfo, launchInfo.transNo, quitCallback).apply { show() }
    }

    fun dismissQueueDialog() {
        // Only a dialog that is still showing is dismissed, but the reference is dropped in every
        // case.
        queueDialog?.takeIf { it.isShowing }?.dismiss()
        queueDialog = null
    }

    /** Closes the queue dialog and the floating queue view once the game is entered */
    fun dismissDialogs() {
        dismissQueueDialog()
        QueueFloatingManager.dismissQueueView(false)
    }

    /** Finishes the pages opened over the home page while queued, so leaving the game returns home */
    fun finishActivities() {
        // Activities come from weak references, so already collected ones drop out. The two home
        // activity types and activities that are already finishing are kept; every other live page
        // is finished.
        ActivityTracker.instance.getActivityRefs().mapNotNull { it.get() }
            .filter { it !is MiHoYoCloudMainActivity && it !is MainActivity && !it.isFinishing }
            .forEach { it.finish() }
    }

    /** Polls the ticket the dispatch answered with, as the new launch flow's queue does */
    fun requestDispatchTicketInfoDefault(
        context: Context,
        interval: Long,
        ticket: String,
        launchInfo: LaunchInfo,
        success: (DispatchResp) -> Unit,
        fail: (Int, String) -> Unit
    ) {
        // The ticket and a body built from gameBiz and the ticket are stored before polling,
        // because the poll task sends requestBodyValue rather than its ticket parameter.
        ticketValue = ticket
        requestBodyValue = QueueRequestBody(launchInfo.gameBiz, ticket)
        requestDispatchTicketInfo(context, interval, ticket, launchInfo, success, fail)
    }

    /**
     * Configure queue mode
     *
     * @param enabled whether to enable queue mode
     */
    fun configQueue(enabled: Boolean) {
        SoraLog.d("configQueue enabled:$enabled")
        // Only the flag changes here; queueingLiveData is not posted, as it is in setQueueEnabled.
        // While the flag is false, QueueResponseConsumer handles no ticket status.
        isQueueEnabled = enabled
    }

    /**
     * Initialize queue
     */
    fun initQueue(context: Context?, launchInfo: LaunchInfo, original: QueueRequestBody) {
        // Clearing skipEnqueue makes the next registerQueueListener submit a fresh ticket request.
        // Clearing fallbackHandled lets the fallback timer be armed again, provided
        // hasShowSpeedUpDialog is also false.
        skipEnqueue = false
        fallbackHandled = false
        setShowQueueDialog(true)
    }

    /**
     * Register queue status listener
     *
     * @param context context
     * @param launchInfo LaunchInfo
     * @param original QueueRequestBody
     * @param onSuccess on dispatch success
     * @param onError on dispatch error
     */
    fun registerQueueListener(
        context: Context,
        launchInfo: LaunchInfo,
        original: QueueRequestBody,
        onSuccess: (DispatchResp) -> Unit,
        onError: (Int, String) -> Unit
    ) {
        // The callbacks are kept so that dispatchToNode can reuse them after a speed-up answer.
        errorCallbackValue = onError
        successCallbackValue = onSuccess
        // skipEnqueue is set only after an earlier SUCCESS status, so the stored dispatch result
        // is acknowledged without queueing again. If no result is stored, the call ends with -999.
        if (skipEnqueue) {
            val resp = dispatchResultValue
            if (resp != null) {
                requestDispatch(context, original, resp, onSuccess, onError)
            } else {
                onError(-999, "Dispatch failed, please reselect the game to launch!")
            }
        } else {
            submitQueueRequest(context, launchInfo, original, onSuccess, onError)
        }
    }

    /**
     * Record queue track event
     */
    fun recordQueueTrack(context: Context?, data: DispatchQueueInfo, launchInfo: LaunchInfo) {
        // The count goes up before the background check, so an attempt made while no activity is
        // in the foreground is counted, but nothing is posted or sent.
        pendingTrackCount++
        if (checkInBg()) return
        QueueBgCallback(context, data, launchInfo).invoke()
    }

    /**
     * Background queue callback.
     */
    private class QueueBgCallback(
        val context: Context?,
        val data: DispatchQueueInfo,
        val launchInfo: LaunchInfo
    ) : () -> Unit {
        override fun invoke() {
            // postValue is used because this runs on the fallback Timer's thread.
            // QueueResponseConsumer reads this value as the isUp flag of later service updates.
            inFallbackLiveData.postValue(true)
            // The progress notice is updated only while EnqueueService is not idle and a context
            // exists. The last argument true puts the notice into its fallback state.
            if (!EnqueueService.idle && context != null) {
                EnqueueService.Companion.sendUpdate(
                    context,
                    data.queued_progress_display ?: QueuedProgressDisplayType.UNSPECIFIED.value,
                    data.getWaitingTimeStr(),
                    data.queue_rank,
                    data.queue_length,
                    true
                )
            }
            val timestamp = System.currentTimeMillis()
            val walletInstance = WalletDataCenter
            val actionType = ActionType.PLAYER_QUEUE_ACTION
            // The elapsed time is whole seconds since queueStartTime; for example, a start 125400
            // ms earlier gives 125. This event's last argument is 1, while the event built in
            // requestSpeedUp ends with 2.
            val payload = TrackPlayerQueueAction(
                launchInfo.transNo,
                "nap_cn",
                walletInstance.vendorId,
                data.node_id,
                walletInstance.netValue,
                walletInstance.queueState,
                data.queue_type,
                data.branch_queue_len,
                (timestamp - queueStartTime) / 1000,
                data.queue_length,
                data.waiting_time_min,
                1
            )
            actionType.trackWithBody(payload)
        }
    }

    /**
     * Clear queue.
     */
    fun clearQueue(context: Context?) {
        // Only switches the loading flag off, and does nothing when it is already off.
        if (isQueueDialogShowing) {
            SoraLog.verbose("QueueManager clearQueue isQueueDialogShowing:$isQueueDialogShowing")
            toggleLodingdialog(context, false)
        }
    }

    private fun submitQueueRequest(
        context: Context,
        launchInfo: LaunchInfo,
        original: QueueRequestBody,
        onSuccess: (DispatchResp) -> Unit,
        onError: (Int, String) -> Unit
    ) {
        // The body is kept for the poll task and for leaveQueue. ticketValue is cleared so that
        // the first queued response's ticket becomes the one all later responses must match.
        requestBodyValue = original
        ticketValue = null
        toggleLodingdialog(context, true)
        val cloudService = RetrofitClient.getOrCreate(DispatchApi::class.java)
        // On an error, doOnError runs first and then the subscribe error consumer. Only doOnError
        // calls onError, and because it already cleared the loading flag, the consumer's own clear
        // is skipped.
        cloudService.getDispatchTicketInfo(
            original
        ).doOnError { throwable ->
            if (isQueueDialogShowing) {
                toggleLodingdialog(context, false)
            }
            SoraLog.e("getDispatchTicketInfo fail ${throwable::class.java}")
            // An ApiException with code 87731 is passed on as -3432 with the content_queue_cancel
            // text. Every other failure reaches the caller as -999.
            if (throwable is ApiException && throwable.errorCode == 87731) {
                onError(-3432, LanguageManager.getString("content_queue_cancel"))
            } else {
                onError(-999, "Dispatching failed, please reselect the game to launch!")
            }
            H5LogReporter.Companion.getInstance().reportAlert(
                AlertSerial.CLOUD_GAME_ENQUEUE_ERROR, "Cloud game queue error(getDispatchTicketInfo)", 0
            )
            QueueTrackRecorder.getInstance().recordAlert(
                AlertSerial.CLOUD_GAME_ENQUEUE_ERROR, "Cloud game queue error(getDispatchTicketInfo)"
            )
            FlyBirdTracker.eventEnd(TypeGroup.CLOUD_GAME_LAUNCH, false, null)
        }.applySchedulers()
            .subscribe(QueueResponseConsumer(onError, context, launchInfo, onSuccess, original),
                Consumer<Throwable> {
                    if (isQueueDialogShowing) {
                        toggleLodingdialog(context, false)
                    }
                    SoraLog.e("getDispatchTicketInfo error ${it.message}")
                    H5LogReporter.Companion.getInstance().reportAlert(
                        AlertSerial.CLOUD_GAME_ENQUEUE_ERROR, "Cloud game queue error(getDispatchTicketInfo)", 0
                    )
                }).disposeOnDestroyByContext(context)
    }

    /**
     * Request dispatch ticket info.
     */
    fun requestDispatchTicketInfo(
        context: Context,
        interval: Long,
        ticket: String,
        launchInfo: LaunchInfo,
        onSuccess: (DispatchResp) -> Unit,
        onError: (Int, String) -> Unit
    ) {
        // Cancelling first leaves at most one pending poll. Each Timer runs its task once, because
        // schedule gets only a delay and no period.
        retryTimerValue?.cancel()
        retryTimerValue = Timer()
        // The delay is interval seconds turned into milliseconds: a query_interval of 3 gives 3000
        // ms, and dispatchToNode's 0 polls at once.
        retryTimerValue?.schedule(
            object : TimerTask() {
                override fun run() {
                    val service = RetrofitClient.getOrCreate(DispatchApi::class.java)
                    // The body is read when the task runs, not when it is scheduled; while
                    // requestBodyValue is null the task returns without sending a request.
                    val original = requestBodyValue ?: return
                    // The task runs on the Timer's background thread, so the call chain is built
                    // and subscribed from there.
                    service.getDispatchTicketInfo(original)
                        .doOnError { throwable ->
                            SoraLog.e("getDispatchTicketInfo fail ${throwable::class.java}")
                            if (isQueueDialogShowing) {
                                toggleLodingdialog(context, false)
                            }
                            H5LogReporter.Companion.getInstance().reportAlert(
                                AlertSerial.CLOUD_GAME_ENQUEUE_ERROR,
                                "Cloud game queue error(getDispatchTicketInfo fail ${throwable::class.java})", 0
                            )
                            QueueTrackRecorder.getInstance().recordAlert(
                                AlertSerial.CLOUD_GAME_ENQUEUE_ERROR,
                                "Cloud game queue error(getDispatchTicketInfo fail ${throwable::class.java})"
                            )
                            FlyBirdTracker.eventEnd(TypeGroup.CLOUD_GAME_LAUNCH, false, null)
                            // A polling failure reaches the caller as -999 with an empty message,
                            // after the alerts are sent and the launch event is ended.
                            onError(-999, "")
                        }
                        .applySchedulers()
                        .subscribe(QueueResponseConsumer(onError, context, launchInfo, onSuccess, original), Consumer<Throwable> {
                            if (isQueueDialogShowing) {
                                toggleLodingdialog(context, false)
                            }
                            H5LogReporter.Companion.getInstance().reportAlert(
                                AlertSerial.CLOUD_GAME_ENQUEUE_ERROR, "Cloud game queue error(getDispatchTicketInfo)", 0
                            )
                            SoraLog.e("getDispatchTicketInfo error ${it.message}")
                        })
                        .disposeOnDestroyByContext(context)
                }
            },
            interval * 1000
        )
    }

    /**
     * Request dispatch.
     */
    fun requestDispatch(
        context: Context?,
        request: QueueRequestBody,
        resp: DispatchResp,
        onSuccess: (DispatchResp) -> Unit,
        onError: (Int, String) -> Unit
    ) {
        // Without a context, nothing is sent and neither callback runs.
        context ?: return
                toggleLodingdialog(context, true)
                // The acknowledgement sends the original queue request body. The response body is
                // not read, because DispatchResponseConsumer passes on the resp given to this
                // method.
                RetrofitClient.getOrCreate(DispatchApi::class.java).ackDispatchTicket(request)
                    .doOnError { throwable ->
                        if (isQueueDialogShowing) {
                            toggleLodingdialog(context, false)
                        }
                        if (throwable is ApiException) {
                            // An ApiException with code -33554433 ends this handler at once, with
                            // no alert and no onError. The subscribe error consumer below still
                            // runs.
                            if (throwable.errorCode == -33554433) return@doOnError
                            val code = throwable.errorCode
                            if (code == -999) {
                                // While queueRankValue is below 1, the handler ends here. A retry
                                // one second later is scheduled only if a dispatch result is
                                // stored, and RetryTimerConsumer raises queueRankValue, so a
                                // second -999 goes on to the toast.
                                if (queueRankValue < 1) {
                                    dispatchResultValue?.let { result ->
                                        RetryTimerConsumer(result, DispatchErrorHandler(context, request, onSuccess, onError))
                                            .let { consumer ->
                                                val retryDisposable = Observable.timer(1L, TimeUnit.SECONDS)
                                                    .applySchedulers()
                                                    .subscribe(consumer, object : Consumer<Throwable> {
                                                        override fun accept(t: Throwable) {
                                                            onError(0, "")
                                                        }
                                                    })
                                                retryDisposable.disposeOnDestroyByContext(context)
                                            }
                                    }
                                    return@doOnError
                                }
                                // When queueRankValue is 1 or more, a -999 shows the server
                                // message as a toast and then still falls through to onError
                                // below.
                                showToast(throwable.message ?: "")
                            }
                        }
                        // Only code -4102 gets the level-1 alert and the extra record that carries
                        // the code.
                        if (throwable is ApiException && throwable.errorCode == -4102) {
                            H5LogReporter.Companion.getInstance().reportAlert(
                                AlertSerial.CLOUD_GAME_ENQUEUE_ERROR, "Cloud game queue error(startGame)", 1
                            )
                            QueueTrackRecorder.getInstance().recordAlert(
                                AlertSerial.CLOUD_GAME_ENQUEUE_ERROR, "Cloud game queue error", message = "startGame:${throwable.errorCode}"
                            )
                        }
                        FlyBirdTracker.eventEnd(TypeGroup.CLOUD_GAME_LAUNCH, false, null)
                        // A failure that is not an ApiException reaches the caller with code 0.
                        onError(
                            if (throwable is ApiException) throwable.errorCode else 0,
                            throwable.message ?: ""
                        )
                    }
                    .applySchedulers()
                    .subscribe(DispatchResponseConsumer(onSuccess, resp), object : Consumer<Throwable> {
                        override fun accept(t: Throwable) {
                            if (isQueueDialogShowing) {
                                toggleLodingdialog(context, false)
                            }
                            H5LogReporter.Companion.getInstance().reportAlert(
                                AlertSerial.CLOUD_GAME_ENQUEUE_ERROR, "Cloud game queue error(startGame)", 0
                            )
                        }
                    }).disposeOnDestroyByContext(context)
    }

    /**
     * Show or hide loading dialog.
     */
    internal fun toggleLodingdialog(context: Context?, show: Boolean) {
        // Only the flag changes. The context is not used and no view is shown or hidden, so
        // setting the current value again does nothing.
        if (show == isQueueDialogShowing) return
        isQueueDialogShowing = show
    }

    /**
     * Request speed-up.
     */
    fun requestSpeedUp(context: Context, ticket: String, onResult: (Boolean) -> Unit) {
        val cloudService = RetrofitClient.getOrCreate(DispatchApi::class.java)
        cloudService.preQueueSwitch(QueueRequestBody("nap_cn", ticket))
            .applySchedulers()
            .subscribe({
                // A null switch counts as refused. Request failures go to the empty error handler,
                // so onResult is not called in that case.
                onResult(it.data.switch == true)
                if (it.data.switch == true) {
                    // Tracked only when the speed-up is granted. Missing queue info falls back to
                    // "normal" and zeros, and the transNo is empty when no dialog is held.
                    val trackAction = TrackPlayerQueueAction(
                        queueDialog?.getTransNo() ?: "",
                        "nap_cn",
                        WalletDataCenter.vendorId,
                        "node",
                        WalletDataCenter.netValue,
                        WalletDataCenter.queueState,
                        queueInfoData.value?.queue_type ?: "normal",
                        queueInfoData.value?.branch_queue_len ?: 0L,
                        (System.currentTimeMillis() - queueStartTime) / 1000,
                        queueInfoData.value?.queue_length ?: 0L,
                        queueInfoData.value?.waiting_time_min ?: 0f,
                        2
                    )
                    ActionType.PLAYER_QUEUE_ACTION.trackWithBody(trackAction, false)
                }
            }, {})
            .disposeOnDestroyByContext(context)
    }

    /** After a speed-up answer: a granted one polls the ticket at once, with the running queue's callbacks */
    fun dispatchToNode(activity: Activity, data: DispatchQueueInfo, fast: Boolean, launchInfo: LaunchInfo) {
        // Posted first, so observers see the new node info even when no poll follows.
        queueInfoData.postValue(data)
        // Returns before polling until registerQueueListener has stored both callbacks. A granted
        // answer polls with interval 0, which runs at once and replaces any pending poll.
        val onSuccess = successCallbackValue ?: return
        val onError = errorCallbackValue ?: return
        if (fast) requestDispatchTicketInfo(activity, 0, data.ticket, launchInfo, onSuccess, onError)
    }

    /** Leaving the queue: stops polling the ticket and tells the dispatcher the ticket is given up */
    fun leaveQueue(context: Context) {
        // The timers stop before the request, so no pending poll can report after the queue is
        // left. Without a stored body nothing is sent, and the result is ignored either way.
        stopQueueTimer()
        val request = requestBodyValue ?: return
        RetrofitClient.getOrCreate(DispatchApi::class.java).leaveDispatchQueue(request)
            .applySchedulers()
            .subscribe({}, {})
            .disposeOnDestroyByContext(context)
    }

    /**
     * Reset dispatch result.
     */
    fun resetDispatchResult() {
        dispatchResultValue = null
    }

    val dispatchResult: DispatchResp?
        get() = dispatchResultValue

    private class DispatchResponseConsumer<T>(
        val onSuccess: (DispatchResp) -> Unit,
        val response: DispatchResp
    ) : Consumer<BaseBean<T>> {
        override fun accept(result: BaseBean<T>) {
            // The stacked pages are finished before onSuccess runs.
            finishActivities()
            onSuccess(response)
        }
    }

    /**
     * RetryTimerConsumer uses this as the holder of the context, body and callbacks a retry needs.
     * Its invoke applies the same -999 rule as requestDispatch's error handler.
     */
    private class DispatchErrorHandler(
        val context: Context,
        val original: QueueRequestBody,
        val onSuccess: (DispatchResp) -> Unit,
        val onError: (Int, String) -> Unit
    ) : (Int, String, Throwable) -> Unit {
        override fun invoke(code: Int, message: String, throwable: Throwable) {
            // A -999 with queueRankValue below 1 and a stored result schedules a retry and
            // returns. Otherwise the method finishes the stacked pages and calls onError with an
            // empty message; when the rank is 1 or more, a -999 shows a toast first.
            if (code == -999) {
                if (queueRankValue < 1) {
                    dispatchResultValue?.let { result ->
                        val retryConsumer = RetryTimerConsumer(result, this)
                        val retryDisposable = Observable.timer(1L, TimeUnit.SECONDS)
                            .applySchedulers()
                            .subscribe(retryConsumer, object : Consumer<Throwable> {
                                override fun accept(t: Throwable) {
                                    onError(0, "")
                                }
                            })
                        retryDisposable.disposeOnDestroyByContext(context)
                        return
                    }
                } else {
                    showToast(message)
                }
            }
            finishActivities()
            onError(code, "")
        }
    }

    // ========== Queue status callbacks ==========

    private class RetryTimerConsumer(
        val response: DispatchResp,
        val handler: DispatchErrorHandler
    ) : Consumer<Long> {
        override fun accept(t: Long) {
            // Runs one second after the failed acknowledgement. Raising queueRankValue before the
            // call is what stops requestDispatch from retrying again on a second -999.
            queueRankValue++
            pendingTrackCount++
            requestDispatch(
                handler.context,
                handler.original,
                response,
                handler.onSuccess,
                handler.onError
            )
        }
    }

    /**
     * Schedules the given callback after the configured fallback duration (60..600 s, else 90 s).
     */
    private object FallbackTimerScheduler : (() -> Unit) -> Unit {
        override fun invoke(callback: () -> Unit) {
            // A config value outside 60..600 falls back to 90, so 30 gives 90 s, while 120 gives a
            // delay of 120000 ms.
            val configValue = Box.getInt("enqueue_estimated_time_fallback_duration", 90)
            val delaySeconds = if (configValue in 60..600) configValue else 90
            // The Timer is kept in fallbackTimerValue so that stopQueueTimer can cancel it before
            // it fires.
            fallbackTimerValue = Timer()
            fallbackTimerValue?.schedule(FallbackTimerTask(callback), (delaySeconds * 1000).toLong())
            // Set right after arming, so that maybeShowSpeedUpDialog does not arm a second timer
            // on the next response.
            hasShowSpeedUpDialog = true
        }
    }

    private class FallbackTimerTask(
        val onFallback: () -> Unit
    ) : TimerTask() {
        override fun run() {
            onFallback()
        }
    }

    private class QueueConfirmAction(
        val dialog: QueueDialog,
        val onConfirm: (QueueDialog) -> Unit,
        val activity: Activity,
        val data: DispatchQueueInfo,
        val launchInfo: LaunchInfo
    ) : () -> Unit {
        override fun invoke() {
            onConfirm(dialog)
        }
    }

    private class FallbackResultHandler(
        val onConfirm: (QueueDialog) -> Unit,
        val activity: Activity,
        val data: DispatchQueueInfo,
        val launchInfo: LaunchInfo
    ) : (Boolean) -> Unit {
        override fun invoke(success: Boolean) {
            dispatchToNode(activity, data, success, launchInfo)
        }
    }

    private class QueueResponseConsumer(
        val onError: (Int, String) -> Unit,
        val context: Context,
        val launchInfo: LaunchInfo,
        val onSuccess: (DispatchResp) -> Unit,
        val original: QueueRequestBody
    ) : Consumer<BaseBean<QueueResp>> {
        override fun accept(result: BaseBean<QueueResp>) {
            // The loading state is cleared on every response, before the status is checked; the
            // queue dialog stays up and follows queueInfoData.
            toggleLodingdialog(context, false)
            // The compared literal equals the local constant, so the cloud provider is always
            // stored; it is an empty string when finish_result or its provider is missing.
            val flavor = "mihoyo"
            if ("mihoyo" == flavor) {
                WalletDataCenter.cloudProvider = result.data.finish_result?.cloud_provider ?: ""
            }
            // With queue mode off, only the provider above is stored: no status is handled and no
            // further poll is scheduled.
            if (isQueueEnabled) {
                val status = result.data.ticket_status
                SoraLog.verbose(
                    "getDispatchTicketInfo it.data.ticket_status:$status ticket:${result.data.queue_info?.ticket}"
                )
                if (status == QueueResultCode.NEW.name || status == QueueResultCode.QUEUEING.name) {
                    // A queued response without queue_info returns here without scheduling another
                    // poll, so polling stops at this point.
                    val queueInfo = result.data.queue_info ?: return
                    val ticketString = queueInfo.ticket
                    // The first queued ticket is adopted. For example, if ticket A is stored and a
                    // later response carries B or a blank ticket, the queue fails and the timers
                    // stop.
                    if (ticketValue == null) ticketValue = ticketString
                    if (ticketString.isBlank() || ticketString != ticketValue) {
                        onError(
                            EnqueueTask.ERROR_CODE_ENQUEUE_FAILED,
                            LanguageManager.getString(
                                "content_enqueue_failed",
                                LanguageManager.getString("default_enqueue_failed")
                            )
                        )
                        H5LogReporter.Companion.getInstance().reportAlert(
                            AlertSerial.CLOUD_GAME_ENQUEUE_ERROR,
                            "云游戏排队异常(${result.data.ticket_status})", 0
                        )
                        stopQueueTimer()
                        return
                    }
                    // setValue is used here, not postValue, so this consumer is expected to be
                    // delivered on the main thread.
                    queueInfoData.value = queueInfo
                    // Arms the fallback timer on the first queued response; the flags make this a
                    // no-op on later responses.
                    maybeShowSpeedUpDialog(context, queueInfo, launchInfo)
                    if (!EnqueueService.idle) {
                        val context = context
                        val displayType =
                            queueInfo.queued_progress_display ?: QueuedProgressDisplayType.UNSPECIFIED.value
                        val waitingTime = queueInfo.getWaitingTimeStr()
                        val current = queueInfo.queue_rank
                        val total = queueInfo.queue_length
                        // isUp turns true once the fallback callback has posted, so later notices
                        // keep their fallback state.
                        val isUp = inFallbackLiveData.value ?: false
                        EnqueueService.Companion.sendUpdate(
                            context,
                            displayType,
                            waitingTime,
                            current,
                            total,
                            isUp
                        )
                    }
                    // The next poll runs query_interval seconds later and reuses this response's
                    // ticket.
                    val interval = parseLongOrZero(queueInfo.query_interval)
                    SoraLog.verbose("getDispatchTicketInfo interval:$interval")
                    requestDispatchTicketInfo(context, interval, queueInfo.ticket, launchInfo, onSuccess, onError)
                } else if (status == QueueResultCode.SUCCESS.name) {
                    // skipEnqueue and the stored result let a later registerQueueListener
                    // acknowledge this result without queueing again.
                    skipEnqueue = true
                    val dispatchResp = DispatchResp(null, result.data.finish_result, result.data.queue_info, result.data.maintenance_info, null)
                    dispatchResultValue = dispatchResp
                    // The game id and the i18n key are saved only when both are present.
                    if (result.data.finish_result?.game_id != null && result.data.finish_result?.name_i18n != null) {
                        val selector = AreaSelector
                        result.data.finish_result?.game_id?.let { selector.saveGameId(it) }
                        result.data.finish_result?.name_i18n?.let { selector.saveI18nKey(it) }
                    }
                    requestDispatch(context, original, dispatchResp, onSuccess, onError)
                    // The acknowledgement starts before the timers stop, and stopQueueTimer also
                    // cancels a fallback timer that has not fired yet.
                    stopQueueTimer()
                } else if (status == QueueResultCode.FAILED.name) {
                    // FAILED, TIMEOUT, DEVICE_CONFLICT and OP_KICK_OUT each end with their own
                    // error code and stop the timers. Only FAILED and TIMEOUT also send an alert.
                    onError(
                        EnqueueTask.ERROR_CODE_ENQUEUE_FAILED,
                        LanguageManager.getString(
                            "content_enqueue_failed",
                            LanguageManager.getString("default_enqueue_failed")
                        )
                    )
                    H5LogReporter.Companion.getInstance().reportAlert(
                        AlertSerial.CLOUD_GAME_ENQUEUE_ERROR, "云游戏排队异常", 0
                    )
                    stopQueueTimer()
                } else if (status == QueueResultCode.TIMEOUT.name) {
                    onError(
                        EnqueueTask.ERROR_CODE_TIMEOUT,
                        LanguageManager.getString("content_enqueue_timeout")
                    )
                    H5LogReporter.Companion.getInstance().reportAlert(
                        AlertSerial.CLOUD_GAME_ENQUEUE_ERROR, "云游戏排队异常（TIMEOUT）", 1
                    )
                    stopQueueTimer()
                } else if (status == QueueResultCode.DEVICE_CONFLICT.name) {
                    onError(
                        EnqueueTask.ERROR_CODE_DEVICE_CONFLICT,
                        LanguageManager.getString(
                            "content_enqueue_device_conflict",
                            LanguageManager.getString("default_enqueue_device_conflict")
                        )
                    )
                    stopQueueTimer()
                } else if (status == QueueResultCode.OP_KICK_OUT.name) {
                    onError(
                        EnqueueTask.ERROR_CODE_KICK_OUT,
                        LanguageManager.getString(
                            "content_enqueue_op_kick_off",
                            LanguageManager.getString("default_enqueue_op_kick_off")
                        )
                    )
                    stopQueueTimer()
                } else if (status == QueueResultCode.GAME_MAINTENANCE.name) {
                    // The caller is told first, with code 0 and an empty message, and the
                    // maintenance dialog is built after that.
                    onError(0, "")
                    // A finishing or destroyed current activity is not used. In that case, or when
                    // there is no current activity, the context must be an AppCompatActivity,
                    // because the cast throws otherwise.
                    var activity = CurrentActivityHolder.getInstance().getCurrentActivity()
                    if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
                        activity = null
                    }
                    if (activity == null) {
                        activity = context as AppCompatActivity
                    }
                    val maintenanceInfo = result.data.maintenance_info
                    // When maintenance_info is present, the dialog shows its title and content.
                    // Otherwise it shows localized generic texts with an ok button. Neither dialog
                    // can be cancelled.
                    if (maintenanceInfo != null) {
                        MessageRemarkDialog(activity).apply {
                            setTitleVisible(false)
                            setTitle(maintenanceInfo.title)
                            setMessage(maintenanceInfo.content)
                            setCancelable(false)
                            show()
                        }
                    } else {
                        MessageRemarkDialog(activity).apply {
                            setCancelable(false)
                            setTitleVisible(false)
                            setTitle(LanguageManager.getString("launch_game_error"))
                            setMessage(LanguageManager.getString("zennorio_queue_maintenance"))
                            setConfirmText(LanguageManager.getString("ok"))
                            show()
                        }
                    }
                    stopQueueTimer()
                } else {
                    // Any other status, null included, is treated as an enqueue failure, with an
                    // alert that carries the status.
                    onError(
                        EnqueueTask.ERROR_CODE_ENQUEUE_FAILED,
                        LanguageManager.getString(
                            "content_enqueue_failed",
                            LanguageManager.getString("default_enqueue_failed")
                        )
                    )
                    H5LogReporter.Companion.getInstance().reportAlert(
                        AlertSerial.CLOUD_GAME_ENQUEUE_ERROR,
                        "云游戏排队异常(${result.data.ticket_status})", 0
                    )
                    stopQueueTimer()
                }
            }
        }
    }
}
