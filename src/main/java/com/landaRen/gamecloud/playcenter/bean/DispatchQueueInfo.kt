/*
 * Holds one dispatch queue status read from JSON through Gson, where most fields use their JSON
 * key names directly and two are mapped with SerializedName. The methods turn these fields into
 * text for display. Rank and wait-time strings get a gray localized suffix. A wait-time label is
 * picked from remote config in Box, and queue_type becomes a numeric layout style. No method
 * changes the object's state.
 */
package com.landaren.gamecloud.playcenter.bean

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.google.gson.annotations.SerializedName
import com.landaren.zennorio.commonlib.config.Box
import app.language.LanguageManager
import app.log.SoraLog
import com.landaRen.cloudgames.Nap.R
import com.landaRen.support.utils.GsonUtils
import utils.appendMultiSpan

/**
 * Keep stops the shrinker from removing or renaming members, so the field names still match the
 * JSON keys Gson reads.
 */
@Keep
data class DispatchQueueInfo(
    val ticket: String,
    val queue_length: Long,
    val queue_rank: Long,
    val node_name: String,
    val node_id: String,
    val query_interval: String,
    val branch_queue_len: Long,
    val queue_type: String = "normal",
    val vip_buy: Boolean,
    val vip_queue: Boolean,
    val waiting_display_mode: String? = "ONLY_TOTAL_LENGTH",
    val waiting_time_min: Float = 0.0f,
    val pop_up: QueuePopUp?,
    val pay_guide: QueuePayGuide?,
    @SerializedName("switch_guide")
    val switchGuide: QueueSwitchGuide?,
    val queued_progress_display: String?,
    val retest: Boolean,
    @SerializedName("queue_guide")
    val queueGuide: QueueGuide?
) {
    /**
     * Returns the rank text as given, followed by a space and the localized estimated-rank text in
     * gray. Only the suffix carries the color span.
     */
    fun formatRankStr(context: Context, rank: String): CharSequence {
        return SpannableStringBuilder(rank).apply {
            appendMultiSpan(
                " " + LanguageManager.formatContent("enqueue_estimated_rank"),
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.gray_gray02
                    )
                )
            )
        }
    }

    /**
     * Uses the caller's wait-time text, such as the label from getWaitingTimeStr, and adds the
     * localized minutes suffix in the same gray span.
     */
    fun formatWaitingTimeStr(context: Context, queueInfoWaitTime: String): CharSequence {
        return SpannableStringBuilder(queueInfoWaitTime).apply {
            appendMultiSpan(
                " " + LanguageManager.formatContent("enqueue_estimated_time_min"),
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.gray_gray02
                    )
                )
            )
        }
    }

    /**
     * @return isMore:是否大于最大值，waitTime:具体的排队时间字符串
     * */
    fun getWaitingTimeStr(): Pair<Boolean, String> {
        // Zero minutes means there is no estimate, so the result is an empty string with isMore
        // false.
        if (waiting_time_min == 0.0f) return Pair(false, "")
        val estimatedTimeData: String =
            Box.getString("enqueue_estimated_time_map", "")
        if (estimatedTimeData.isNotEmpty()) {
            //有配置具体数据
            try {
                // The config is read as an ordered list of maps, and only the first entry of each
                // map is used. Its key is an integer minute bound and its value is the label.
                val estimatedTimeList: List<Map<String, String>> = aerial.GsonUtils2.castToList(estimatedTimeData)
                // For example, with [{"5":"a"},{"10":"b"}], 7.5 minutes skips 5 and returns
                // (false,"b"). With 12 minutes no bound matches, so it returns (true,"10").
                estimatedTimeList.forEach { data ->
                    if (waiting_time_min <= data.keys.first().toInt()) {
                        //比排队时间更大的第一个时间区间
                        return Pair(false, data.values.first())
                    }
                }
                //无满足条件的边界值,认为大于最大值
                return Pair(true, estimatedTimeList.last().keys.first())
            } catch (e: Exception) {
                // A parse error, a key that is not an integer, or an empty list (last() throws)
                // lands here. The code then falls through to the bound checks.
                e.printStackTrace()
                SoraLog.verbose("estimatedTimeInfo error, e= $e")
            }
        }
        //有配置下限
        val estimatedTimeBottomBound: Int = Box.getInt("enqueue_estimated_time_bound_bottom", 1)
        // The bottom bound defaults to 1, so 0.5 minutes gives "<1".
        if (waiting_time_min < estimatedTimeBottomBound) {
            return Pair(false, String.format("<%d", estimatedTimeBottomBound))
        }

        //默认配置上限
        val estimatedTimeTopBound: Int = Box.getInt("enqueue_estimated_time_bound_top", 10)
        // The top bound defaults to 10, so 12 minutes gives ">10". isMore stays false here, unlike
        // in the config-map path.
        if (waiting_time_min > estimatedTimeTopBound) {
            return Pair(false, String.format(">%d", estimatedTimeTopBound))
        }
        // Adding 0.5 and flooring rounds half up: 4.5 becomes 5 and 4.49 becomes 4.
        return Pair(false, String.format("%d", Math.floor((waiting_time_min + 0.5f).toDouble()).toFloat().toInt()))
    }

    /**
     * @return 展示的样式（1:普通样式 2:订阅样式 3.新用户样式）
     * */
    fun lineType(): Int {
        // Any queue_type other than "pay" or "new" gets the normal style, 1.
        return when (queue_type) {
            "normal" -> 1
            "pay" -> 2
            "new" -> 3
            else -> 1
        }
    }
}
