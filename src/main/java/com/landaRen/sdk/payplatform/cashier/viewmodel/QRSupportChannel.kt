/*
 * QR payment channels, each with a numeric code and a channel string.
 */
package com.landaren.sdk.payplatform.cashier.viewmodel

enum class QRSupportChannel(val value: Int, val channel: String) {
    None(0, ""),
    WX(1, "weixin"),
    ALIPAY(2, "alipay"),
    WX_AND_ALIPAY(3, "all")
}
