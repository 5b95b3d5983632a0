/*
 * Holds a VIP validity end from JSON as an unparsed, nullable string.
 */
package com.landaren.combo.account.goods.entry

import com.google.gson.annotations.SerializedName

data class RemoteEntryGoodsVip(
    @SerializedName("valid_until")
    val validUntil: String?
)
