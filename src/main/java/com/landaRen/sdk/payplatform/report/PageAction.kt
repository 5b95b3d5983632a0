package com.landaren.sdk.payplatform.report

// 支付页面展示行为
enum class PageAction (val value: String) {
    // 收银台展示
    CASHIER_SHOW("cashier_show"),

    // 二维码展示
    QRCODE_SHOW("mobile_code_show"),

    // 收银台加载完成
    CASHIER_LOADED("cashier_loaded"),
}
