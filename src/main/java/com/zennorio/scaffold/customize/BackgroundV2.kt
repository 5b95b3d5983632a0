/*
 * Same background styling as Background, but with one radius instead of a list.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class BackgroundV2(
    val radius: Int,
    val solid: String,
    val strokeWidth: Int,
    val strokeColor: String,
    val color: String
)
