/*
 * Holds one purchase request's fields, with each property mapped by Gson to the snake_case JSON
 * key in its annotation, so renaming a property leaves the wire format unchanged.
 */
package com.torvinor.module.pay.platform.api

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Only amount lacks a default, so callers must pass it even though null is allowed; notifyUrl is
 * the only non-null property, and data is the only one reassignable after construction.
 */
data class PayBean(
        @SerializedName("amount")
        val amount: Int?,//购买的货币数量。
        @SerializedName("product_id")
        val gameProductId: String? = "",//商品ID。
        @SerializedName("currency")
        val currency: String? = "",//货币代码。
        @SerializedName("product_name")
        val productName: String? = "",//商品名称。
        @SerializedName("product_desc")
        val productDesc: String? = "",//商品说明。
        @SerializedName("expend")
        val expend: String? = "",
        @SerializedName("notify_url")
        val notifyUrl: String = "",//游戏的回调地址。
        @SerializedName("price_tier")
        val priceTier: String? = "",//此次购买的档位。
        @SerializedName("goods_plat")
        val goodsPlat: String? = "",//充值的产品版本。
        @SerializedName("biz_meta")
        val bizMeta: String? = "",
        @SerializedName("data")
        var data: String? = "",
        @SerializedName("role_id")
        val roleId: String? = "",//角色ID。
        @SerializedName("region")
        val region: String? = "",//服务器ID。
    ) {
    /**
     * JvmField makes m__m a plain static field on PayBean, starting as null.
     */
    companion object {
        // Set by the hotfix runtime to redirect member calls
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
