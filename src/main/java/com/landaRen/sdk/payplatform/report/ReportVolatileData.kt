package com.landaren.sdk.payplatform.report

/**
 * 埋点易变参数
 */
data class ReportVolatileData(
    // 支付渠道
    val currentSelectPayPlat: String? = "",

    // 支付方式
    val currentSelectPayType: String? = "",

    // 订单号
    val currentOrderNo: String? = "",

    // 微信支付方式
    val weChatUseType: String? = ""
)
