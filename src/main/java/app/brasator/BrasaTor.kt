/*
 * Holds a process-wide logging switch, which starts true, and sends error messages to Android's
 * Log. Each method first asks the optional RuntimeDirector whether its slot is redirected; the
 * slot is keyed by the shared id string plus the method's own index. If it is, the arguments go to
 * invocationDispatch and that result is used; otherwise the local body runs. While the director is
 * null, the safe call yields null, the == true test fails, and only the local bodies run.
 * errorWithTag and error write only while the switch is set.
 */
package app.brasator

import android.util.Log
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Simple logger
 *
 */
object BrasaTor {
    // 是否输出日志
    private var enabled = true

    /**
     * A redirected result is cast to Boolean, so a dispatcher that returns anything else makes the
     * cast throw.
     */
    fun isEnabled(): Boolean {
        return if (runtimeDirector?.isRedirect("68059689", 0)==true) {
            runtimeDirector?.invocationDispatch("68059689", 0, this, *arrayOf()) as Boolean
        } else {
            enabled
        }
    }

    fun setEnabled(enabled: Boolean) {
        if (runtimeDirector?.isRedirect("68059689", 1)==true) {
            runtimeDirector?.invocationDispatch("68059689", 1, this, enabled)
            return
        }
        // Qualified with the object name because the parameter shadows the property of the same
        // name.
        BrasaTor.enabled = enabled
    }

    @JvmStatic
    fun debug(tag: String, logStr: String) {
        // The @JvmStatic methods pass null rather than this as the dispatch target, unlike
        // isEnabled, setEnabled and getStackTrace.
        if (runtimeDirector?.isRedirect("68059689", 2)==true) {
            runtimeDirector?.invocationDispatch("68059689", 2, null, tag, logStr)
            return
        }
        // 不输出日志
    }

    @JvmStatic
    fun debugWithSuffix(tag: String, suffix: String, logStr: String) {
        if (runtimeDirector?.isRedirect("68059689", 3)==true) {
            runtimeDirector?.invocationDispatch("68059689", 3, null, tag, suffix, logStr)
            return
        }
        if (enabled) {
            // 仅拼接标签，不输出日志
            tag + suffix
        }
    }

    @JvmStatic
    fun info(logStr: String) {
        if (runtimeDirector?.isRedirect("68059689", 4)==true) {
            runtimeDirector?.invocationDispatch("68059689", 4, null, logStr)
            return
        }
        // 不输出日志
    }

    @JvmStatic
    fun errorWithTag(tag: String, logStr: String) {
        if (runtimeDirector?.isRedirect("68059689", 5)==true) {
            runtimeDirector?.invocationDispatch("68059689", 5, null, tag, logStr)
            return
        }
        if (enabled) {
            Log.e(tag, logStr)
        }
    }

    @JvmStatic
    fun error(logStr: String) {
        if (runtimeDirector?.isRedirect("68059689", 6)==true) {
            runtimeDirector?.invocationDispatch("68059689", 6, null, logStr)
            return
        }
        if (enabled) {
            // Falls back to the shared LogTags.LOG_TAG, so every caller without its own tag logs
            // under one tag.
            Log.e(LogTags.LOG_TAG, logStr)
        }
    }

    fun getStackTrace(e: Throwable): String {
        return if (runtimeDirector?.isRedirect("68059689", 7)==true) {
            runtimeDirector?.invocationDispatch("68059689", 7, this, e) as String
        } else {
            // Only builds the trace text and writes nothing, leaving the caller to decide where it
            // goes.
            Log.getStackTraceString(e)
        }
    }
    /**
     * Shared by every method here; while it is null, none of them redirect.
     */
    private var runtimeDirector: RuntimeDirector? = null
}
