/*
 * Event name and cashier type key reported when launching payment starts.
 */
package com.landaren.sdk.payplatform.report

/**
 * 拉起支付开始
 */
object ListPaymentStartActionConst {

    const val ACTION_NAME = "list_payments_start"

    // 收银台类型
    const val PAY_PLAT_CASHIER_TYPE = "payplat_cashier_type"
}
