/*
 * Holds a user's purchase page data and turns it into two localized labels: the remaining activity
 * time and the gifted-versus-limit count. Each label resolves a color resource, converts it to hex
 * and passes it to a LanguageManager format key along with a fixed number and the values.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import android.content.Context

import androidx.core.content.ContextCompat

import app.language.LanguageManager
import com.landaRen.cloudgames.Nap.R
import utils.colorToHex

import java.util.concurrent.TimeUnit

class PayGoodsBean {

    var uid: String = ""

    var gameRegion: String = ""

    /**
     * 活动持续时间
     */
    var activityDurationSec: Long = 0

    /**
     * 商品列表
     */
    var payItemBeanList: List<PayItemBean>? = null

    /**
     * 商品列表
     */
    var gameGoodsItemListV2: List<GameGoodItem>? = null

    /**
     * 角标-满赠
     * [已领取] / [礼包总限次]
     */
    var giftLimit: Int = 0
    var giftedAmount: Int = 0

    /**
     * Returns an empty string for zero or negative input. Otherwise it picks a format by length:
     * minutes under an hour, whole hours under a day, and days plus leftover hours beyond that.
     * isSelect only switches the color.
     */
    fun getActivityDuration(context: Context, isSelect: Boolean = true): String {
        val activityDurationMs = activityDurationSec * 1000
        if (activityDurationMs <= 0L) {
            return ""
        }
        val textColor: Int = ContextCompat.getColor(context,
            isSelect.takeIf { it }?.let { R.color.text_purchase_tab_time_selected } ?: R.color.text_purchase_tab_time_unselected
        )
        if (activityDurationMs < TimeUnit.HOURS.toMillis(1)) {
            // Durations under 60 s are raised to one minute, so 30 s shows 1 rather than 0. Longer
            // durations truncate, so 3599 s shows 59.
            val modifyDuration = if (activityDurationSec < 60) {
                1 * 60 * 1000L
            } else activityDurationMs
            val minutes = TimeUnit.MILLISECONDS.toMinutes(modifyDuration)
            return LanguageManager.getStringWithArgs(
                "goods_playcard_general_min", arrayOf(
                    colorToHex(textColor),
                    8,
                    minutes
                )
            )
        } else if (activityDurationMs < TimeUnit.DAYS.toMillis(1)) {
            val hours = TimeUnit.MILLISECONDS.toHours(activityDurationMs)
            return LanguageManager.getStringWithArgs(
                "goods_playcard_general_hour",
                arrayOf(
                    colorToHex(textColor),
                    8,
                    hours
                )
            )
        } else {
            val day = TimeUnit.MILLISECONDS.toDays(activityDurationMs)
            // Counts the hours left after whole days. For example, 90000 s is 90,000,000 ms, which
            // gives day 1 and hour 1.
            val hour = activityDurationMs / (1000 * 60 * 60) % 24
            return LanguageManager.getStringWithArgs(
                "goods_playcard_general_day_hour", arrayOf(
                    colorToHex(textColor),
                    8,
                    day,
                    colorToHex(textColor),
                    8,
                    hour
                )
            )
        }
    }

    /**
     * Passes giftedAmount before giftLimit, in the highlight color.
     */
    fun getGiftLimitProgress(context: Context): String {
        val textColor: Int = ContextCompat.getColor(context, R.color.text_purchase_events_progress_highlight)
        return LanguageManager.getStringWithArgs(
            "goods_game_gifted_label", arrayOf(
                colorToHex(textColor),
                10,
                giftedAmount,
                giftLimit
            )
        )
    }

}
