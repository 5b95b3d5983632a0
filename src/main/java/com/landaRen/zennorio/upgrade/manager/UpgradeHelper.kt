/*
 * Keeps, for each strategy, a list of times a dialog was shown, stored as Gson JSON of
 * DialogShowTimeBean in the second shared preferences under getDialogShowTimeKey() plus the
 * strategy id. recordShowTime appends the current time and writes the list back;
 * getDialogShowCount counts entries after a day-aligned cutoff; getFirstShowTime returns the first
 * entry. When the key is absent, each reader falls back to an empty bean. A parse failure is
 * printed and gives 0, or no write.
 */
package com.landaren.zennorio.upgrade.manager

import androidx.annotation.Keep
import app.upgrade.UpgradeManager
import utils.getGson
import app.util.putString2
import com.landaren.zennorio.commonlib.utils.SPUtils
import java.util.Calendar
import java.util.TimeZone

object UpgradeHelper {

    /**
     * Counts stored times strictly after a cutoff at GMT+8 midnight, so a period of 3 covers today
     * and the two previous days; a period below 1 covers only today.
     */
    fun getDialogShowCount(dialogPeriod: Int, strategyId: Int): Int {
        val json =
            SPUtils.getSharedPreferences2().getString(
                UpgradeManager.getDialogShowTimeKey() + strategyId,
                getGson().toJson(DialogShowTimeBean())
            )
        try {
            val targetList =
                getGson().fromJson(json, DialogShowTimeBean::class.java)
            if (targetList.showTimeList.isNotEmpty()) {
                val currentTime = System.currentTimeMillis()
                val countPoint = if (dialogPeriod < 1) {
                    getDayStartMillis(currentTime)
                } else {
                    // With dialogPeriod 3, (3 - 1) * 86,400,000 = 172,800,000 ms is subtracted
                    // from today's midnight; the 1000L makes the final product a Long.
                    getDayStartMillis(currentTime) - (dialogPeriod - 1) * 24 * 60 * 60 * 1000L
                }
                var count = 0
                for (i in targetList.showTimeList) {
                    if (i > countPoint) {
                        count++
                    }
                }
                return count
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Entry 0 is the oldest only because recordShowTime always appends; returns 0 when nothing is
     * stored or parsing fails.
     */
    fun getFirstShowTime(strategyId: Int): Long {
        val json =
            SPUtils.getSharedPreferences2().getString(
                UpgradeManager.getDialogShowTimeKey() + strategyId,
                getGson().toJson(DialogShowTimeBean())
            )
        try {
            val targetList =
                getGson().fromJson(json, DialogShowTimeBean::class.java)
            if (targetList.showTimeList.isNotEmpty()) {
                return targetList.showTimeList[0]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * The day boundary uses fixed GMT+8 rather than the device zone, so counts stay aligned with
     * that zone's midnight.
     */
    fun getDayStartMillis(now: Long): Long {
        val tz = TimeZone.getTimeZone("GMT+8")
        // get a calendar instance, which defaults to "now"
        val calendar = Calendar.getInstance(tz)
        calendar.timeInMillis = now
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

    fun recordShowTime(strategyId: Int) {
        val json =
            SPUtils.getSharedPreferences2().getString(
                UpgradeManager.getDialogShowTimeKey() + strategyId,
                getGson().toJson(DialogShowTimeBean())
            )
        try {
            val targetList =
                getGson().fromJson(json, DialogShowTimeBean::class.java)
            // Appends without trimming, so the stored list keeps every recorded show time.
            targetList.showTimeList.add(System.currentTimeMillis())
            val targetJson = getGson().toJson(targetList)
            putString2(
                SPUtils.getSharedPreferences2(),
                UpgradeManager.getDialogShowTimeKey() + strategyId,
                targetJson
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Keep
    class DialogShowTimeBean {
        var showTimeList: ArrayList<Long> = ArrayList()
    }
}
