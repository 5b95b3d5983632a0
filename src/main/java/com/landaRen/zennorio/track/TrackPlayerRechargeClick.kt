/*
 * Recharge-click tracking payload; coin, amount, price tier and goods fields stay null unless the
 * caller supplies them.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

@Keep
data class TrackPlayerRechargeClick(
        val click_event_id: Int,
        val type: Int,
        val coin_id: Int? = null,
        val num: Long? = null,
        val price_tier: String? = null,
        val goods_id: String? = null
) : TrackGameNodeWithProvider()
