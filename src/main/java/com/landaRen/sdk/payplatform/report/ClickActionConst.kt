/*
 * Holds the event name and field keys for cashier click reports.
 */
package com.landaren.sdk.payplatform.report

// 收银台点击
object ClickActionConst {
    /**
     * Event name; the keys below are its fields.
     */
    const val ACTION_NAME = "pay_platform_click"

    // 点击字段名
    const val CLICK = "click"

    // 支付渠道信息
    const val CHOICE = "choice"

    // 实际展示折叠的渠道
    const val SELECT_TYPE = "select_type"

    // 实际展示的可选支付渠道
    const val PAY_NUM = "pay_num"
}
