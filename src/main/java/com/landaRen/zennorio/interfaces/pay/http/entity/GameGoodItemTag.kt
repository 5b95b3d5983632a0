/*
 * Holds one tag string for a game good, with an amount and a quota.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import androidx.annotation.Keep

@Keep
data class GameGoodItemTag(
    val tag: String,
    val amount: Int,
    val quota: Int
)
