package com.landaren.sdk.payplatform.constant

/**
 * @Desc: H5 收银台 url 中 order_info 参数（Gson 序列化后 URL 编码）
 */
data class H5UrlQueryOrderInfo(
    val orderId: String,
    val productName: String,
    val productAmount: Int,
    val productId: String,
    val accountId: String,
    val roleId: String,
    val productCount: Int,
    val priceTier: String
)
