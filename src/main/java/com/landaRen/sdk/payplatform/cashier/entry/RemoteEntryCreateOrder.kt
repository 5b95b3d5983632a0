/*
 * Holds a create-order reply parsed from JSON: the order number, product id and pay ability, plus
 * the url, method and params returned with them.
 */
package com.landaren.sdk.payplatform.cashier.entry

import com.google.gson.annotations.SerializedName

data class RemoteEntryCreateOrder(

    @SerializedName("channel_order_no")
    val channelOrderNo: Boolean,
    @SerializedName("method")
    val method: String,
    @SerializedName("order_no")
    val orderNo: String,
    @SerializedName("params")
    val params: String,
    @SerializedName("product_id")
    val productId: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("pay_ability")
    val payAbility: String

)
