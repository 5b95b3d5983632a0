/*
 * Holds the settings for one reporting business, built through a mutable Builder whose field
 * initializers are the defaults. build calls validate, which corrects the Builder's own fields in
 * place and logs a warning for each change, then copies them into a new ShenHeConfig and logs it.
 * area falls back to cn unless it is cn or os. timeInterval, memoryCacheSize and dbMaxCount are
 * clamped to fixed ranges. reportSize is clamped between 10 and the corrected memoryCacheSize, and
 * expiredTime gets only a lower bound of one hour. enabled, signature, reportUrl and
 * expiredStrategy pass through unchecked.
 */
package app.report

import android.text.TextUtils
import app.log2.LoggerHolder
import com.landaren.caldelio.shenhe.ExpiredStrategy
import com.landaren.caldelio.shenhe.Signature
import java.util.concurrent.TimeUnit

class ShenHeConfig private constructor(builder: Builder) {
    // 国内or国外
    val area: String = builder.area

    // 初始化 开启
    val enabled: Boolean = builder.enabled

    // 上报签名方式
    val signature: Signature = builder.signature

    // 上报url
    val reportUrl: String = builder.reportUrl

    // 定时上报频率
    val timeInterval: Long = builder.timeInterval

    // 内存缓存最大值
    val memoryCacheSize: Int = builder.memoryCacheSize

    // 一次上报最大的数量
    val reportSize: Int = builder.reportSize

    // 上报时，event 存在数据库中过期策略
    val expiredStrategy: ExpiredStrategy = builder.expiredStrategy

    // 数据库中过期的时间
    val expiredTime: Pair<Long, TimeUnit> = builder.expiredTime

    // 数据库中最大数量限制
    val dbMaxCount: Int = builder.dbMaxCount

    override fun toString(): String {
        return "ShenHeConfig(area='$area', signature=$signature, reportUrl='$reportUrl', timeInterval=$timeInterval, memoryCacheSize=$memoryCacheSize, reportSize=$reportSize, dbMaxCount=$dbMaxCount, expiredStrategy=$expiredStrategy, expiredTime=$expiredTime)"
    }

    class Builder {
        var enabled: Boolean = false

        var area: String = DEFAULT_AREA

        var signature: Signature = Signature.HMACSHA1

        var reportUrl: String = ""

        /**
         * The default of 3 * 1000 equals MIN_TIME_INTERVAL, so validate leaves it unchanged.
         */
        var timeInterval: Long = 3 * 1000L

        var memoryCacheSize: Int = 30

        /**
         * The default of 10 equals MIN_REPORT_SIZE and is below the default memoryCacheSize of 30,
         * so it passes validate unchanged.
         */
        var reportSize: Int = 10

        // 默认 2000
        var dbMaxCount: Int = 2000

        var expiredStrategy: ExpiredStrategy = ExpiredStrategy.NONE

        /**
         * Seven days by default; validate only raises values below one hour.
         */
        var expiredTime: Pair<Long, TimeUnit> = DEFAULT_EXPIRED_TIME

        fun build(): ShenHeConfig {
            return validate(this).also {
                LoggerHolder.instance.i(TAG, it.toString())
            }
        }

