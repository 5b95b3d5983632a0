package com.landaren.aerial.core

/**
 * sdk 的三个字段
 */
data class SDKParam(
    val appId: String = "",
    val appKey: String = "",
    val appSecret: String = ""
)
