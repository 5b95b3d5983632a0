/*
 * setOrPost uses the synchronous sticky setter on the main thread. toCamelCase drops empty parts,
 * e.g. "a__b" gives "aB".
 */
package com.landaren.gamecloud.playcenter.utils

import android.os.Looper
import app.util.StickyLiveData

/**
 * 主线程直接设置，子线程投递
 */
fun <T> StickyLiveData<T>.setOrPost(value: T) {
    // Comparing loopers tells whether this is the main thread.
    if (Looper.myLooper() == Looper.getMainLooper()) setStickyValue(value) else postStickyValue(value)
}

/**
 * login_init -> loginInit
 */
fun String.toCamelCase(): String =
    split("_").filter { it.isNotEmpty() }.mapIndexed { i, s -> if (i == 0) s else s.replaceFirstChar { it.uppercaseChar() } }.joinToString("")
