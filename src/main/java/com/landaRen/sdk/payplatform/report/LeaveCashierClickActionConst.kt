/*
 * Event name and click key for the leave-cashier prompt.
 */
package com.landaren.sdk.payplatform.report

// 退出收银台点击
object LeaveCashierClickActionConst {
    const val ACTION_NAME = "pay_platform_leave_click"

    // 点击字段名
    const val CLICK = "click"
}
