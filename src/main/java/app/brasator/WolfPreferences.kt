/*
 * Stores on/off booleans in one private SharedPreferences file: a global auto-open flag plus one
 * flag per monitor, keyed by the monitor name itself. Reads default to false when a key is
 * missing. Writes go through putBoolean, which uses commit, so they finish synchronously on the
 * calling thread. Every member uses the same redirect check, with indices 0 to 6 under one id.
 */
package app.brasator

import android.content.Context
import android.content.SharedPreferences
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object WolfPreferences {
    private val PREFS_NAME = "wolf_sp"
    /**
     * Monitor flags use their raw name as the key, so a monitor named auto_open would share this
     * key with the global flag.
     */
    private val AUTO_OPEN_KEY = "auto_open"

    fun isAutoOpen(context: Context): Boolean {
        if (runtimeDirector?.isRedirect("-6942f402", 1)==true) {
            return runtimeDirector?.invocationDispatch("-6942f402", 1, this, context) as Boolean
        } else {
            // Defaults to false, so auto-open reads as off until setAutoOpen stores a value.
            return getPreferences(context).getBoolean(AUTO_OPEN_KEY, false)
        }
    }

    fun setAutoOpen(context: Context, value: Boolean) {
        if (runtimeDirector?.isRedirect("-6942f402", 0)==true) {
            runtimeDirector?.invocationDispatch("-6942f402", 0, this, context, value)
            return
        }
        putBoolean(context, AUTO_OPEN_KEY, value)
    }

    /**
     * 配置项可根据监测模块名设置并获取
     */
    fun setMonitorAutoOpen(context: Context, monitorName: String, value: Boolean) {
        if (runtimeDirector?.isRedirect("-6942f402", 3)==true) {
            runtimeDirector?.invocationDispatch("-6942f402", 3, this, context, monitorName, value)
            return
        } else {
            putBoolean(context, monitorName, value)
        }
    }

    fun isMonitorAutoOpen(context: Context, monitorName: String): Boolean {
        if (runtimeDirector?.isRedirect("-6942f402", 2)==true) {
            return runtimeDirector?.invocationDispatch("-6942f402", 2, this, context, monitorName) as Boolean
        } else {
            // An unknown monitor name reads as false rather than failing.
            return getPreferences(context).getBoolean(monitorName, false)
        }
    }

    private fun getPreferences(context: Context): SharedPreferences {
        if (runtimeDirector?.isRedirect("-6942f402", 4)==true) {
            return runtimeDirector?.invocationDispatch("-6942f402", 4, this, context) as SharedPreferences
        } else {
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        }
    }

    private fun getEditor(context: Context): SharedPreferences.Editor {
        if (runtimeDirector?.isRedirect("-6942f402", 5)==true) {
            return runtimeDirector?.invocationDispatch("-6942f402", 5, this, context) as SharedPreferences.Editor
        } else {
            // Opens the file directly instead of calling getPreferences, so redirecting
            // getPreferences does not change where writes go.
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
        }
    }

    private fun putBoolean(context: Context, key: String, value: Boolean) {
        if (runtimeDirector?.isRedirect("-6942f402", 6)==true) {
            runtimeDirector?.invocationDispatch("-6942f402", 6, this, context, key, value)
            return
        }
        // commit blocks until the write is done and returns whether it succeeded; that result is
        // dropped here.
        getEditor(context).putBoolean(key, value).commit()
    }
    private var runtimeDirector: RuntimeDirector? = null
}
