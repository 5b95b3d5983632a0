/*
 * Pairs an x and a y value, used as each entry of SensorLevels.levels.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep

@Keep
data class SensorLevel(
    val x: Double,
    val y: Double
)
