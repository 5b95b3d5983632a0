/*
 * Pairs an fps value with a mutable selected flag that starts out false.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep

@Keep
data class BellaTecRecyclerViewBean(
    val fps: Int,
    var selected: Boolean = false,
)
