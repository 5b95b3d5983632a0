/*
 * Payment types with string values; WECHAT and ALIPAY use the same strings as RemotePayPlat.
 */
package com.landaren.sdk.payplatform.constant

enum class RemotePayType (val value: String) {
    WECHAT("wechatpay"),
    ALIPAY("alipay"),
    PCREDIT("pcredit"),
    UNIONPAU("unionpay"),
    QRPAY("virtual_dqr_pay")
}
