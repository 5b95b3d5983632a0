/*
 * Holds one created order's fields for Gson, where @SerializedName maps snake_case JSON keys onto
 * properties. Every property is nullable, so an absent key is left null rather than rejected.
 */
package com.torvinor.module.pay.platform.entry

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Property names do not always echo their keys: jwtToken comes from session_token and showCheckBox
 * from display_dont_show_again. Amounts stay strings.
 */
data class CreateOrderV2Entity(
    // 商品信息
    @SerializedName("goods_id")
    val goodsId: String?,

    @SerializedName("order_no")
    val orderNo: String?,

    val currency: String?,

    //  金额
    val amount: String?,

    @SerializedName("encode_order")
    val encodeOrder: String?,

    @SerializedName("create_time")
    val createTime: String?,

    @SerializedName("session_token")
    val jwtToken: String?,
    @SerializedName("notice_amount")
    val noticeAmount: String?,
    @SerializedName("display_dont_show_again")
    val showCheckBox: Boolean?
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
