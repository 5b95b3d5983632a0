/*
 * Gson fills defaultLevel from the JSON key default_level, and levels maps names to SensorLevel
 * x/y pairs.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SensorLevels(
    @SerializedName("default_level")
    val defaultLevel: String,
    val levels: Map<String, SensorLevel>
)
