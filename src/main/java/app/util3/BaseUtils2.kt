/*
 * Provides process-level helpers: the current process name, a UTC timestamp string, polling for
 * this process's error-state entry, a main-thread check, an MD5 hex digest and a catch-all
 * wrapper. Failures are logged or printed and turned into fallback values instead of being thrown.
 * The BaseUtils2 object forwards to these top-level functions.
 */
package app.util3

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Looper
import android.os.Process
import android.util.Log
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.security.MessageDigest
import java.util.Date
import java.util.Locale
import java.util.TimeZone

const val TAG = "BaseUtils"

@SuppressLint("DiscouragedPrivateApi", "PrivateApi")
fun getProcessName(): String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
    Application.getProcessName()
} else {
    try {
        val clz = Class.forName(
            "android.app.ActivityThread", false, Application::class.java.classLoader
        )
        val method = clz.getDeclaredMethod("currentProcessName", *arrayOfNulls(0))
        method.isAccessible = true
        val result = method.invoke(null)
        if (result is String) {
            result
        } else ""
    } catch (e: Throwable) {
        e.printStackTrace()
        ""
    }
}

val utcTimestamp: String
    get() {
        val result: String
        // The quoted Z is a literal suffix that matches the zone forced to GMT below, with
        // millisecond precision; any exception gives an empty string.
        result = try {
            val df: DateFormat = SimpleDateFormat(
                "yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'", Locale.ENGLISH
            )
            df.timeZone = TimeZone.getTimeZone("GMT")
            df.format(Date())
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        return result
    }

fun getProcessErrorState(ctx: Context?): ActivityManager.ProcessErrorStateInfo? {
    if (ctx == null) return null
    val mainService = ctx.getSystemService(Context.ACTIVITY_SERVICE)
    if (mainService is ActivityManager) {
        val processId = Process.myPid()
        // Polls up to 30 times with a 500 ms sleep, so the caller can block about 15 seconds. Only
        // an entry for this pid whose condition equals 2 ends the loop early.
        for (j in 0..29) {
            val infoList = mainService.processesInErrorState
            if (infoList != null) {
                for (info in infoList) {
                    if (info.pid == processId && info.condition == 2) {
                        return info
                    }
                }
            }
            try {
                Thread.sleep(500)
            } catch (ignored: Exception) {
            }
        }
    }
    return null
}

val isMainThread: Boolean
    get() = Looper.getMainLooper().thread == Thread.currentThread()

fun md5(content: String): String {
    // If hashing fails, the result is a random 32-character compact UUID, which differs on every
    // call.
    var result = DeviceInfo2.EnvInfo2.compactUuid
    try {
        val hash = MessageDigest.getInstance("MD5").digest(content.toByteArray())
        val builder = StringBuilder(hash.size * 2)
        for (b in hash) {
            var hex = Integer.toHexString(b.toInt())
            if (b < 0x10) {
                hex = "0$hex"
            }
            // Keeping the last two characters handles sign extension: byte -1 becomes "ffffffff"
            // and yields "ff", while byte 5 becomes "5", is padded to "05" and stays "05".
            builder.append(hex.substring(hex.length - 2))
        }
        result = builder.toString()
    } catch (e: Throwable) {
        Log.e(TAG, "Throwable:$e")
    }
    return result
}


/**
 * Catches every Throwable, including Errors, logs it and returns defaultValue.
 */
inline fun <T> runSafely(defaultValue: T, doAction: () -> T): T {
    try {
        return doAction()
    } catch (t: Throwable) {
        Log.e(TAG, "Throwable:$t")
    }
    return defaultValue
}

/**
 * Object form of the functions above, for callers that name BaseUtils2.
 */
object BaseUtils2 {
    fun md5(content: String): String = app.util3.md5(content)
    fun getProcessName(): String = app.util3.getProcessName()
    fun getProcessErrorState(ctx: Context?) = app.util3.getProcessErrorState(ctx)
    fun getUtcTimestamp(): String = utcTimestamp
    fun getUTCTimeString(): String = utcTimestamp
    val utcTimestamp: String
        /**
         * A custom JVM name is needed because the default getter name, getUtcTimestamp, would
         * clash with the function of that name above.
         */
        @JvmName("utcTimestampValue") get() = app.util3.utcTimestamp
}
