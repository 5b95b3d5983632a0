/*
 * Turns periodic MediaMetrics samples into a network-quality grade, then maps that grade to status
 * text, icon, text colour and background resources. evaluateGrade is the only method that derives
 * a grade. It keeps three fields of shared mutable state in this singleton: the current grade, a
 * hold deadline and a high-latency streak, so each result depends on earlier samples until reset
 * is called. The display methods read no grade state, and qualityMode 4 or 5 overrides the grade
 * in each of them. getNetStateViewMargin is separate and picks view margin ratios from the screen
 * aspect ratio.
 */
package com.landaren.gamecloud.playcenter.utils

import androidx.appcompat.app.AppCompatActivity
import com.landaRen.cloudgames.Nap.R
import app.language.LanguageManager
import app.log.SoraLog
import app.notch.MediaMetrics
import app.util.NetworkMonitor
import utils.getAspectRatio

object NetStateManager {

    /**
     * Declaration order is the severity order used by compareTo in evaluateGrade, from Normal
     * lowest to NetworkException highest.
     */
    enum class NetworkStatusTipsGrade {
        Normal,
        HighLatency,
        MildDegradation,
        ServerDegradation,
        NetworkException
    }

    const val v1Tag = "v1"
    const val v2Tag = "v2"

    /**
     * How long a degraded grade is held against improvements, in milliseconds.
     */
    private const val HOLD_MILLIS = 3_000L
    /**
     * NetworkException is not in this set, so reaching it sets no hold, and an improvement right
     * after it applies at once.
     */
    private val degradedGrades = setOf(
        NetworkStatusTipsGrade.ServerDegradation,
        NetworkStatusTipsGrade.MildDegradation,
        NetworkStatusTipsGrade.HighLatency
    )
    /**
     * Wall-clock deadline before which a better grade is not returned; 0 means no hold.
     */
    private var holdUntilMillis: Long = 0L
    private var currentGrade: NetworkStatusTipsGrade = NetworkStatusTipsGrade.Normal

    /**
     * Counts consecutive samples with code 1 and size over 130; every other branch of the inner
     * when resets it, but the offset branch leaves it unchanged.
     */
    private var highLatencyCount = 0
    fun evaluateGrade(netStateBean: MediaMetrics): NetworkStatusTipsGrade {
        val now = System.currentTimeMillis()
        // Offsets of 300 or more go straight to NetworkException without touching the streak
        // counter.
        val evaluatedGrade = if (netStateBean.offset < 300) {
            when {
                // D（严重降级）优先判断
                netStateBean.code >= 3 || netStateBean.delay > 500 -> {
                    highLatencyCount = 0
                    NetworkStatusTipsGrade.ServerDegradation
                }

                // C（轻度降级）直接映射code==2
                netStateBean.code == 2 -> {
                    highLatencyCount = 0
                    NetworkStatusTipsGrade.MildDegradation
                }

                // B（高延迟）需连续3次满足条件
                netStateBean.code == 1 && netStateBean.size > 130 -> {
                    // The third consecutive such sample yields HighLatency and restarts the count,
                    // so a fourth evaluates to Normal and stays at HighLatency only through the
                    // hold window.
                    highLatencyCount++
                    if (highLatencyCount >= 3) {
                        highLatencyCount = 0
                        NetworkStatusTipsGrade.HighLatency
                    } else {
                        NetworkStatusTipsGrade.Normal // 未达到连续次数，降级为正常状态
                    }
                }

                // A（正常）
                netStateBean.code == 1 && netStateBean.size <= 130 -> {
                    highLatencyCount = 0
                    NetworkStatusTipsGrade.Normal
                }

                else -> {
                    highLatencyCount = 0
                    NetworkStatusTipsGrade.NetworkException
                }
            }
        } else {
            NetworkStatusTipsGrade.NetworkException
        }

        // Compares enum ordinals: equal or worse grades apply immediately, and better ones wait
        // for the hold to expire. Example: ServerDegradation at t=0 sets the hold to 3000; a
        // Normal sample at t=1000 still returns ServerDegradation, and one at t=3500 returns
        // Normal and clears the hold.
        val compare = evaluatedGrade.compareTo(currentGrade)
        return when { //正向切换：直接立刻使用
            compare >= 0 -> {
                // Degrading grade, update immediately
                currentGrade = evaluatedGrade
                holdUntilMillis = if (degradedGrades.contains(evaluatedGrade)) now + HOLD_MILLIS else 0L
                evaluatedGrade
            }

            now > holdUntilMillis -> {
                // Enhancing grade after hold time
                holdUntilMillis = if (degradedGrades.contains(evaluatedGrade)) now + HOLD_MILLIS else 0L
                currentGrade = evaluatedGrade
                evaluatedGrade
            }

            else -> {
                // Enhancing grade within hold time: keep the current grade
                currentGrade
            }
        }
    }

