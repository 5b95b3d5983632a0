/*
 * Parses a nullable string to Int, returning default for null, empty or unparsable input.
 */
package com.torvinor.framework

import android.text.TextUtils

fun String?.toIntSafely(default: Int = 0): Int {
    try {
        if (TextUtils.isEmpty(this)) {
            return default
        }
        return this!!.toInt()
    } catch (e: Exception) {
        return default
    }
}
