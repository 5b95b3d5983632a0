/*
 * Holds animation settings for a payment view: a float tab-button duration that defaults to zero,
 * and a nullable list of PaymentViewAnimationItem steps for each named view area.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class PaymentViewAnimationConfig(
    val tabButtonAnimationDuration: Float = 0f,
    val textPurchaseEventsMainTitle: List<PaymentViewAnimationItem>?,
    val textPurchaseEventsSubTitle: List<PaymentViewAnimationItem>?,
    val portraitView: List<PaymentViewAnimationItem>?,
    val gameGoodsListView: List<PaymentViewAnimationItem>?,
    val appGoodsTitle: List<PaymentViewAnimationItem>?,
    val appGoodsView: List<PaymentViewAnimationItem>?
)
