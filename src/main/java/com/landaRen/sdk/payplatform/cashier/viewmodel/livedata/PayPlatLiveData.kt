/*
 * Display data for one payment channel entry, keeping its shown text and icon beside the source
 * PayPlat and an optional promotion.
 */
package com.landaren.sdk.payplatform.cashier.viewmodel.livedata

import com.landaren.sdk.payplatform.cashier.entry.ChannelPromotion
import com.landaren.sdk.payplatform.cashier.entry.PayPlat

/**
 * Callers may omit desc, fold and channelPromotion, which default to empty text, false and null.
 */
data class PayPlatLiveData(
    val isRecommend: Boolean,
    val marketWord: String,
    val isMarketMessageShowing: Boolean,
    val marketId: String,
    val payPlat: String,
    val patTypeIconUrl: String,
    val payTypeShowingName: String,
    val payTypeChannelName: String,
    val originData: PayPlat?,
    val desc: String = "",
    val fold: Boolean = false,
    val channelPromotion: ChannelPromotion? = null
)
