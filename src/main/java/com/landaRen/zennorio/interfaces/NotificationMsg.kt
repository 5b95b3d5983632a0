/*
 * Holds a reward notification payload that Gson builds from JSON, and turns it into display text
 * through LanguageManager keys. type selects the reward kind (1, 2, 4, 5 and 6 count as
 * supported), num is the amount delivered and overNum the excess. The over and gifted messages
 * choose between all-over and partial text from these two values. funcType marks refund and gift
 * notices. Refund titles are split from an anchor at the end of msg, and funcExt carries a JSON
 * list of further messages.
 */
package com.landaren.zennorio.interfaces

import android.content.Context
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import app.config3.WalletDataCenter
import app.language.LanguageManager
import app.runtime.toHtmlIncludeBody
import com.landaRen.cloudgames.Nap.R
import utils.colorToHex
import utils.formatFreeTime
import app.util.gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.util.regex.Pattern

@Keep
data class NotificationMsg(
    val msg: String,
    val type: Int,
    val num: Long,
    @SerializedName("over_num") val overNum: Long,
    @SerializedName("over_gifted") val overGifted: Long,
    @SerializedName("func_type") val funcType: Int,
    @SerializedName("func_ext") val funcExt: String,
    @SerializedName("is_converted") val isConverted: Boolean
) {

    /**
     * 支持的类型：
     * 1 金币
     * 2 免费时长
     * 4 畅玩卡
     * 5、6 体验卡
     */
    fun isSupport(): Boolean {
        // NotificationList uses this check to decide which notices it may filter and acknowledge.
        return type == 1 || type == 2 || type == 4 || type == 5 || type == 6
    }

    fun isTrialPlayCard(): Boolean {
        return type == 5 || type == 6
    }

    /**
     * Evaluated on every access; it picks one of two texts depending on whether type is 5 or 6.
     */
    val trialPlayCardDesMsg: String get() {
        return if (isTrialPlayCard()) {
            LanguageManager.getString("notification_transfer_trial_playcard_when_have_playcard_text")
        } else {
            LanguageManager.getString("notification_transfer_trial_playcard_without_playcard_text")
        }
    }

    //是否全部超量
    fun isAllOver(): Boolean {
        // For example, overNum 3 with num 0 gives true, but overNum 0 with num 0 gives false.
        return overNum > 0 && num == 0L
    }

    // 是否赠送超量
    fun overGiftedMsg(): CharSequence {
        // A non-positive overGifted gives empty text, and types 5 and 6 fall to the else branch.
        if (overGifted <= 0) return ""
        return when (type) {
            1 -> {//金币
                LanguageManager.getStringWithArgs("gifted_partial_over_msg_cloud_coin", arrayOf(num))
            }
            2 -> {//免费时长
                LanguageManager.getStringWithArgs("gifted_partial_over_msg_freetime", arrayOf(num))
            }
            4 -> { //畅玩卡
                LanguageManager.getStringWithArgs("gifted_partial_over_msg_play_card", arrayOf(num))
            }
            else -> ""
        }
    }

    /**
     * 获得对应的超量消息，如果剩余数量为0，代表全部超量
     */
    fun overMsg(context: Context, numSize: Int): CharSequence {
        // 当overNum不大于0时，认为不超量
        if (overNum <= 0) return ""

        // overNum is already known to be positive here, so num alone decides all-over versus
        // partial.
        val allOver = num == 0L
        return when (type) {
            1 -> {//金币
                if (allOver) {
                    LanguageManager.formatContent("over_msg_cloud_coin_all_over")
                } else {
                    // The nested amount string receives: colour, numSize, num divided by the
                    // exchange rate, colour, numSize, colour, numSize, and num. A rate of 0 falls
                    // back to 10 to avoid dividing by zero. The division is integer, so num 105 at
                    // rate 10 shows 10.
                    LanguageManager.getStringWithArgs(
                        "over_msg_cloud_coin_duration_partial_over",
                        arrayOf(
                            app.util.LanguageManager.getGameCoinName(),
                            LanguageManager.getStringWithArgs(
                                "format_coin_amount_duration_full",
                                arrayOf(
                                    colorToHex(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.text_home_notice_present
                                        )
                                    ),
                                    numSize,
                                    num / (if (WalletDataCenter.exchangeRate == 0) 10 else WalletDataCenter.exchangeRate),
                                    colorToHex(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.text_home_notice_present
                                        )
                                    ),
                                    numSize,
                                    colorToHex(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.white_alpha_80
                                        )
                                    ),
                                    numSize,
                                    num
                                )
                            )
                        )
                    ).toHtmlIncludeBody()
                }
            }
            2 -> {//免费时长
                if (allOver) {
                    LanguageManager.formatContent("over_msg_free_time_all_over")
                } else {
                    // The free-time amount is formatted by formatFreeTime at numSize before being
                    // inserted, then converted to HTML.
                    LanguageManager.getStringWithArgs(
                        "over_msg_free_time_partial_over",
                        arrayOf(num.formatFreeTime(context, numSize))
                    ).toHtmlIncludeBody()
                }
            }
            4 -> { //畅玩卡
                if (allOver) {
                    LanguageManager.formatContent("over_msg_play_card_all_over")
                } else {
                    // Unlike the coin and free-time branches, this text is not passed through
                    // toHtmlIncludeBody.
                    LanguageManager.getStringWithArgs("over_msg_play_card_partial_over", arrayOf(num))
                }
            }
            else -> ""
        }
        //type 8 的超量通知不处理
    }

    /**
     * 解析 funcExt
     * type == 1 时返回 Pair(null, 当前消息)，否则返回 Pair(当前消息, funcExt 中 type == 1 的消息)
     */
    fun parseRefundExt(): Pair<NotificationMsg?, NotificationMsg?> {
        // A coin message is itself the refunded coin part, so it goes in second place.
        if (type == 1) {
            return Pair(null, this)
        }
        return try {
            // funcExt is read as a JSON array of NotificationMsg. Any exception raised while
            // parsing or searching falls back to Pair(this, null).
            val tmpList = gson.fromJson<List<NotificationMsg>>(
                funcExt,
                object : TypeToken<List<NotificationMsg>>() {}.type
            )
            // The second element is the first entry of type 1, or null if there is none.
            Pair(this, tmpList.firstOrNull { it.type == 1 })
        } catch (e: Exception) {
            Pair(this, null)
        }
    }

    /**
     * 返回 Pair<fist:主标题，second:退款原因或为空>
     */
    fun parseRefundMsg(): Pair<String, String>? {
        if (!isRefund()) return null
        // funcType 12 always gets a fixed title and an empty reason.
        if (funcType == 12) return Pair(LanguageManager.getString("refund_reason_type_12"), "")
        return if (msg.isNotEmpty()) {
            // matches() requires the whole msg to end with an anchor. Group 1 is the full anchor
            // and group 2 its inner text. For example, "Refunded<a>late</a>" gives ("Refunded",
            // "late"). Because .* is greedy, the last anchor is the one matched.
            val m = pRefundLink.matcher(msg)
            if (m.matches()) {
                val refundLink = m.group(1) ?: ""
                val refundReason = m.group(2) ?: ""
                Pair(msg.replace(refundLink, ""), refundReason)
            } else Pair(msg, "")
        } else {
            // A funcType 7 notice with an empty msg yields null.
            null
        }
    }

    /**
     * 退款类
     */
    fun isRefund() = funcType == 7 || funcType == 12

    fun isGiftReward() = funcType == 13

    /**
     * funcType 9 and 13 return the raw msg. Others look up "reward_title_" plus funcType, for
     * example reward_title_7, and pass msg as the second argument, or the reward_title_2 text when
     * msg is empty.
     */
    fun funcMsg(): String {
        return if (funcType == 9 || funcType == 13) {
            this.msg
        } else {
            LanguageManager.getString(
                "reward_title_$funcType",
                if (msg.isEmpty()) LanguageManager.formatContent("reward_title_2").toString() else msg
            )
        }
    }

    companion object {
        @JvmField
        val pRefundLink = Pattern.compile(".*(<a>(.*)<\\/a>)")
    }

}
