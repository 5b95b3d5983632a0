/*
 * Bundles metadata that Gson writes or reads under snake_case keys: language, cashier type, pay
 * platforms, environment, game biz, SDK version, and cashier, lifecycle and coupon ids.
 */
package com.landaren.sdk.payplatform.cashier.entry

import com.google.gson.annotations.SerializedName

/**
 * cashierType is the only property with a default, "app", so Kotlin callers may leave it out of
 * the constructor.
 */
data class TokenMeta(
        @SerializedName("lang")
        val lang: String,
        @SerializedName("cashier_type")
        val cashierType: String = "app",
        @SerializedName("pay_plats")
        val payPlats: List<PayPlatForToken>,
        @SerializedName("pay_env")
        val payEnv: String,
        @SerializedName("game_biz")
        val gameBiz: String,
        @SerializedName("sdk_version")
        val sdkVersion: String,
        @SerializedName("cashier_id")
        val cashierId: String,
        @SerializedName("lifecycle_id")
        val lifecycleId: String,
        @SerializedName("coupon_id")
        val couponId: String
)