        /**
         * validate writes corrected values back into the builder passed in, so the caller's
         * Builder is changed as well, and building again from it yields the same values.
         */
        fun validate(builder: Builder): ShenHeConfig {
            try {
                // check area
                if (!TextUtils.equals(builder.area, DEFAULT_AREA) && !TextUtils.equals(builder.area, OS_AREA)) {
                    LoggerHolder.instance.w(
                        TAG,
                        "configCheck warning, config.area = ${builder.area}, revert to cn"
                    )
                    builder.area = DEFAULT_AREA
                }

                // check timeInterval
                builder.timeInterval.let {
                    if (it < MIN_TIME_INTERVAL || it > MAX_TIME_INTERVAL) {
                        // For example 1000 becomes 3000 and 15000 becomes 10000; values inside the
                        // range are left as they are.
                        val finalValue = it.coerceIn(MIN_TIME_INTERVAL, MAX_TIME_INTERVAL)
                        LoggerHolder.instance.w(
                            TAG,
                            "configCheck warning, config.timeInterval = ${builder.timeInterval}, revert to $finalValue"
                        )
                        builder.timeInterval = finalValue
                    }
                }

                // check memoryCacheSize
                builder.memoryCacheSize.let {
                    if (it < MIN_MEMORY_CACHE_SIZE || it > MAX_MEMORY_CACHE_SIZE) {
                        val finalValue = it.coerceIn(MIN_MEMORY_CACHE_SIZE, MAX_MEMORY_CACHE_SIZE)
                        LoggerHolder.instance.w(
                            TAG,
                            "configCheck warning, config.memoryCacheSize = ${builder.memoryCacheSize}, revert to $finalValue"
                        )
                        builder.memoryCacheSize = finalValue
                    }
                }

                // check dbMaxCount
                builder.dbMaxCount.let {
                    if (it < MIN_DB_MAX_COUNT || it > MAX_DB_MAX_COUNT) {
                        // Kept within 100..2000, so 5000 becomes 2000 and 50 becomes 100;
                        // ShenheStorage uses this value as its cap on stored events.
                        val finalValue = it.coerceIn(MIN_DB_MAX_COUNT, MAX_DB_MAX_COUNT)
                        LoggerHolder.instance.w(
                            TAG,
                            "configCheck warning, config.dbMaxCount = ${builder.dbMaxCount}, revert to $finalValue"
                        )
                        builder.dbMaxCount = finalValue
                    }
                }

                // check reportSize
                builder.reportSize.let {
                    // This check must come after the memoryCacheSize correction. Its upper bound
                    // is the corrected cache size, which is at least 30, so the range
                    // 10..memoryCacheSize is never empty and coerceIn cannot throw. With
                    // memoryCacheSize 30, a reportSize of 50 becomes 30 and a reportSize of 4
                    // becomes 10.
                    if (it < MIN_REPORT_SIZE || it > builder.memoryCacheSize) {
                        val finalValue = it.coerceIn(MIN_REPORT_SIZE, builder.memoryCacheSize)
                        LoggerHolder.instance.w(
                            TAG,
                            "configCheck warning, config.reportSize = ${builder.reportSize}, revert to $finalValue"
                        )
                        builder.reportSize = finalValue
                    }
                }

                // check expiredTime
                builder.expiredTime.let {
                    // Both durations are compared in milliseconds. Thirty minutes gives 1,800,000,
                    // which is below 3,600,000 for one hour, so expiredTime is replaced by one
                    // hour. TimeUnit.toMillis saturates at Long.MAX_VALUE instead of overflowing,
                    // so very large values pass.
                    val milliSecond = it.second.toMillis(it.first)
                    val tmpMillisecond = MIN_EXPIRED_TIME.second.toMillis(MIN_EXPIRED_TIME.first)
                    if (milliSecond < tmpMillisecond) {
                        LoggerHolder.instance.w(
                            TAG,
                            "configCheck warning, config.expiredTime = ${
                                it.second.toMillis(
                                    it.first
                                )
                            }, revert to ${
                                MIN_EXPIRED_TIME.second.toMillis(
                                    MIN_EXPIRED_TIME.first
                                )
                            }"
                        )
                        builder.expiredTime = MIN_EXPIRED_TIME
                    }
                }

            } catch (e: Exception) {
                // If a check throws, the corrections already made stay and the later fields keep
                // their given values; a config is still built from the builder.
                LoggerHolder.instance.e(TAG, "configCheck failed", e)
            }
            return ShenHeConfig(builder)
        }
    }

    companion object {
        const val TAG = "ShenHeConfig"
        const val DEFAULT_AREA = "cn"
        const val OS_AREA = "os"

        private const val MIN_TIME_INTERVAL = 3 * 1000L
        private const val MAX_TIME_INTERVAL = 10 * 1000L
        private const val MIN_MEMORY_CACHE_SIZE = 30
        private const val MAX_MEMORY_CACHE_SIZE = 100
        private const val MIN_REPORT_SIZE = 10
        private const val MAX_DB_MAX_COUNT = 2000
        private const val MIN_DB_MAX_COUNT = 100

        /**
         * The only bound on expiredTime; there is no upper limit.
         */
        private val MIN_EXPIRED_TIME = 1L to TimeUnit.HOURS

        private val DEFAULT_EXPIRED_TIME = 7L to TimeUnit.DAYS

    }


}