    fun getStatusText(
        grade: NetworkStatusTipsGrade,
        delayPing: Long,
        delayTrace: Long,
        qualityMode: Int
    ): String {
        // qualityMode 4 or 5 shows the low-data text whatever the grade; the icon, colour and
        // background methods apply the same override.
        return if (qualityMode == 4 || qualityMode == 5) {
            LanguageManager.getString("game_net_status_low_data")
        } else {
            when (grade) {
                NetworkStatusTipsGrade.Normal -> "${delayPing}ms"
                NetworkStatusTipsGrade.HighLatency -> {
                    when {
                        // Only HighLatency uses delayTrace, minus 30: 0 gives empty text, 250
                        // gives ">200ms", 50 gives "30ms" and 150 gives "120ms".
                        delayTrace == 0L -> ""
                        delayTrace - 30 > 200 -> {
                            ">${200}ms"
                        }

                        delayTrace - 30 < 30 -> "${30}ms"

                        else -> "${delayTrace - 30}ms"
                    }
                }

                // Any remaining grade, which is NetworkException, falls through to the exception
                // text.
                NetworkStatusTipsGrade.MildDegradation -> LanguageManager.getString("game_net_status_v2_not_stable")
                NetworkStatusTipsGrade.ServerDegradation -> LanguageManager.getString("game_net_status_v2_bad_network")
                else -> LanguageManager.getString("game_net_status_v2_network_exception")
            }
        }
    }

    fun getNetIconRes(grade: NetworkStatusTipsGrade, qualityMode: Int): Int {
        // When checkConnected returns true the wifi-named drawables are used, otherwise the
        // mobile-named ones, in both the low-data and graded cases.
        val isNetworkConnected = NetworkMonitor.checkConnected()
        return if (qualityMode == 4 || qualityMode == 5) {
            if (isNetworkConnected) R.drawable.net_wifi_save_data else R.drawable.net_mobile_save_data
        } else {
            if (isNetworkConnected) {
                // NetworkException shares the red icon with ServerDegradation.
                when (grade) {
                    NetworkStatusTipsGrade.Normal -> R.drawable.net_wifi_green
                    NetworkStatusTipsGrade.HighLatency -> R.drawable.net_wifi_yellow
                    NetworkStatusTipsGrade.MildDegradation -> R.drawable.net_wifi_orange
                    NetworkStatusTipsGrade.ServerDegradation -> R.drawable.net_wifi_red
                    else -> R.drawable.net_wifi_red
                }
            } else {
                when (grade) {
                    NetworkStatusTipsGrade.Normal -> R.drawable.net_mobile_green
                    NetworkStatusTipsGrade.HighLatency -> R.drawable.net_mobile_yellow
                    NetworkStatusTipsGrade.MildDegradation -> R.drawable.net_mobile_orange
                    NetworkStatusTipsGrade.ServerDegradation -> R.drawable.net_mobile_red
                    else -> R.drawable.net_mobile_red
                }
            }
        }
    }

