/*
 * Holds two float bias values, one horizontal and one vertical.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class Bias(
    val horizontalBias: Float,
    val verticalBias: Float
)
