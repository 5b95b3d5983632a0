/*
 * Event name and cashier type key reported when launching payment ends.
 */
package com.landaren.sdk.payplatform.report

/**
 * 拉起支付结束
 */
object ListPaymentEndActionConst {

    const val ACTION_NAME = "list_payments_end"

    // 收银台类型
    const val PAY_PLAT_CASHIER_TYPE = "payplat_cashier_type"
}
