/*
 * Payment platforms with their string values; CBINAUMS carries the value chinaums.
 */
package com.landaren.sdk.payplatform.constant

enum class RemotePayPlat(val value: String) {
    WECHAT("wechatpay"),
    ALIPAY("alipay"),
    CBINAUMS("chinaums")
}
