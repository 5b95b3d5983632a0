/*
 * Values reported for the action that triggered a silent order check.
 */
package com.landaren.sdk.payplatform.report

enum class SilentCheckOrderEnum(val value: String) {
    // 切换支付渠道
    SWITCH_PAY_CHANNEL("switch"),

    // 点击关闭按钮
    CLICK_CLOSE_BUTTON("close"),

    // 点击屏蔽支付
    CLICK_BLOCK_PAY_BUTTON("block_pay"),
}
