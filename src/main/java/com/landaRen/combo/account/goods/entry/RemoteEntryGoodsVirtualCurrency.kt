/*
 * Holds a virtual currency goods entry from JSON: base count, bonus count and one-time bonus
 * details, all nullable.
 */
package com.landaren.combo.account.goods.entry

import com.google.gson.annotations.SerializedName

data class RemoteEntryGoodsVirtualCurrency(
    @SerializedName("count")
    val count: Int?,
    @SerializedName("count_bonus")
    val countBonus: Int?,

    // 是否符合单次额外赠送的条件
    @SerializedName("bonus_once_eligible")
    val bonusOnceEligible: Boolean?,
    // 额外赠送代币图标
    @SerializedName("bonus_icon_url")
    val bonusIconUrl: String?
)
