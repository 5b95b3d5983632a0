/*
 * Gson-mapped counters and reset settings for a consumable goods entry; every field is nullable,
 * so a missing JSON key leaves null.
 */
package com.landaren.combo.account.goods.entry

import com.google.gson.annotations.SerializedName

data class RemoteEntryGoodsConsumable(
    @SerializedName("count")
    val count: Int?,

    @SerializedName("reset_mode")
    val resetMode: Int?,

    @SerializedName("cycle_count")
    val cycleCount: Int?,

    @SerializedName("purchased_count")
    val purchasedCount: Int?,

    @SerializedName("reset_until")
    val resetUtil: String?,
)
