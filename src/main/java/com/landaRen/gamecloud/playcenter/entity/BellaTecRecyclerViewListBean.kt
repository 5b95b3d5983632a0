/*
 * Carries a nullable list of fps values and a nullable default that is 60 when not passed.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep

@Keep
data class BellaTecRecyclerViewListBean(
    val default: Int? = 60,
    val fps_list: List<Int>?,
)
