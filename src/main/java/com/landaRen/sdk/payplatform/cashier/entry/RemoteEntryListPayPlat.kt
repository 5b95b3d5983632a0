/*
 * Holds a cashier payload of pay platforms and display flags, each property bound by Gson to its
 * snake_case JSON key through @SerializedName.
 */
package com.landaren.sdk.payplatform.cashier.entry

import com.google.gson.annotations.SerializedName

/**
 * Only selectedPayType and the two fold flags are var, so they can be reassigned after the object
 * is built; every other property is fixed.
 */
data class RemoteEntryListPayPlat(
        @SerializedName("is_new_user")
        val isNewUser: Boolean,
        @SerializedName("selected_pay_type")
        var selectedPayType: String,
        @SerializedName("fold_other")
        var foldOtherServerResult: Boolean,
        @SerializedName("fold_other_final")
        var foldOtherFinalResult: Boolean,
        @SerializedName("pay_plats")
        val payPlats: List<PayPlat>,
        // 是否展开二维码
        @SerializedName("expand_mixed_qrcode")
        val expandMixedQRCode: Boolean,
        @SerializedName("expand_mixed_qrcode_final")
        val expandMixedQRCodeFinal: Boolean,
        // 是否使用官方二维码
        @SerializedName("use_official_qrcode")
        val useOfficialQRCode: Boolean,
        // 支付能力
        @SerializedName("pay_ability")
        val payAbility: String
)
