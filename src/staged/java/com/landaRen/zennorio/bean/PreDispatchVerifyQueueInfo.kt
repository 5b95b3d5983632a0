/*
 * Formats waiting_time_min as display text for the estimated wait. The getter parses the string
 * and returns empty when the value is 0. Values outside the bounds read from Box become escaped
 * "<bottom" or ">top". Values inside are rounded to a whole number. A set m__m director can take
 * over the result.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import androidx.core.text.htmlEncode
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import kotlin.math.floor

@Keep
data class PreDispatchVerifyQueueInfo(
    val queue_len: Long,
    val queue_type: String = "normal",
    val waiting_time_min: String = ""
) {
    val waitingTimeStr: String
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("405cd8", 0)) {
                return runtimeDirector.invocationDispatch(
                    "405cd8",
                    0,
                    this,
                    *EmptyArgs.EMPTY
                ) as String
            }
            val time = utils.parseFloatOrZero(waiting_time_min)
            if (time == 0f) return "" // 特殊处理，返回空
            // 低于下限时显示为 "<下限"，未配置时默认下限为 1
            val bottom = Box.getInt("enqueue_estimated_time_bound_bottom", 1)
            // The test is strict, so a time equal to bottom, such as 1.0, falls through and shows
            // as "1".
            if (time < bottom) {
                // The bound strings are HTML-escaped, so "<1" is returned as "&lt;1".
                return String.format(
                    "<%d",
                    bottom
                ).htmlEncode()
            }
            // 高于上限时显示为 ">上限"，未配置时默认上限为 10
            val top = Box.getInt("enqueue_estimated_time_bound_top", 10)
            // For example, 15 with the default top of 10 returns "&gt;10".
            if (time > top) {
                return String.format(
                    ">%d",
                    top
                ).htmlEncode()
            }
            // 去掉后面的小数位，四舍五入到整数
            return String.format("%d", floor(time + 0.5f).toInt())
        }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
