/*
 * Reads the app's and the system's memory figures in megabytes and wraps them in AppMemInfo and
 * SysMemInfo. Each getter first checks m__m: if it is set and reports a redirect for the getter's
 * index (0 for app, 1 for system), its dispatched result is returned instead. Otherwise the
 * figures are read fresh on every access, and any Throwable gives INVALID_MEM_VALUE in both
 * fields.
 */
package com.landaRen.sdk.inner.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug

import com.torvinor.openapi.ComboApplication
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object MemTools {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Marker put in every field when reading fails, so callers can tell a failed read from a real
     * size.
     */
    const val INVALID_MEM_VALUE = -1

    val appMemInfo: AppMemInfo
        get() {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, arrayOf()) as AppMemInfo
            }
            return try {
                val memInfo = Debug.MemoryInfo()
                Debug.getMemoryInfo(memInfo)

                var heapUsed = 0L
                // On API 23 and up the "summary.java-heap" stat is a kilobyte string, so "65536"
                // becomes 64 MB; text that does not parse gives 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    heapUsed =
                        memInfo.getMemoryStat("summary.java-heap").toLongOrNull()?.div(1024) ?: 0L
                } else {
                    // Total and free are each cut down to whole megabytes before subtracting, so
                    // 100.9 MB total and 40.2 MB free gives 100 - 40 = 60.
                    heapUsed =
                        (Runtime.getRuntime().totalMemory() / (1024 * 1024) - Runtime.getRuntime()
                            .freeMemory() / (1024 * 1024))
                }
                // totalPss is in kilobytes, and integer division by 1024 rounds down to whole
                // megabytes.
                AppMemInfo(
                    memInfo.totalPss / 1024, heapUsed.toInt()
                )
            } catch (t: Throwable) {
                AppMemInfo(
                    INVALID_MEM_VALUE, INVALID_MEM_VALUE
                )
            }
        }

    val sysMemInfo: SysMemInfo
        get() {
            var memoryInfo: ActivityManager.MemoryInfo
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(1)) {
                return director.invocationDispatch(1, this, arrayOf()) as SysMemInfo
            }
            return try {
                val activityManager = ComboApplication.getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                memoryInfo = ActivityManager.MemoryInfo()
                activityManager.getMemoryInfo(memoryInfo)
                // availMem and threshold are bytes, so 3,221,225,472 bytes becomes 3072 MB, with
                // any remainder dropped.
                SysMemInfo(
                    sysAvailMem = (memoryInfo.availMem / (1024 * 1024)).toInt(),
                    lowMemRuntimeMemLimit = (memoryInfo.threshold / (1024 * 1024)).toInt()
                )
            } catch (t: Throwable) {
                SysMemInfo(
                    sysAvailMem = INVALID_MEM_VALUE,
                    lowMemRuntimeMemLimit = INVALID_MEM_VALUE
                )
            }
        }
}
