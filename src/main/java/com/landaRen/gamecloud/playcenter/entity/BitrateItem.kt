/*
 * One bitrate entry with an id, a name, an optional name_i18n, and bottom and top integer bounds.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep

@Keep
data class BitrateItem(
    val id: Long,
    val name: String,
    val name_i18n: String?,
    val bottom: Int,
    val top: Int,
)
