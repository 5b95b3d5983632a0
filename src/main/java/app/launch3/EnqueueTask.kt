/*
 * Runs the queueing step of a game launch. When the dispatch result says the player is queued, it
 * shows a queue dialog and a floating queue view and polls for a dispatch ticket. It ends the task
 * through succeed or fail once the queue clears, is left, or errors. A dispatch result that is
 * neither unavailable nor queued passes the info straight through. While queued, a foreground
 * listener sends a start notice whenever the app goes to the background, and an activity lifecycle
 * callback forwards each resumed activity to QueueManager. The overridden succeed and fail both
 * unregister that callback, clear the posted queue info, drop the speed test observer and dismiss
 * the floating view, so the shared QueueManager state is torn down the same way on either outcome.
 */
package app.launch3

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.os.Vibrator
import app.zennorio.enqueue.QueueManager
import app.zennorio.enqueue.QueueFloatingManager
import com.landaren.zennorio.BuildConfig
import app.config3.WalletDataCenter
import app.launch.GameLauncher
import app.launch.LaunchTask
import app.language.LanguageManager
import app.log.SoraLog
import app.track3.trackWithBody
import app.util.ForegroundTracker
import com.landaRen.support.utils.GsonUtils
import app.util.isEmptyText
import utils.isAppInForeground
import utils.isNotificationEnabled
import app.util.parseLongOrZero
import app.util.putLong2
import analytics.EventTracker
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.commonlib.bean.QueuedProgressDisplayType
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.service.EnqueueService
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackLineQuit
import com.landaren.zennorio.track.TrackPlayerInLineFloatViewPageEnd
import com.landaren.combo.MHYCombo
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.gamecloud.playcenter.bean.DispatchResultCode
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import ping.speedtest.PingSpeedTester

/**
 * A LaunchTask whose run2 either finishes at once or hands completion to callbacks from the queue
 * dialog, the floating queue view or the ticket request, each of which ends in succeed or fail.
 */
class EnqueueTask : LaunchTask() {

    /**
     * Set only while queued. It is removed from ForegroundTracker in the dialog-quit,
     * floating-view, ticket-success and releaseQueue paths so that background notices stop once
     * the queue is over, but the field itself is never set back to null.
     */
    private var queueListener: QueueForegroundListener? = null

