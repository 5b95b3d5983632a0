/*
 * Each constant carries its integer code in value.
 */
package com.landaren.sdk.payplatform.cashier

/**
 * installed_pay_apps[] 中上报的已安装支付 App
 */
enum class PayAppInstallState(val value: Int) {
    PayAppWechat(1),
    PayAppAlipay(2)
}
