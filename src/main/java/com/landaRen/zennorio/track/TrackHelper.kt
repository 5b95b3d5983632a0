/*
 * Collects the app's analytics reporting in one singleton. It remembers the latest created,
 * started or resumed activity and sends foreground and background events as the whole process
 * starts and stops. It sends both events again at 23:55, runs a five-minute online report, and
 * refreshes user and device fields in Tracker.commonInfo. The object's fields hold the timestamps
 * shared by these paths. No activity or lifecycle event is recorded until registerActivityTracker
 * and registerAppLifecycleObserver have been called.
 */
package com.landaren.zennorio.track

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.config3.UserSession
import app.config3.WalletDataCenter
import app.log.SoraLog
import app.track3.track
import app.track3.trackWithBody
import app.tracker.Tracker
import app.process.ActivityLifecycleHandler as ActivityLifecycleListener
import utils.APPLICATION as application
import app.util2.DeviceIdProvider
import com.landaren.sora.tracker.entities.UserInfo
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.concurrent.TimeUnit

object TrackHelper {

    /**
     * 是否处于前台
     */
    private var foreground = false

    /**
     * 前台时间戳
     */
    private var foregroundTimestamp: String = ""

    /**
     * 获取前台时间戳
     */
    fun getForegroundTimestamp(): String = foregroundTimestamp

    /**
     * 上次活跃时间戳
     */
    private var lastActiveTime = 0L

    /**
     * 设置前台时间戳
     */
    fun setForegroundTimestamp(timestamp: String) {
        foregroundTimestamp = timestamp
    }

    /**
     * A weak reference, so the tracker does not keep a finished activity alive; it is replaced on
     * each create, start or resume callback.
     */
    private var activityRef: WeakReference<Activity>? = null

    /**
     * Returns null before any callback has run or once the activity has been garbage collected.
     */
    fun getCurrentActivity() = activityRef?.get()

    // Tracks one event with its body; the game screens call it under both names.
    fun track(action: ActionType, body: CommonTrackBodyInfo) = action.trackWithBody(body)

    /**
     * Same behaviour as track.
     */
    fun report(action: ActionType, body: CommonTrackBodyInfo) = action.trackWithBody(body)

    /**
     * Kept as a second entry point; it rebuilds the whole user info, not only the uid.
     */
    fun updateUid() = updateUserInfo()

    fun registerActivityTracker(application: Application) {
        application.registerActivityLifecycleCallbacks(
            ActivityTracker()
        )
    }

    /**
     * The first tick comes after five minutes, then one every five minutes. The Disposable is not
     * kept, and errors go to ErrorConsumer.
     */
    @SuppressLint("CheckResult")
    fun startPlayerOnlineReport(context: Context) {
        // 5分钟后开始每5分钟上报一次
        Observable.interval(5 * 60, TimeUnit.SECONDS)
            .subscribe(PlayerOnlineConsumer(context), ErrorConsumer)
    }

    /**
     * 更新设备ID
     */
    fun updateDeviceId(context: Context) {
        // Reads the shared common info, edits it and assigns it back to Tracker. The id is not set
        // when deviceInfo is null.
        val commonInfo = Tracker.commonInfo
        commonInfo.deviceInfo?.deviceId = DeviceIdProvider.getDeviceId(context)
        Tracker.commonInfo = commonInfo
    }

    /**
     * 更新用户信息
     */
    fun updateUserInfo() {
        val commonInfo = Tracker.commonInfo
        commonInfo.userInfo = UserInfo().apply {
            accountId = Tracker.dataProvider?.accountId ?: ""
            // Prefers the gameUid entry of extraData. If there is no provider or no such entry, it
            // uses UserSession's fallback id.
            userId = if (Tracker.dataProvider?.extraData?.get("gameUid") == null) {
                UserSession.getFallbackId()
            } else {
                Tracker.dataProvider?.extraData?.get("gameUid")!!
            }

        }
        // 更新设备信息
        commonInfo.deviceInfo?.apply {
            // The same registerCps value fills both registerCPS and cps.
            registerCPS = Tracker.dataProvider?.registerCps ?: ""
        }
        commonInfo.deviceInfo?.apply {
            cps = Tracker.dataProvider?.registerCps ?: ""
        }

        Tracker.commonInfo = commonInfo
    }

