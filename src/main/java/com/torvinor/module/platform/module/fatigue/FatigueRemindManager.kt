/*
 * Counts how many minutes a logged-in user has been active and sends a fatigue notice when that
 * count reaches a configured value. init stores the config. start binds the storage keys to the
 * current user and schedules a one-minute repeating task. pause and resume stop and restart that
 * task, carrying over the part of a minute already elapsed; stop clears both the config and that
 * carry. Each tick runs fatigueCheck. It may first zero the stored total once per GMT+8 day at the
 * configured reset point. Otherwise it adds one minute and calls remindOrNot. Every method first
 * asks runtimeDirector whether to hand the call to invocationDispatch with its own index, and
 * returns if so.
 */
package com.torvinor.module.platform.module.fatigue

import android.content.Context
import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.module.platform.utils.PlatformTools
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask

object FatigueRemindManager {
    /**
     * Tick interval of 60,000 ms. Each tick adds 1 to the stored total, so the total and the
     * configured durations are counted in minutes.
     */
    const val TIME_PERIOD = 60 * 1000L

    /**
     * 86,400,000 ms, used to tell whether the last activity came before the previous day's reset
     * point.
     */
    const val ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L

    private var runtimeDirector: RuntimeDirector? = null

    private var mConfig: PlatformApiServer.FatigueRemindEntity? = null

    private var mTask: TimerTask? = null

    /**
     * One Timer thread shared by every task; start and resume schedule new tasks on it after
     * preCheckConfig cancels the old one.
     */
    private val mTimer = Timer()

    /**
     * When the current minute began, taken at scheduling and at each tick.
     */
    private var mWakeTime: Long = 0
    /**
     * Milliseconds of an unfinished minute, saved by pause; cleared by start, stop and each tick.
     */
    private var mCacheTime: Long = 0

