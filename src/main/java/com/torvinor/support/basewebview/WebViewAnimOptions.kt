/*
 * Holds web view animation durations in milliseconds and a bit-flag animation option, in which bit
 * 1 is fade in/out and bit 2 is loading. The has...Anim checks each test one bit of the option.
 * The offset methods return how much of a fixed duration is still left since a start timestamp, so
 * a caller can wait out the rest of the animation.
 */
package com.torvinor.support.basewebview

import com.landaren.hotfix.runtime.patch.RuntimeDirector

object WebViewAnimOptions {
    @JvmField
    var m__m: RuntimeDirector? = null

    const val fadeInDuration = 250L

    const val loadingDuration = 170L

    const val animOptionNone = 0

    const val animOptionFadeInOut = 1

    const val animOptionLoading = 2

    /**
     * Both flag bits set, so both hasLoadingAnim and hasFadeInOutAnim return true.
     */
    const val animOptionAll = 3

    fun hasLoadingAnim(animOption:Int):Boolean{
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(animOption)) as Boolean
        } else {
            // Parsed as (2 and animOption) != 0: option 3 gives 2, which is true, and option 1
            // gives 0, which is false.
            animOptionLoading and animOption != 0
        }
    }

    fun hasFadeInOutAnim(animOption: Int):Boolean{
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(animOption)) as Boolean
        } else {
            animOptionFadeInOut and animOption != 0
        }
    }

    fun fadeInOffsetTime(fadeInStartTime: Long):Long{
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(2, this, arrayOf(fadeInStartTime)) as Long
        } else {
            // Example: a start 100 ms ago gives 250 - 100 = 150 ms left, and 300 ms ago gives 0. A
            // start later than the current time gives the full 250.
            val offsetTime = System.currentTimeMillis() - fadeInStartTime
            if (offsetTime < 0) {
                fadeInDuration
            } else if (offsetTime in 0 until fadeInDuration) {
                fadeInDuration - offsetTime
            } else {
                0
            }
        }
    }

    fun loadingOffsetTime(loadingStartTime: Long):Long{
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector.invocationDispatch(3, this, arrayOf(loadingStartTime)) as Long
        } else {
            // Same rule with 170 ms: a start 50 ms ago leaves 120.
            val offsetTime = System.currentTimeMillis() - loadingStartTime
            if (offsetTime < 0) {
                loadingDuration
            } else if (offsetTime in 0 until loadingDuration) {
                loadingDuration - offsetTime
            } else {
                0
            }
        }
    }
}
