package com.landaren.zennorio.safemode

import androidx.annotation.Keep

/**
 * 启动崩溃安全模式，默认配置
 * @param startup_crash_throttle Long 启动崩溃判定阈值 ms
 * @param count_clean_level_3 Int 三档清理次数阈值
 * @param count_clean_level_2 Int 二档清理次数阈值
 * @param count_clean_level_1 Int 一档清理次数阈值
 * @param reset_crash_count_throttle Long 崩溃次数重置阈值 ms
 */
@Keep
data class SafeModeConfig(
    var startup_crash_throttle: Long = 10 * 1000L,// 10s -> 10 * 1000
    var count_clean_level_3: Int = 7,
    var count_clean_level_2: Int = 5,
    var count_clean_level_1: Int = 3,
    var reset_crash_count_throttle: Long = 60 * 1000L, // 60s -> 60 * 1000
) {
    /**
     * Lists every field by name so the config can be logged; a new field must be added here too,
     * since this replaces the generated string.
     */
    override fun toString(): String {
        return "startup_crash_throttle = $startup_crash_throttle, count_clean_level_3 = $count_clean_level_3" +
            ", count_clean_level_2 = $count_clean_level_2, count_clean_level_1 = $count_clean_level_1" +
            ", reset_crash_count_throttle = $reset_crash_count_throttle"
    }
}
