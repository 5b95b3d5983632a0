/*
 * Gates tracker error logging on debugEnabled and logs under sora_tracker or a given tag; both
 * verbose methods discard their input.
 */
package track.executor

import android.util.Log

/**
 * 用于日志调试的简单类
 */
object TrackLogger {

    val logTag = "sora_tracker"

    @JvmField
    var debugEnabled = false

    @Suppress("unused")
    fun verbose(msg: String) {
        // 不输出日志
    }

    @Suppress("unused")
    fun verboseWithTag(tag: String, msg: String) {
        // 不输出日志
    }

    fun error(msg: String) {
        if (debugEnabled) {
            Log.e(logTag, msg)
        }
    }

    /**
     * Uses the caller's tag instead of logTag.
     */
    fun errorWithTag(tag: String, msg: String) {
        if (debugEnabled) {
            Log.e(tag, msg)
        }
    }
}
