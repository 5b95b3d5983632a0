/*
 * Gson-mapped holder for a goods entry's single nullable type string.
 */
package com.landaren.combo.account.goods.entry

import com.google.gson.annotations.SerializedName

data class RemoteEntryGoodsBP(
    @SerializedName("type")
    val type: String?,
)