    /**
     * A function object, so WalletDataCenter.runWhenReady can defer the foreground event.
     */
    object ForegroundAction : () -> Unit {
        override operator fun invoke() {
            trackForeground()
        }

        private fun trackForeground() {
            ActionType.FOREGROUND.track(application, true)
        }
    }

    /**
     * app前后台观察者
     */
    class AppForegroundObserver : LifecycleObserver {

        /**
         * Holds the 23:55 timer from the last system start; a system stop cancels it.
         */
        private var pendingTimer: Disposable? = null

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onForegroundFromSystem() {
            handleForeground(true)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onBackgroundFromSystem() {
            handleBackground(true)
        }

        /**
         * Duration is now minus lastActiveTime. For example, lastActiveTime 1000 at now 61000
         * sends 60000 with "1000". A timer call passes false so its own pending timer stays alive.
         */
        fun handleBackground(isFromSystem: Boolean = true) {
            // 上传后台状态埋点，带上距上次进入前台的时长
            val timeString = lastActiveTime.toString()
            ActionType.BACKGROUND.trackWithBody(
                TrackTime(System.currentTimeMillis() - lastActiveTime, timeString),
                true
            )
            // 取消待执行的定时上报
            if (isFromSystem) pendingTimer?.dispose()
        }

        /**
         * Stamps the timestamps before tracking so the next background event measures from here.
         * With a user id, the event waits for wallet data.
         */
        fun handleForeground(isFromSystem: Boolean = true) {
            // 开始前台埋点逻辑
            foreground = true
            setForegroundTimestamp(System.currentTimeMillis().toString())
            // 记录最后激活时间
            lastActiveTime = System.currentTimeMillis()
            if (UserSession.hasUserId()) {
                WalletDataCenter.runWhenReady(foregroundAction)
            } else {
                ActionType.FOREGROUND.track(application, true)
            }

            // 当天23:55重新上报一次前后台埋点
            if (isFromSystem) pendingTimer = Observable
                .timer(getMillisUntilCutoff(), TimeUnit.MILLISECONDS)
                .subscribe(TimerConsumer(this))
        }

        /**
         * Today's 23:55:00.000 minus now; at 23:50:00 it returns 300000.
         */
        private fun getMillisUntilCutoff(): Long {
            val cal = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 23)
                set(Calendar.MINUTE, 55)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            return (cal.timeInMillis - System.currentTimeMillis()).also {
                SoraLog.debug("时间差距: $it")
            }
        }


        /**
         * Sends a background and a foreground event, which also resets lastActiveTime to the
         * cutoff moment.
         */
        class TimerConsumer(private val observer: AppForegroundObserver) : Consumer<Long> {
            override fun accept(t: Long) {
                observer.handleBackground(false)
                observer.handleForeground(false)
            }

        }

    }

    private val foregroundAction: () -> Unit = ForegroundAction

    /**
     * Only these three callbacks update the reference; pause, stop and destroy leave it unchanged.
     */
    class ActivityTracker : ActivityLifecycleListener() {
        override fun onActivityResumed(activity: Activity) {
            activityRef = WeakReference(activity)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activityRef = WeakReference(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            activityRef = WeakReference(activity)
        }
    }

    class PlayerOnlineConsumer(private val context: Context) : Consumer<Long> {
        override fun accept(t: Long?) {
            // The tick count is ignored; each tick sends one online event.
            ActionType.PLAYER_ON_LINE.track(context, false)
        }
    }

    object ErrorConsumer : Consumer<Throwable> {
        /**
         * Swallows interval errors, so they do not reach the RxJava global error handler.
         */
        override fun accept(t: Throwable?) {
            // no-op
        }
    }

    /**
     * One observer instance for the process, so its pendingTimer is shared across start and stop
     * events.
     */
    private val mAppForegroundAndBackgroundObserver = AppForegroundObserver()

    fun registerAppLifecycleObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(mAppForegroundAndBackgroundObserver)
    }
}
