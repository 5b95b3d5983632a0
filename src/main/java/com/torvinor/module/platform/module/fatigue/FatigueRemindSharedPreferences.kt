/*
 * Stores the fatigue total minutes, the last reset time and the last active time as longs in one
 * private SharedPreferences file named combo_fatigue_remind. setUserInfo picks the keys once,
 * either shared ones or ones suffixed with game and user, so that different users keep separate
 * counters in the same file. Getters return 0 for a key that has never been written. Setters write
 * with apply(), which updates the in-memory values at once and writes to disk in the background.
 * Each method first asks runtimeDirector whether to hand the call to invocationDispatch with its
 * own index.
 */
package com.torvinor.module.platform.module.fatigue

import android.content.Context
import android.content.SharedPreferences
import com.landaRen.support.utils.StringUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object FatigueRemindSharedPreferences {
    private var runtimeDirector: RuntimeDirector? = null

    const val FATIGUE_SP_NAME = "combo_fatigue_remind"

    const val FATIGUE_TOTAL_TIME_KEY = "fatigue_total_time"

    const val FATIGUE_LAST_RESET_TIME_KEY = "fatigue_reset_time"

    const val FATIGUE_LAST_ACTIVE_TIME_KEY = "fatigue_active_time"

    /**
     * The three keys are lateinit: any getter or setter used before setUserInfo throws instead of
     * reading a default key.
     */
    private lateinit var mTotalTimeKey: String

    private lateinit var mLastResetTimeKey: String

    private lateinit var mLastActiveTimeKey: String

    fun setUserInfo(gameBiz: String?, aid: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(gameBiz, aid))
            return
        }
        // Falls back to the unsuffixed keys when StringUtils.isEmpty reports the inputs as empty.
        // Otherwise each key gets a suffix; for example, gameBiz "g1" and aid "42" give
        // fatigue_total_time_g1_42.
        if (StringUtils.isEmpty(gameBiz, aid)) {
            mTotalTimeKey = FATIGUE_TOTAL_TIME_KEY
            mLastResetTimeKey = FATIGUE_LAST_RESET_TIME_KEY
            mLastActiveTimeKey = FATIGUE_LAST_ACTIVE_TIME_KEY
        } else {
            mTotalTimeKey = "${FATIGUE_TOTAL_TIME_KEY}_${gameBiz}_${aid}"
            mLastResetTimeKey = "${FATIGUE_LAST_RESET_TIME_KEY}_${gameBiz}_${aid}"
            mLastActiveTimeKey = "${FATIGUE_LAST_ACTIVE_TIME_KEY}_${gameBiz}_${aid}"
        }
    }

    fun getTotalTime(context: Context): Long {
        val runtimeDirector = runtimeDirector
        if(runtimeDirector?.isRedirect(1) == true){
            return runtimeDirector.invocationDispatch(1, this, arrayOf(context)) as Long
        }
        val sp = openSharePreference(context)
        return sp.getLong(mTotalTimeKey, 0)
    }

    fun getLastResetTime(context: Context): Long {
        val runtimeDirector = runtimeDirector
        if(runtimeDirector?.isRedirect(3) == true){
            return runtimeDirector.invocationDispatch(3, this, arrayOf(context)) as Long
        }
        val sp = openSharePreference(context)
        return sp.getLong(mLastResetTimeKey, 0)
    }

    fun getLastActiveTime(context: Context): Long {
        val runtimeDirector = runtimeDirector
        if(runtimeDirector?.isRedirect(5) == true){
            return runtimeDirector.invocationDispatch(5, this, arrayOf(context)) as Long
        }
        val sp = openSharePreference(context)
        return sp.getLong(mLastActiveTimeKey, 0)
    }

    fun saveTotalTime(context: Context, value: Long) {
        val runtimeDirector = runtimeDirector
        if(runtimeDirector?.isRedirect(2) == true){
            runtimeDirector.invocationDispatch(2, this, arrayOf(context, value))
            return
        }
        val sp = openSharePreference(context)
        val edit = sp.edit()
        // apply() returns before the disk write finishes, but a later getTotalTime in this process
        // already sees the new value.
        edit.putLong(mTotalTimeKey, value).apply()
    }

    fun saveLastResetTime(context: Context, timeStamp: Long) {
        val runtimeDirector = runtimeDirector
        if(runtimeDirector?.isRedirect(4) == true){
            runtimeDirector.invocationDispatch(4, this, arrayOf(context, timeStamp))
            return
        }
        val sp = openSharePreference(context)
        val edit = sp.edit()
        edit.putLong(mLastResetTimeKey, timeStamp).apply()
    }

    fun saveLastActiveTime(context: Context, timeStamp: Long) {
        val runtimeDirector = runtimeDirector
        if(runtimeDirector?.isRedirect(6) == true){
            runtimeDirector.invocationDispatch(6, this, arrayOf(context, timeStamp))
            return
        }
        val sp = openSharePreference(context)
        val edit = sp.edit()
        edit.putLong(mLastActiveTimeKey, timeStamp).apply()
    }


    private fun openSharePreference(context: Context): SharedPreferences {
        val runtimeDirector = runtimeDirector
        if(runtimeDirector?.isRedirect(7) == true){
            return runtimeDirector.invocationDispatch(7, this, arrayOf(context)) as SharedPreferences
        }
        // MODE_PRIVATE limits the file to this app's own user ID.
        return context.getSharedPreferences(FATIGUE_SP_NAME, Context.MODE_PRIVATE)
    }

}
