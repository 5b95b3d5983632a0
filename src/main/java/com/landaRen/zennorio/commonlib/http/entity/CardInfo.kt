/*
 * Turns a play card's remaining seconds into expiry checks and localized "time left" strings for
 * four different screens. Each remind method follows the same path: a non-positive remainder gives
 * an empty string, and otherwise the remainder becomes a color and a count. That count is shown in
 * minutes below one hour, in hours below one day, and as days plus leftover hours beyond that. A
 * string key made from a screen prefix and a unit suffix is then filled through LanguageManager.
 * Every public method first checks the shared companion m__m and may hand the whole call to it.
 */
package com.landaren.zennorio.commonlib.http.entity

import android.content.Context
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import app.language.LanguageManager
import com.landaRen.cloudgames.Nap.R
import utils.colorToHex
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.concurrent.TimeUnit
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * Gson fills this model through the annotated fields. Every constructor parameter has a default,
 * so Kotlin also emits a no-arg constructor, and fields missing from the JSON keep these defaults.
 * Only remainingSeconds and playCardTag are read by the methods below.
 */
@Keep
data class CardInfo(
    // 到期时间戳
    @SerializedName("expire")
    @Expose
    val expire: Long = 0L,
    // 剩余秒数
    @SerializedName("remaining_sec")
    @Expose
    val remainingSeconds: Long = 0L,
    // 文案
    @SerializedName("msg")
    @Expose
    val msg: String = "",
    // 短文案
    @SerializedName("short_msg")
    @Expose
    val shortMsg: String = "",
    // 时长卡限制游玩时长
    @SerializedName("play_card_limit")
    @Expose
    val playCardLimit: Int = 0,
    @SerializedName("play_card_tag")
    @Expose
    val playCardTag: String = ""
) {
    // 卡时间不足30天
    fun below30(): Boolean {
        // When a RuntimeDirector is installed in m__m and reports a redirect for id "-3bc511fa"
        // index 2, the local body is skipped and the dispatched result is cast to Boolean; with
        // m__m null the code below always runs.
        m__m?.let { rd ->
            if (rd.isRedirect("-3bc511fa", 2)) {
                return rd.invocationDispatch("-3bc511fa", 2, this, *EmptyArgs.EMPTY) as Boolean
            }
        }
        // Integer division truncates, so a partial day counts as the lower whole day; 2,671,200 s
        // (30 days 22 hours) gives 30.
        val days = remainingSeconds * 1000 / TimeUnit.DAYS.toMillis(1)
        // The positive check keeps expired or zero cards out, because their day count of 0 or less
        // would otherwise pass.
        return remainingSeconds > 0 && days <= 30
    }

    // 卡快过期 3天
    fun cardAlmostDisable(): Boolean {
        m__m?.let { rd ->
            if (rd.isRedirect("-3bc511fa", 1)) {
                return rd.invocationDispatch("-3bc511fa", 1, this, *EmptyArgs.EMPTY) as Boolean
            }
        }
        // Uses the same truncation, so 345,599 s (3 days 23 h 59 m 59 s) gives 3 and still counts
        // as about to expire.
        val days = remainingSeconds * 1000 / TimeUnit.DAYS.toMillis(1)
        return remainingSeconds > 0 && days <= 3
    }

    /**
     * 是否为体验卡
     */
    fun isTrialPlayCard(): Boolean {
        m__m?.let { rd ->
            if (rd.isRedirect("-3bc511fa", 0)) {
                return rd.invocationDispatch("-3bc511fa", 0, this, *EmptyArgs.EMPTY) as Boolean
            }
        }
        // An exact, case-sensitive match against the names of two PlayCardTag constants; the
        // default empty tag gives false.
        return playCardTag == PlayCardTag.PLAYCARD_TRIAL_RETURN.name ||
                playCardTag == PlayCardTag.PLAYCARD_TRIAL_NEW.name
    }

    /**
     * 首页卡片的时间提示
     */
    fun homeCardRemind(context: Context, size: Int = 18): String {
        m__m?.let { rd ->
            if (rd.isRedirect("-3bc511fa", 3)) {
                return rd.invocationDispatch("-3bc511fa", 3, this, context, size) as String
            }
        }
        // The suffixes _min, _hour and _day_hour are appended to this prefix to pick the localized
        // template.
        val remindStr = "home_page_v2_playcard_remain"
        val timeText: String
        // The thresholds below are compared in milliseconds, so the seconds are scaled once here.
        val timeMillis = remainingSeconds * 1000
        // Zero or negative time left, including the default 0, makes an empty string with no color
        // lookup.
        if (timeMillis <= 0) {
            return ""
        } else {
            // The color is passed to the template as a hex string, with the literal 18 after it,
            // ahead of each number.
            val color = ContextCompat.getColor(context, R.color.text_home_privilege_days)
            when {
                timeMillis < TimeUnit.HOURS.toMillis(1) -> {
                    // Any remainder under 60 s rounds up to 1 minute (60,000 ms becomes 1), so the
                    // text never shows 0 minutes.
                    val min = if (remainingSeconds < 60) {
                        // 小于1分钟按1分钟算
                        TimeUnit.MILLISECONDS.toMinutes(60 * 1000)
                    } else {
                        // Truncates, so 3,599 s shows as 59 minutes.
                        TimeUnit.MILLISECONDS.toMinutes(timeMillis)
                    }
                    timeText = LanguageManager.getStringWithArgs(
                        "${remindStr}_min",
                        arrayOf(
                            colorToHex(color),
                            18,
                            min
                        )
                    )
                }
                // Whole hours, truncated: 5,400 s shows as 1 hour.
                timeMillis < TimeUnit.DAYS.toMillis(1) -> {
                    timeText = LanguageManager.getStringWithArgs(
                        "${remindStr}_hour",
                        arrayOf(
                            colorToHex(color),
                            18,
                            TimeUnit.MILLISECONDS.toHours(timeMillis)
                        )
                    )
                }
                else -> {
                    // Days come from the total and hours from what is left after whole days:
                    // 90,000 s is 90,000,000 ms, which gives 1 day, and the 3,600,000 ms remainder
                    // gives 1 hour.
                    val day = TimeUnit.MILLISECONDS.toDays(timeMillis)
                    val hou = TimeUnit.MILLISECONDS.toHours(timeMillis % (24 * 3600 * 1000))
                    timeText = LanguageManager.getStringWithArgs(
                        "${remindStr}_day_hour",
                        arrayOf(
                            colorToHex(color),
                            18,
                            day,
                            colorToHex(color),
                            18,
                            hou
                        )
                    )
                }
            }
        }
        return timeText
    }

    /**
     * 套餐界面的时间提示
     */
    fun payPlayCardRemind(context: Context): String {
        m__m?.let { rd ->
            if (rd.isRedirect("-3bc511fa", 4)) {
                return rd.invocationDispatch("-3bc511fa", 4, this, context) as String
            }
        }
        // Same buckets as homeCardRemind, but the templates take only the color and the number,
        // with no size argument.
        val remindStr = "goods_page_playcard_remain"
        var trialStr = ""
        val timeText: String
        val timeMillis = remainingSeconds * 1000
        if (timeMillis <= 0) {
            return ""
        } else {
            val color = ContextCompat.getColor(
                context,
                R.color.white_alpha_100
            )
            // For trial cards, a localized prefix followed by ": " goes in front of the
            // remaining-time text in every branch.
            if (isTrialPlayCard()) {
                trialStr = LanguageManager.getString("zennorio_trial_play_card_in_trying") + ": "
            }
            when {
                timeMillis < TimeUnit.HOURS.toMillis(1) -> {
                    val min = if (remainingSeconds < 60) {
                        // 小于1分钟按1分钟算
                        TimeUnit.MILLISECONDS.toMinutes(60 * 1000)
                    } else {
                        TimeUnit.MILLISECONDS.toMinutes(timeMillis)
                    }
                    // The prefix stays empty for non-trial cards, so the concatenation then gives
                    // just the template text.
                    timeText = trialStr +
                            LanguageManager.getStringWithArgs(
                                "${remindStr}_min",
                                arrayOf(
                                    colorToHex(color),
                                    min
                                )
                            )
                }
                timeMillis < TimeUnit.DAYS.toMillis(1) -> {

                    timeText = trialStr +
                            LanguageManager.getStringWithArgs(
                                "${remindStr}_hour",
                                arrayOf(
                                    colorToHex(color),
                                    TimeUnit.MILLISECONDS.toHours(timeMillis)
                                )
                            )
                }
                else -> {
                    val day = TimeUnit.MILLISECONDS.toDays(timeMillis)
                    // The 86,400,000 ms modulus keeps only the hours beyond whole days, as in
                    // homeCardRemind.
                    val hou = TimeUnit.MILLISECONDS.toHours(timeMillis % (24 * 3600 * 1000))
                    timeText = trialStr +
                            LanguageManager.getStringWithArgs(
                                "${remindStr}_day_hour",
                                arrayOf(
                                    colorToHex(color),
                                    day,
                                    colorToHex(color),
                                    hou
                                )
                            )
                }
            }
        }
        return timeText
    }

    /**
     * 游戏页的时间提示
     */
    fun floatPlayCardRemind(context: Context): String {
        m__m?.let { rd ->
            if (rd.isRedirect("-3bc511fa", 5)) {
                return rd.invocationDispatch("-3bc511fa", 5, this, context) as String
            }
        }
        // The game page uses the same buckets and the color, size, number argument order as the
        // home card, with 12 in place of 18.
        val remindStr = "game_page_playcard_remain"
        val timeText: String
        val timeMillis = remainingSeconds * 1000
        if (timeMillis <= 0) {
            return ""
        } else {
            // Both this method and floatPlayCardRemindV2 use the text_brand_1 color.
            val color = ContextCompat.getColor(context, R.color.text_brand_1)
            when {
                timeMillis < TimeUnit.HOURS.toMillis(1) -> {
                    val min = if (remainingSeconds < 60) {
                        // 小于1分钟按1分钟算
                        TimeUnit.MILLISECONDS.toMinutes(60 * 1000)
                    } else {
                        TimeUnit.MILLISECONDS.toMinutes(timeMillis)
                    }
                    timeText = LanguageManager.getStringWithArgs(
                        "${remindStr}_min",
                        arrayOf(
                            colorToHex(color),
                            12,
                            min
                        )
                    )
                }
                timeMillis < TimeUnit.DAYS.toMillis(1) -> {
                    timeText = LanguageManager.getStringWithArgs(
                        "${remindStr}_hour",
                        arrayOf(
                            colorToHex(color),
                            12,
                            TimeUnit.MILLISECONDS.toHours(timeMillis)
                        )
                    )
                }
                else -> {
                    val day = TimeUnit.MILLISECONDS.toDays(timeMillis)
                    val hou = TimeUnit.MILLISECONDS.toHours(timeMillis % (24 * 3600 * 1000))
                    timeText = LanguageManager.getStringWithArgs(
                        "${remindStr}_day_hour",
                        arrayOf(
                            colorToHex(color),
                            12,
                            day,
                            colorToHex(color),
                            12,
                            hou
                        )
                    )
                }
            }
        }
        return timeText
    }

    /**
     * 悬浮窗的时间提示
     */
    fun floatPlayCardRemindV2(context: Context): String {
        m__m?.let { rd ->
            if (rd.isRedirect("-3bc511fa", 6)) {
                return rd.invocationDispatch("-3bc511fa", 6, this, context) as String
            }
        }
        // This variant passes no size argument, and its day template uses the suffix _day_and_hour
        // rather than _day_hour.
        val remindStr = "floatview_playcard_remain"
        val timeText: String
        val timeMillis = remainingSeconds * 1000
        if (timeMillis <= 0) {
            return ""
        } else {
            val color = ContextCompat.getColor(context, R.color.text_brand_1)
            when {
                timeMillis < TimeUnit.HOURS.toMillis(1) -> {
                    // Under one minute rounds up to 1 here too.
                    val min = if (remainingSeconds < 60) {
                        // 小于1分钟按1分钟算
                        TimeUnit.MILLISECONDS.toMinutes(60 * 1000)
                    } else {
                        TimeUnit.MILLISECONDS.toMinutes(timeMillis)
                    }
                    timeText = LanguageManager.getStringWithArgs(
                        "${remindStr}_min",
                        arrayOf(
                            colorToHex(color),
                            min
                        )
                    )
                }
                timeMillis < TimeUnit.DAYS.toMillis(1) -> {
                    timeText = LanguageManager.getStringWithArgs(
                        "${remindStr}_hour",
                        arrayOf(
                            colorToHex(color),
                            TimeUnit.MILLISECONDS.toHours(timeMillis)
                        )
                    )
                }
                else -> {
                    val day = TimeUnit.MILLISECONDS.toDays(timeMillis)
                    val hou = TimeUnit.MILLISECONDS.toHours(timeMillis % (24 * 3600 * 1000))
                    // Two color and number pairs fill this template: first the days, then the
                    // leftover hours.
                    timeText = LanguageManager.getStringWithArgs(
                        "${remindStr}_day_and_hour",
                        arrayOf(
                            colorToHex(color),
                            day,
                            colorToHex(color),
                            hou
                        )
                    )
                }
            }
        }
        return timeText
    }

    companion object {

        /**
         * 热修复运行时注入的重定向对象
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
