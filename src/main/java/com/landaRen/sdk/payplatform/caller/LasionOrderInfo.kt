package com.landaren.sdk.payplatform.caller

/**
 * @Desc: 支付订单信息
 */

data class LasionOrderInfo(
    val orderId: String,
    val productName: String,
    val productAmount: Int,
    val productId: String,
    val productCount: Int = 1,
    val priceTier: String = "",
    val customPayInfo: CustomPayInfo = CustomPayInfo()
)
