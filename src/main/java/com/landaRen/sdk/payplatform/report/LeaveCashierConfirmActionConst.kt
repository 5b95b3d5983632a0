/*
 * Holds only the event name for showing the leave-cashier confirm page.
 */
package com.landaren.sdk.payplatform.report

// 离开收银台确认页面展示
object LeaveCashierConfirmActionConst {
    const val ACTION_NAME = "pay_platform_leave_view";
}
