/*
 * Gson-mapped pair of item identifier and count; either stays null when its key is absent.
 */
package com.landaren.combo.account.goods.entry

import com.google.gson.annotations.SerializedName

data class RemoteEntryGoodsDeliveryFallback(
    @SerializedName("item_id")
    val itemId: String?,

    @SerializedName("count")
    val count: Int?,
)
