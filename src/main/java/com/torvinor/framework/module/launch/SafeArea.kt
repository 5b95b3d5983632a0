/*
 * Gson model of safe-area and screen geometry; every field defaults to 0 when missing.
 */
package com.torvinor.framework.module.launch

import com.google.gson.annotations.SerializedName

/**
 * safeArea 信息
 */
data class SafeArea(
    @SerializedName("x")
    val x: Int = 0,

    @SerializedName("y")
    val y: Int = 0,

    @SerializedName("safe_width")
    val safeWidth: Int = 0,

    @SerializedName("safe_height")
    val safeHeight: Int = 0,

    @SerializedName("screen_width")
    val screenWidth: Int = 0,

    @SerializedName("screen_height")
    val screenHeight: Int = 0
) {
    /**
     * Uses the same keys as the SerializedName values, so the map mirrors the JSON; for example,
     * safeWidth 1080 becomes "safe_width" to 1080.
     */
    fun toMap(): Map<String, Any> = mapOf(
        "x" to x,
        "y" to y,
        "safe_width" to safeWidth,
        "safe_height" to safeHeight,
        "screen_width" to screenWidth,
        "screen_height" to screenHeight
    )
}
