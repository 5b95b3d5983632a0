/*
 * Announcement settings, kept by @Keep from being renamed during shrinking.
 */
package com.zennorio.scaffold

import androidx.annotation.Keep

@Keep
data class Announcement(
    // 公告区域
    val region: String,
    // 红点接口地址
    val redDot: String
)
