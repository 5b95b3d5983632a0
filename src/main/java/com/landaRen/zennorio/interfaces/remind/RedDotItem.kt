/*
 * Describes one red dot from JSON: its content id, whether it is shown, and its type code.
 */
package com.landaren.zennorio.interfaces.remind

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class RedDotItem(
    @SerializedName("content_id")
    val contentId: Int,
    val display: Boolean,
    @SerializedName("red_dot_type")
    val redDotType: Int
)