    fun getLatencyTextColor(grade: NetworkStatusTipsGrade, qualityMode: Int): Int {
        return if (qualityMode == 4 || qualityMode == 5) {
            R.color.text_network_latency_yellow
        } else {
            // HighLatency and MildDegradation share yellow, while ServerDegradation and
            // NetworkException share red; the background method below uses the same grouping.
            when (grade) {
                NetworkStatusTipsGrade.Normal -> R.color.white_alpha_50
                NetworkStatusTipsGrade.HighLatency -> R.color.text_network_latency_yellow
                NetworkStatusTipsGrade.MildDegradation -> R.color.text_network_latency_yellow
                NetworkStatusTipsGrade.ServerDegradation -> R.color.text_network_latency_red
                else -> R.color.text_network_latency_red
            }
        }
    }

    fun getLatencyBackgroundRes(grade: NetworkStatusTipsGrade, qualityMode: Int): Int {
        return if (qualityMode == 4 || qualityMode == 5) {
            R.color.bg_network_latency_yellow
        } else {
            when (grade) {
                NetworkStatusTipsGrade.Normal -> R.color.bg_network_latency_white
                NetworkStatusTipsGrade.HighLatency -> R.color.bg_network_latency_yellow
                NetworkStatusTipsGrade.MildDegradation -> R.color.bg_network_latency_yellow
                NetworkStatusTipsGrade.ServerDegradation -> R.color.bg_network_latency_red
                else -> R.color.bg_network_latency_red
            }
        }
    }

    /**
     * Restores the starting state of Normal, no hold and a zero streak; without it the hold and
     * streak from earlier samples carry over, since the object is a singleton.
     */
    fun reset() {
        holdUntilMillis = 0L
        currentGrade = NetworkStatusTipsGrade.Normal
        highLatencyCount = 0
    }

    /**
     * These accessors read and overwrite the evaluation state directly; a future holdUntilMillis
     * blocks improvements until then, and setting currentGrade changes what later samples are
     * compared against.
     */
    fun getHoldUntilMillis(): Long = holdUntilMillis
    fun getHighLatencyCount(): Int = highLatencyCount
    fun getCurrentGrade(): NetworkStatusTipsGrade = currentGrade
    fun setHoldUntilMillis(holdUntilMillis: Long) {
        this.holdUntilMillis = holdUntilMillis
    }
    fun setHighLatencyCount(count: Int) {
        highLatencyCount = count
    }

    fun setCurrentGrade(grade: NetworkStatusTipsGrade) {
        currentGrade = grade
    }

    /**
     * Get the margin ratio of NetStateView, which should adapt to different screen ratio.
     *
     * @return a pair of margin ratios.
     */
    fun getNetStateViewMargin(activity: AppCompatActivity): Pair<Float, Float> {
        val screenRatio = getAspectRatio(activity)
        SoraLog.verbose("getNetStateViewMargin: screenRatio = $screenRatio")

        if ("nap_cn".contains("hkrpg")) {
            val (topMarginRatio, bottomMarginRatio) =
                when {
                    // Bands are checked from the widest down: a ratio of 2.1 takes the first pair,
                    // 1.8 the second and 1.5 the last.
                    screenRatio >= 2.0f -> {
                        0.025f to 0.985f
                    }

                    screenRatio >= 1.7f -> {
                        0.09f to 0.9985f
                    }

                    else -> {
                        0.028f to 0.9984f
                    }
                }
            return topMarginRatio to bottomMarginRatio
        } else if ("nap_cn".contains("hk4e")) {
            val (topMarginRatio, bottomMarginRatio) =
                if (screenRatio >= 1.7f && screenRatio < 2.0f) {
                    0.09f to 0.997f
                } else {
                    0.0f to 1.0f
                }
            return topMarginRatio to bottomMarginRatio
        } else {
            // Returned when neither tag is found in the checked string; the same 0.0 and 1.0 pair
            // as the other fallback.
            return 0.0f to 1.0f
        }
    }
}
