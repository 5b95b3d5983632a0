/*
 * Gates Android Log output behind per-level switches and prefixes each message with a tag naming
 * the calling class, method and line. By default info, warn, error and wtf are on. init reads a
 * control string from an external content provider, and setDebugLog can only turn more levels on,
 * never off. Debug and verbose messages need both their own switch and isLogUp, and are then
 * written at info level. Each public method checks its flag before building the tag, so disabled
 * levels skip the stack walk.
 */
package com.landaren.sdk.payplatform.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import android.util.Log

internal object LasionLog {
    private var tag = "LasionPay"
    private var allowV = false
    private var allowD = false
    private var allowI = true
    private var allowW = true
    private var allowE = true
    private var allowWtf = true
    private var isLogUp = false

    private fun generateTag(): String {
        return try {
            // Index 4 skips the stack-reading frames, generateTag and the public log method, so it
            // names the code that called LasionLog; an extra wrapper in between would shift it.
            val caller = Thread.currentThread().stackTrace[4]
            val callerClazzName = caller.className
            val trimmedClazzName = callerClazzName.substring(callerClazzName.indexOf(".") + 1)
            val callerMethodName = caller.methodName
            val lineNumber = caller.lineNumber
            val formatTag = String.format("%s.%s(L:%d)", trimmedClazzName, callerMethodName, lineNumber)
            tag + " " + formatTag
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            tag
        }
    }

    private fun setDebugLog(value: String): Boolean {
        // Letters are matched anywhere in the string, so "debug" turns on both d and e, while "up"
        // alone sets only isLogUp. "all" covers v through e, and wtf is already on.
        if (value.contains("all")) {
            allowV = true
            allowD = true
            allowI = true
            allowW = true
            allowE = true
        } else {
            if (value.contains("v")) {
                allowV = true
            }
            if (value.contains("d")) {
                allowD = true
            }
            if (value.contains("i")) {
                allowI = true
            }
            if (value.contains("w")) {
                allowW = true
            }
            if (value.contains("e")) {
                allowE = true
            }
        }
        if (value.contains("up")) {
            isLogUp = true
        }
        return allowV
    }

    fun d(content: String?) {
        if (allowD) {
            val tag = generateTag()
            // Debug output is written only when log upload is also on, and at info level.
            if (isLogUp) {
                Log.i(tag, content!!)
            }
        }
    }

    fun e(content: String?) {
        if (allowE) {
            val tag = generateTag()
            Log.e(tag, content!!)
        }
    }

    fun i(content: String?) {
        if (allowI) {
            val tag = generateTag()
            Log.i(tag, content!!)
        }
    }

    /**
     * 初始化 log data
     */
    fun init(context: Context) {
        i("init log")
        val comboProvider = "content://com.torvinor.framework.control/info/1"
        val comboclientlog = "combo_log"
        var cursor: Cursor? = null
        // A failing query is logged as a warning and leaves the defaults in place; a null cursor
        // is handled the same way.
        try {
            cursor = context.contentResolver.query(Uri.parse(comboProvider), null, null, null, null)
        } catch (e: Exception) {
            w("init client log Exception: $e")
        }
        var value = ""
        if (null != cursor) {
            if (cursor.count > 0) {
                // Only the first row is read; if the combo_log column is missing, value stays
                // empty and no flags change.
                if (cursor.moveToNext()) {
                    val index = cursor.getColumnIndex(comboclientlog)
                    if (index >= 0) {
                        value = cursor.getString(index) ?: ""
                    }
                }
                // The cursor is closed on both the populated and empty paths; a null cursor needs
                // no close.
                cursor.close()
                i("client log control info: $value")
                if (!TextUtils.isEmpty(value)) {
                    setDebugLog(value)
                }
            } else {
                cursor.close()
            }
        }
    }

    fun v(content: String?) {
        if (allowV) {
            val tag = generateTag()
            if (isLogUp) {
                Log.i(tag, content!!)
            }
        }
    }

    fun w(content: String?) {
        if (allowW) {
            val tag = generateTag()
            Log.w(tag, content!!)
        }
    }

    fun wtf(content: String?) {
        if (allowWtf) {
            val tag = generateTag()
            Log.wtf(tag, content)
        }
    }

    fun e(content: String?, tr: Throwable?) {
        if (allowE) {
            val tag = generateTag()
            Log.e(tag, content, tr)
        }
    }

    fun i(content: String?, tr: Throwable?) {
        if (allowI) {
            val tag = generateTag()
            Log.i(tag, content, tr)
        }
    }

    fun w(content: String?, tr: Throwable?) {
        if (allowW) {
            val tag = generateTag()
            Log.w(tag, content, tr)
        }
    }

    fun wtf(content: String?, tr: Throwable?) {
        if (allowWtf) {
            val tag = generateTag()
            Log.wtf(tag, content, tr)
        }
    }

    fun d(content: String?, tr: Throwable?) {
        if (allowD) {
            val tag = generateTag()
            if (isLogUp) {
                Log.i(tag, content, tr)
            }
        }
    }

    fun v(content: String?, tr: Throwable?) {
        if (allowV) {
            val tag = generateTag()
            if (isLogUp) {
                Log.i(tag, content, tr)
            }
        }
    }

    fun w(tr: Throwable?) {
        if (allowW) {
            val tag = generateTag()
            Log.w(tag, tr)
        }
    }

    private const val PROVIDER_URI = "content://com.torvinor.framework.control/info/1"
    private const val PROVIDER_COL = "combo_log"
}
