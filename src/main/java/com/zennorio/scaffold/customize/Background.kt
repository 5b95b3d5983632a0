/*
 * Immutable background styling that holds a list of radius values, a stroke width and colors kept
 * as strings.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class Background(
    val radius: List<Int>,
    val solid: String,
    val strokeWidth: Int,
    val strokeColor: String,
    val color: String
)
