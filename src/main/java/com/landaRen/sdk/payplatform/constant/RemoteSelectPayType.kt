/*
 * Selectable payment types with string values, plus DEFAULT whose value is default.
 */
package com.landaren.sdk.payplatform.constant

enum class RemoteSelectPayType(val value: String) {
    WECHAT("wechatpay"),
    ALIPAY("alipay"),
    PCREDIT("pcredit"),
    DEFAULT("default")
}
