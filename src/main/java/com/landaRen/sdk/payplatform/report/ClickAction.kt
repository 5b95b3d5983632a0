package com.landaren.sdk.payplatform.report

// 支付页面交互行为
enum class ClickAction(val value: String) {
    // 切换支付渠道
    SWITCH_PAY("switch_pay"),

    // 确认支付
    CONFIRM_PAY("confirm_pay"),

    // 折叠渠道
    SELECT_FOLD("select_fold"),

    // 刷新二维码
    RELOAD_CODE("reload_code"),

    // 错误页刷新
    RELOAD_ERROR("error_reload"),

    // 二维码页返回收银台
    QRCODE_PAGE_BACK("code_page_back"),

    // 关闭收银台
    CLOSE_CASHIER("close"),
}
