package com.landaren.gamecloud.playcenter.bean

import android.text.TextUtils
import androidx.annotation.Keep
import utils.parseFloatOrZero
import com.landaren.zennorio.commonlib.config.Box
import kotlin.math.floor

/**
 * 验证排队信息
 *
 * @property queue_len 队列长度
 * @property queue_type 队列类型
 * @property waiting_time_min 预计等待时间
 */
@Keep
data class PreDispatchVerifyQueueInfo(
    val queue_len: Long,
    val queue_type: String = "normal",
    val waiting_time_min: String = ""
) {
    /**
     * 等待分钟
     */
    fun getWaitingTimeStr(): String {
        val value = parseFloatOrZero(waiting_time_min)
        // Zero, or text that parses to zero, gives an empty string.
        if(value == 0f) return ""
        val boundBottom = Box.getInt("enqueue_estimated_time_bound_bottom", 1)
        if(value < boundBottom) {
            // Encoded so the "<" shows as text in HTML, e.g. 0.5 with bottom 1 gives "&lt;1".
            return TextUtils.htmlEncode("<%d".format(boundBottom))
        }
        val boundTop = Box.getInt("enqueue_estimated_time_bound_top", 10)
        if(value > boundTop) {
            return TextUtils.htmlEncode(">%d".format(boundTop))
        }
        //四舍五入
        return "%d".format((floor((value + 0.5f))).toInt())
    }
}
