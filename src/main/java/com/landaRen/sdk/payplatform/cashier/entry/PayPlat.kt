/*
 * Holds one payment option parsed from JSON, with each property bound to a snake_case key through
 * SerializedName. The nullable qrPayInfo wraps a further list of PayPlat, so options can nest
 * inside an option.
 */
package com.landaren.sdk.payplatform.cashier.entry

import com.google.gson.annotations.SerializedName

/**
 * Nullable properties and the two defaults cover keys the payload may omit. The defaults apply
 * only when the constructor runs, and Gson can build objects without running it.
 */
data class PayPlat(
    @SerializedName("is_recommend")
    val isRecommend: Boolean,
    @SerializedName("market_word")
    val marketWord: String,
    @SerializedName("pay_plat")
    val payPlat: String,
    @SerializedName("pay_type")
    val payType: String,
    @SerializedName("pay_type_icon_url")
    val patTypeIconUrl: String,
    @SerializedName("pay_type_name")
    val payTypeName: String,
    @SerializedName("market_id")
    val marketId: String,
    @SerializedName("use_market")
    val useMarket: Boolean,
    @SerializedName("merchant_info")
    val merchantInfo: MerchantInfo,
    @SerializedName("real_cashier_id")
    val realCashierId: String,
    @SerializedName("use_official_qrcode")
    val useOfficialQrCode: Boolean,

    @SerializedName("desc")
    val desc: String?,
    @SerializedName("fold")
    val fold: Boolean?,
    @SerializedName("distinct_qr_code_pay_info")
    val qrPayInfo: QRPayInfo?,

    @SerializedName("pay_ability")
    val payAbility: String? = "",
    @SerializedName("channel_promotion")
    val channelPromotion: ChannelPromotion? = null
)