    fun init(config: PlatformApiServer.FatigueRemindEntity?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(config))
            return
        }
        mConfig = config
    }

    fun resume(context: Context?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(2, this, arrayOf(context))
            return
        }
        // preCheckConfig also cancels any running task, so only one task ticks at a time.
        if (!preCheckConfig(context)) return

        mTask = object : TimerTask() {
            // Patch hook of this task
            private var runtimeDirector: RuntimeDirector? = null

            override fun run() {
                val runtimeDirector2 = runtimeDirector
                if (runtimeDirector2?.isRedirect(0) == true) {
                    runtimeDirector2.invocationDispatch(0, this, arrayOf<Any>())
                    return
                }
                fatigueCheck(context!!)
            }
        }
        mWakeTime = Date().time
        // Example: a pause 40,000 ms after a tick leaves mCacheTime at 40,000, so the first tick
        // comes after 20,000 ms. Once the carry reaches a full minute, the delay is a full minute
        // again.
        val delay = if (mCacheTime < TIME_PERIOD) TIME_PERIOD - mCacheTime else TIME_PERIOD
        mTimer.schedule(mTask, delay, TIME_PERIOD)
    }

    fun start(context: Context?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(context))
            return
        }
        if (!preCheckConfig(context)) return

        // Must come before any tick, because the storage keys are only set here and every read or
        // write uses them.
        FatigueRemindSharedPreferences.setUserInfo(SDKInfo.gameBiz(), SDKData.instance.userData?.openId)
        mTask = object : TimerTask() {
            // Patch hook of this task
            private var runtimeDirector: RuntimeDirector? = null

            override fun run() {
                val runtimeDirector2 = runtimeDirector
                if (runtimeDirector2?.isRedirect(0) == true) {
                    runtimeDirector2.invocationDispatch(0, this, arrayOf<Any>())
                    return
                }
                fatigueCheck(context!!)
            }
        }
        mWakeTime = Date().time
        // A fresh start drops any minute fraction carried over from an earlier pause.
        mCacheTime = 0
        mTimer.schedule(mTask, TIME_PERIOD, TIME_PERIOD)
    }


    /**
     * 关闭定时检测, 但是会保留累积时长
     */
    fun pause() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector.invocationDispatch(3, this, arrayOf<Any>())
            return
        }
        // Returns early when nothing is scheduled, so mWakeTime is not turned into a carry a
        // second time.
        mTask ?: return
        mTask?.cancel()
        mTask = null
        synchronized(this) {
            // Adds the time since the last tick or schedule. Repeated pauses with no tick in
            // between add up.
            mCacheTime += Date().time - mWakeTime
        }
    }

    fun stop() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector.invocationDispatch(4, this, arrayOf<Any>())
            return
        }
        // With mConfig cleared, start and resume fail preCheckConfig until init is called again.
        mCacheTime = 0L
        mConfig = null
        mTask ?: return
        mTask?.cancel()
        mTask = null
    }

    private fun fatigueCheck(context: Context) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector.invocationDispatch(5, this, arrayOf(context))
            return
        }
        synchronized(this) {
            // Marks the start of the next minute before any early return, so a later pause
            // measures from this tick.
            mWakeTime = Date().time
            mCacheTime = 0
        }
        try {
            // On the tick that resets, the total is written as 0 and the tick is not counted, so
            // counting restarts on the next tick.
            if (needReset(context, mConfig?.resetPonit)) {
                FatigueRemindSharedPreferences.saveTotalTime(context, 0)
                return
            }
            FatigueRemindSharedPreferences.saveLastActiveTime(context, Date().time)
            // One more minute on top of the stored total, which is 0 when the key has never been
            // written.
            val totalTime = FatigueRemindSharedPreferences.getTotalTime(context)+1
            FatigueRemindSharedPreferences.saveTotalTime(context, totalTime)
            ComboLog.d("totalTime: $totalTime")
            remindOrNot(totalTime, mConfig?.durations, mConfig?.nickname)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * resetTime is in seconds after GMT+8 midnight. Example: 14,400 gives a reset point of 04:00.
     * The method returns true at most once per GMT+8 day through the first branch, because it
     * stores the reset time. The second branch covers a user last active before yesterday's reset
     * point, for whom today's reset point has not yet come.
     */
    private fun needReset(context: Context, resetTime: Long?): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(8) == true) {
            return runtimeDirector.invocationDispatch(8, this, arrayOf(context, resetTime)) as Boolean
        }
        resetTime ?: return false
        val lastResetTime = FatigueRemindSharedPreferences.getLastResetTime(context)
        // A stored 0 stands for a 1970 date, so it never counts as today.
        if (isToday(lastResetTime)) {
            return false
        }
        val resetPoint = getZeroTime() + resetTime * 1000
        val currentTime = Date().time
        if (currentTime >= resetPoint) {
            FatigueRemindSharedPreferences.saveLastResetTime(context, currentTime)
            ComboLog.i("need reset time, meets the time")
            return true
        }
        val lastActiveTime = FatigueRemindSharedPreferences.getLastActiveTime(context)
        // A value of 0 means no activity has been stored, so this branch is skipped.
        if (lastActiveTime > 0 && lastActiveTime < resetPoint - ONE_DAY_MILLIS) {
            // Stores 0 rather than now, so today's reset point can still trigger a reset later in
            // the day.
            FatigueRemindSharedPreferences.saveLastResetTime(context, 0)
            FatigueRemindSharedPreferences.saveLastActiveTime(context, 0)
            ComboLog.i("need reset time, exceed 24h")
            return true
        }
        return false
    }

    /**
     * Returns today's midnight in GMT+8 as epoch milliseconds, whatever the device's time zone.
     */
    private fun getZeroTime(): Long {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(11) == true) {
            return runtimeDirector.invocationDispatch(11, this, EmptyArgs.EMPTY) as Long
        }
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"))
        calendar.time = Date()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

    /**
     * Compares yyyy-MM-dd strings for the stamp and for now; a formatting error gives false.
     */
    private fun isToday(timeStamp: Long): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(10) == true) {
            return runtimeDirector.invocationDispatch(10, this, arrayOf(timeStamp)) as Boolean
        }
        return try {
            // Dates are compared in GMT+8, the same zone as the reset point. The Locale only
            // affects the text format.
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            sdf.timeZone = TimeZone.getTimeZone("GMT+8")
            val oldDate = sdf.format(Date(timeStamp))
            val dateNow = sdf.format(Date())
            TextUtils.equals(dateNow, oldDate)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun remindOrNot(totalTime: Long, durations: List<Long>?, nickName: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(7) == true) {
            runtimeDirector.invocationDispatch(7, this, arrayOf(totalTime, durations, nickName))
            return
        }
        // A reminder fires only when totalTime exactly equals an entry. Example: durations [60,
        // 120] remind at the 60th and 120th counted minute only.
        if (durations != null && nickName != null && !TextUtils.isEmpty(nickName)) {
            if (durations.contains(totalTime)) {
                sendReminder(totalTime, nickName)
            }
        }

    }

    private fun sendReminder(totalTime: Long, nickName: String) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(9) == true) {
            runtimeDirector.invocationDispatch(9, this, arrayOf(totalTime, nickName))
            return
        }
        // Turns minutes into hours, for example 90 to 1.5.
        val value = totalTime / 60f
        try {
            // Locale.US keeps the decimal point a dot. A trailing ".0" is dropped, so 120 minutes
            // shows as "2" and 90 as "1.5".
            var str = Formatter(Locale.US).format("%.1f", value).toString()
            if (str.endsWith(".0")) {
                str = str.substring(0, str.length - 2)
            }
            // The string resource receives the nickname first and then the hours text.
            str = StringUtils.safeFormat(PlatformTools.getString("fatigue_reminder_tip"), nickName, str)
            MDKTracker.traceRestriction(2, 1)
            InvokeNotify.notify("fatigue_reminder", str)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true only with a context, a config holding a non-empty nickname, durations and
     * resetPonit, and a non-empty openId. On success it cancels and clears any current task before
     * the caller schedules a new one.
     */
    private fun preCheckConfig(context: Context?): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(6) == true) {
            return runtimeDirector.invocationDispatch(6, this, arrayOf(context)) as Boolean
        }
        if (context == null) {
            ComboLog.e("context is null！")
            return false
        }
        if (mConfig == null || TextUtils.isEmpty(mConfig?.nickname) || mConfig?.durations == null || mConfig?.resetPonit == null) {
            ComboLog.e("fatigue config invalied!")
            return false
        }
        val openId = SDKData.instance.userData?.openId
        if (TextUtils.isEmpty(openId)) {
            ComboLog.e("open id is empty!")
            return false
        }
        mTask?.let {
            it.cancel()
            mTask = null
        }
        return true
    }

}
