/*
 * Holds one goods price as Gson reads it from JSON; every field is nullable, so absent keys stay
 * null.
 */
package com.landaren.combo.account.goods.entry

import com.google.gson.annotations.SerializedName

/**
 * Display strings arrive ready-made alongside the raw amount, currency and tier.
 */
data class RemoteEntryGoodsPrice(
    @SerializedName("amount")
    val amount: String?,
    @SerializedName("amount_decimal")
    val amountDecimal: Int?,
    @SerializedName("amount_display")
    val amountDisplay: String?,
    @SerializedName("currency")
    val currency: String?,
    @SerializedName("currency_symbol")
    val currencySymbol: String?,
    @SerializedName("tier")
    val tier: String?,
    @SerializedName("original_amount_display")
    val originalAmountDisplay: String?
)