    /**
     * Registered on the application when queueing starts and unregistered in both succeed and
     * fail. Only onActivityResumed does any work.
     */
    private val activityWatcher = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            QueueManager.onActivityResumed(activity)
        }

        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    override fun getTaskName(): String {
        return "EnqueueTask"
    }

    /**
     * The lint suppression covers the vibrator call in the ticket success path. The queue timer is
     * stopped before any check. A null dispatch fails with DISPATCH_FAIL, UNAVAILABLE fails with a
     * localized tip, QUEUED starts the queue flow, and any other result code succeeds with the
     * info unchanged.
     */
    @SuppressLint("MissingPermission")
    override fun run2(context: Context, info: LaunchInfo) {
        QueueManager.stopQueueTimer()
        val dispatch = info.dispatch

        if (dispatch == null) {
            fail(LauncherError.DISPATCH_FAIL.value)
            return
        }

        // Computed before the UNAVAILABLE check but only read after it. A result code that equals
        // neither name falls through to the final else.
        val queued = dispatch.result_code == DispatchResultCode.QUEUED.name
        if (dispatch.result_code == DispatchResultCode.UNAVAILABLE.name) {
            fail(
                LauncherError.SERVER_NOT_AVAILABLE.value,
                LanguageManager.getString("zennorio_queue_tip")
            )
            return
        }

        if (queued) {
            // A queued result without queue_info cannot be shown or polled, so it fails as a quit.
            // This check is what the later non-null assertions on queue_info rely on.
            if (dispatch.queue_info == null) {
                fail(LauncherError.ENQUEUE_QUIT.value)
                return
            }

            QueueManager.setQueueEnabled(true)
            // The viewModel may be null, in which case nothing is posted.
            GameLauncher.viewModel?.objectData?.postValue(null)

            MHYCombo.attributionModule()?.reportAttribution("cloud_event_2", mapOf())
            if (BuildConfig.isOversea) {
                EventTracker.logEvent("cloud_event_2", null)
            }

            // queueStartTime is the base for waittimeSec in both ticket callbacks. For example, a
            // result arriving 95,400 ms later reports 95 seconds, because integer division drops
            // the remainder.
            WalletDataCenter.setLaunchType(1)
            QueueManager.queueStartTime = System.currentTimeMillis()

            QueueManager.maybeShowSpeedUpDialog(context, dispatch.queue_info!!, info)
            // The trailing lambda runs when the player leaves from the dialog. It stops background
            // notices, leaves the queue and fails with ENQUEUE_QUIT.
            QueueManager.showQueueDialog(context, info, dispatch.queue_info) {
                queueListener?.apply {
                    ForegroundTracker.instance.removeListener(this)
                }
                QueueManager.leaveQueue(context)
                fail(LauncherError.ENQUEUE_QUIT.value)
            }

            // The callback gets queueEnd, a status and a dispatch response. If queueEnd is true,
            // the task succeeds with a copy of info whose dispatch is replaced by resp; otherwise
            // it fails with COST_NOTICE_CANCEL and a timeout message. Both branches track the
            // status with the same body, whose game biz is a fixed literal rather than
            // info.gameBiz.
            QueueFloatingManager.enqueue(context, info, dispatch.queue_info!!) { queueEnd, status, resp ->
                QueueManager.setQueueEnabled(false)
                queueListener?.apply {
                    ForegroundTracker.instance.removeListener(this)
                }
                if (queueEnd) {
                    ActionType.PLAYER_IN_LINE_FLOAT_VIEW_PAGE_END.trackWithBody(
                        cBody = TrackPlayerInLineFloatViewPageEnd(
                            transno = info.transNo,
                            gameBiz = "nap_cn",
                            result = status
                        )
                    )
                    // Only the named fields are copied into the new LaunchInfo, so any other
                    // constructor parameter takes its default value.
                    succeed(LaunchInfo(
                        gameBiz = info.gameBiz,
                        autoRecommend = info.autoRecommend,
                        transNo = info.transNo,
                        streamingWidth = info.streamingWidth,
                        streamingHeight = info.streamingHeight,
                        superResolutionSupported = info.superResolutionSupported,
                        selectedNode = info.selectedNode,
                        walletInfo = info.walletInfo,
                        dispatch = resp)
                    )
                } else {
                    ActionType.PLAYER_IN_LINE_FLOAT_VIEW_PAGE_END.trackWithBody(
                        cBody = TrackPlayerInLineFloatViewPageEnd(
                            transno = info.transNo,
                            gameBiz = "nap_cn",
                            result = status
                        )
                    )
                    fail(LauncherError.COST_NOTICE_CANCEL.value,
                        LanguageManager.getString("launcher_enqueue_operation_timeout"))
                }
            }

            // The listener and the activity callback are attached only after the dialog and the
            // floating view are set up, so they react during the ticket polling that follows.
            queueListener = QueueForegroundListener(dispatch.queue_info)
            ForegroundTracker.instance.addListener(queueListener!!)
            CloudApplication.app.registerActivityLifecycleCallbacks(activityWatcher)
            QueueManager.setSkipEnqueue(false)
            // Retest intervals are read from Box under enqueue_retest_config and parsed as a JSON
            // list of Int; the default string yields three values. The retest begin time is then
            // reset to -1.
            QueueManager.retestIntervals = GsonUtils.toList(
                Box.getString("enqueue_retest_config",
                    "[-1, 10, 30]"), Int::class.java
            )
            QueueManager.setRetestBeginTime(-1)

            // Polls using the ticket from queue_info and an interval taken from query_interval
            // through parseLongOrZero. The success callback either hands the result to the
            // floating view or succeeds. The fail callback always calls releaseQueue and then
            // fail.
            QueueManager.requestDispatchTicketInfoDefault(
                context,
                dispatch.queue_info!!.query_interval.parseLongOrZero(),
                dispatch.queue_info!!.ticket,
                info,
                success = {
                    WalletDataCenter.setRegionId(it.finish_result?.region_id ?: "-")
                    WalletDataCenter.setQueueType(it.finish_result?.queue_type ?: "")

                    val audioManager =
                        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    val ringerMode = audioManager.ringerMode

                    SoraLog.v("ringerMode = $ringerMode")
                    if (QueueManager.isVibrateOnSuccess() && ringerMode != AudioManager.RINGER_MODE_SILENT) {
                        // Vibrates only if the setting is on, the ringer is not silent and the
                        // app is in the foreground. Errors from the vibrator are swallowed so the
                        // success path continues.
                        if (isAppInForeground(context)) {
                            try {
                                val vibrator =
                                    context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                                // 400 is the vibration length in milliseconds.
                                vibrator.vibrate(400)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    queueListener?.apply {
                        // Background notices stop as soon as the ticket arrives, before tracking
                        // and the finish notification.
                        ForegroundTracker.instance.removeListener(this)
                    }

                    val currentTime = System.currentTimeMillis()
                    val waittimeSec =
                        (currentTime - QueueManager.queueStartTime) / 1000

                    ActionType.PLAYER_LEFT_LINE.trackWithBody(
                        TrackLineQuit(
                            1,
                            waittimeSec,
                            it.finish_result?.branch_queue_len ?: 0L,
                            it.finish_result?.node_id ?: "",
                            info.transNo,
                            WalletDataCenter.getNetValue(),
                            WalletDataCenter.getQueueState(),
                            it.finish_result?.queue_type ?: "",
                            0,
                            if (QueueManager.getTrackedQueueIds()
                                    .isEmptyText()
                            ) "0"
                            else QueueManager.getTrackedQueueIds(),
                            (QueueManager.getPendingTrackCount().toString()),
                            WalletDataCenter.getQueueStatus()))
                    //重置变量
                    QueueManager.setTrackedQueueIds("")
                    QueueManager.setPendingTrackCount(0)

                    if (!isAppInForeground(context)) {
                        // Only when the app is in the background: a finish notice is sent if
                        // notifications are allowed. Otherwise 0 is stored under
                        // key_last_time_close.
                        if (context.isNotificationEnabled()) {
                            EnqueueService.sendFinish(context)
                        } else {
                            SPUtils.getSharedPreferences2()
                                .putLong2("key_last_time_close", 0L)
                        }
                    }

                    if (QueueFloatingManager.isQueueShowing()) {
                        // While the floating queue view is still showing, the ticket result is
                        // handed to it through handleDispatch and this callback does not call
                        // succeed itself.
                        QueueFloatingManager.handleDispatch(context, it)
                    } else {
                        // Otherwise the floating view is dismissed first. The task then succeeds
                        // with info whose dispatch is the ticket result, and the dialog is closed
                        // after succeed returns.
                        QueueFloatingManager.dismissQueueView(false)
                        succeed(
                            LaunchInfo(
                                gameBiz = info.gameBiz,
                                autoRecommend = info.autoRecommend,
                                transNo = info.transNo,
                                streamingWidth = info.streamingWidth,
                                streamingHeight = info.streamingHeight,
                                superResolutionSupported = info.superResolutionSupported,
                                selectedNode = info.selectedNode,
                                walletInfo = info.walletInfo,
                                dispatch = it
                            )
                        )
                        QueueManager.dismissQueueDialog()
                    }
                },
                fail = { code, msg ->
                    val currentTime = System.currentTimeMillis()
                    val dispatch =
                        QueueManager.getQueueInfoData().value as? DispatchQueueInfo

                    val waittimeSec =
                        (currentTime - QueueManager.queueStartTime) / 1000
                    ActionType.PLAYER_LEFT_LINE.trackWithBody(
                        TrackLineQuit(
                            when (code) {
                                -999 -> 3
                                // Tracking code for the failure: -999 gives 3, kick-out, device
                                // conflict, ERROR_CODE_4 and timeout give 6 to 9, and anything
                                // else, including ERROR_CODE_ENQUEUE_FAILED, gives 4. The success
                                // path reports 1.
                                ERROR_CODE_KICK_OUT -> 6
                                ERROR_CODE_DEVICE_CONFLICT -> 7
                                ERROR_CODE_4 -> 8
                                ERROR_CODE_TIMEOUT -> 9
                                else -> 4
                            },
                            waittimeSec,
                            dispatch?.branch_queue_len ?: 0L,
                            dispatch?.node_id ?: "",
                            info.transNo,
                            WalletDataCenter.getNetValue(),
                            WalletDataCenter.getQueueState(),
                            dispatch?.queue_type ?: "",
                            0,
                            if (QueueManager.getTrackedQueueIds()
                                    .isEmptyText()
                            ) "0"
                            else QueueManager.getTrackedQueueIds(),
                            (QueueManager.getPendingTrackCount().toString()),
                            WalletDataCenter.getQueueStatus()))

                    releaseQueue()

                    when (code) {
                        -110009 -> {
                            // Area, account and timeout failures pass an empty message. Only
                            // ERROR_CODE_ENQUEUE_FAILED and unmapped codes forward the server's
                            // msg.
                            fail(LauncherError.ERROR_AREA_INVALID.value, "")
                        }

                        -100 -> {
                            fail(LauncherError.ERROR_ACCOUNT_INVALID.value, "")
                        }

                        -999 -> {
                            fail(LauncherError.ERROR_REQUEST_TIME_OUT.value, "")
                        }

                        -1000 -> {
                            // This branch alone replaces the server message with a localized
                            // rate-limit string, while still failing with its own reason.
                            fail(
                                LauncherError.ERROR_QUERY_LIMITED.value,
                                LanguageManager.getString("network_error_429")
                            )
                        }

                        ERROR_CODE_ENQUEUE_FAILED -> fail(
                            LauncherError.ERROR_ENQUEUE_FAILED.value,
                            msg
                        )

                        else -> fail(LauncherError.ENQUEUE_QUIT.value, msg)
                    }
                }
            )
        } else {
            // The timer stop at the top is the only queue state touched on this path.
            succeed(info)
        }
    }

    /**
     * Calls the base fail first and then tears down the floating view with its listener, the
     * activity callback, the posted queue info and the speed test observer. The observer is
     * removed from the ping LiveData before the field is nulled, so it stops receiving results.
     * Unlike succeed, fail does not call setQueueEnabled(false).
     */
    override fun fail(reason: Int, message: String, track: Boolean) {
        super.fail(reason, message, track)
        QueueFloatingManager.dismissQueueView(false, removeListener = true)
        CloudApplication.app
            .unregisterActivityLifecycleCallbacks(activityWatcher)
        QueueManager.getQueueInfoData().postValue(null)
        QueueManager.speedTestObserver?.let {
            PingSpeedTester.getPingResultLiveData().removeObserver(it)
        }

        QueueManager.speedTestObserver = null
    }

    /**
     * Mirrors fail but also clears the queue flag. The non-queued path reaches here too, so this
     * teardown runs even when nothing was registered.
     */
    override fun succeed(info: LaunchInfo) {
        super.succeed(info)
        QueueManager.setQueueEnabled(false)
        QueueManager.getQueueInfoData().postValue(null)
        QueueManager.speedTestObserver?.let {
            PingSpeedTester.getPingResultLiveData().removeObserver(it)
        }

        QueueManager.speedTestObserver = null
        CloudApplication.app
            .unregisterActivityLifecycleCallbacks(activityWatcher)

        QueueFloatingManager.dismissQueueView(false, removeListener = true)
    }

    /**
     * Called here only from the ticket failure path, before fail. It clears the queue flag, the
     * foreground listener, the tracked queue ids, the pending count and the dialog. The ids and
     * count are also reset after success tracking, so neither carries into the next queue's
     * tracking.
     */
    fun releaseQueue() {
        QueueManager.setQueueEnabled(false)
        queueListener?.apply {
            ForegroundTracker.instance.removeListener(this)
        }
        QueueManager.setTrackedQueueIds("")
        QueueManager.setPendingTrackCount(0)
        QueueManager.dismissQueueDialog()
    }

    /**
     * queueInfo is the dispatch's queue info from when queueing began and serves as the fallback
     * in onBackground.
     */
    inner class QueueForegroundListener(val queueInfo: DispatchQueueInfo?) :
        ForegroundTracker.ForegroundListener {
        override fun onForeground() {
        }

        override fun onBackground() {
            // Prefer the latest queue info, fall back to the one the queue started with
            val queueInfo: DispatchQueueInfo? =
                QueueManager.getQueueInfoData().value as? DispatchQueueInfo
            if (queueInfo == null) {
                this.queueInfo
            } else {
                queueInfo
            }?.apply {
                // The display type defaults to UNSPECIFIED's value and the queueing flag defaults
                // to false when unset. Nothing is sent if both the latest and the starting queue
                // info are null.
                EnqueueService.sendStart(
                    CloudApplication.app,
                    this.queued_progress_display ?: QueuedProgressDisplayType.UNSPECIFIED.value,
                    this.getWaitingTimeStr(),
                    this.queue_rank,
                    this.queue_length,
                    QueueManager.getQueueingLiveData().value ?: false
                )
            }
        }
    }

    /**
     * Consecutive codes from -65521 down to -65525. ERROR_CODE_ENQUEUE_FAILED is handled in the
     * failure result but has no tracking code of its own.
     */
    companion object {
        /**
         * Kick-out, device conflict, ERROR_CODE_4 and timeout only change the tracking code. For
         * the failure itself they fall to ENQUEUE_QUIT with the server message.
         */
        const val ERROR_CODE_KICK_OUT = -65521
        const val ERROR_CODE_ENQUEUE_FAILED = -65522
        const val ERROR_CODE_DEVICE_CONFLICT = -65523
        const val ERROR_CODE_4 = -65524
        const val ERROR_CODE_TIMEOUT = -65525
    }
}
