/*
 * Detects repeated clicks: an instance from setUp holds a required count and a maximum gap in
 * milliseconds, and each enable call records one click. When m__m is set and isRedirect accepts
 * the index, invocationDispatch supplies the result instead.
 */
package com.landaRen.support.utils

import android.os.SystemClock
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * 功能描述: 连续点击检测，在间隔内连续点击达到指定次数时返回 true
 */
class ClickKit private constructor(@JvmField val times: Int, @JvmField val interval: Int) {
    @JvmField
    var lastClickTime = 0L

    @JvmField
    var clickTimes = 0

    /**
     * With times 3 and interval 500, clicks at 0, 200 and 400 ms after a long pause return false,
     * false, true; each gap is measured from the previous click, not from the series start.
     */
    fun enable(): Boolean {
        val director = ClickKit.m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, EmptyArgs.EMPTY) as Boolean
        }
        val nanoTime = SystemClock.uptimeMillis()
        val value = nanoTime - lastClickTime
        lastClickTime = nanoTime
        return if (value <= interval) {
            clickTimes++
            if (clickTimes >= times) {
                // Resetting to 1 makes the triggering click the start of the next series.
                clickTimes = 1
                true
            } else {
                false
            }
        } else {
            clickTimes = 1
            false
        }
    }

    object ClickManager {
        @JvmField
        var m__m: RuntimeDirector? = null

        @JvmStatic
        fun setUp(times: Int, interval: Int): ClickKit {
            val director = ClickManager.m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, null, arrayOf(times, interval)) as ClickKit
            }
            return ClickKit(times, interval)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
