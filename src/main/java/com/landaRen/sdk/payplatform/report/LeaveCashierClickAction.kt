/*
 * Values reported for the two choices on the leave-cashier prompt.
 */
package com.landaren.sdk.payplatform.report

enum class LeaveCashierClickAction(val value: String) {
    // 放弃支付
    CANCEL_PAY("cancel_pay"),

    // 我再想想
    CONTINUE_PAY("continue_pay"),;
}
