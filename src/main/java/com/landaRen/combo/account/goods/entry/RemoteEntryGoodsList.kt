/*
 * Gson wrapper that reads the goods_list array; it stays null when the key is absent.
 */
package com.landaren.combo.account.goods.entry

import com.google.gson.annotations.SerializedName

data class RemoteEntryGoodsList(
    @SerializedName("goods_list")
    val goodsList: List<RemoteEntryGoods>?,
)
