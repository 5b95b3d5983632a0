/*
 * Thin wrappers over android.util.Log that tag every message with OAID-KIT and return Log's
 * result.
 */
package com.landaren.platform.oaidkit.util

import android.util.Log

internal object LogUtil {

    private const val TAG = "OAID-KIT"

    fun d(msg: String) = Log.d(TAG, msg)

    fun e(msg: String, tr: Throwable) = Log.e(TAG, msg, tr)

    fun i(msg: String) = Log.i(TAG, msg)

    fun w(msg: String) = Log.w(TAG, msg)

    fun w(msg: String, tr: Throwable) = Log.w(TAG, msg, tr)

}
