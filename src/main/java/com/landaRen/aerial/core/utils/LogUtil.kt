/*
 * Logging singleton with a fixed tag; e writes to Android's error log, and setLevel records one of
 * the ERROR, DEBUG or VERBOSE constants.
 */
package com.landaren.aerial.core.utils

import android.util.Log

object LogUtil {
    private const val TAG = "[Aerial-log]"

    private var level = ERROR

    const val ERROR = 1

    const val DEBUG = 2

    const val VERBOSE = 3

    fun v(msg: String) {
    }

    fun d(msg: String) {
    }

    fun e(msg: String): Int {
        return Log.e(TAG, msg)
    }

    fun setLevel(level: Int) {
        this.level = level
    }
}
