/*
 * Defines three view kinds, each paired with a distinct integer code from 1 to 3.
 */
package com.landaren.sdk.payplatform.cashier.view.adpter

enum class PayPlatViewType(val type: Int) {
    TYPE_PAY_PLAT(1),
    TYPE_QR_PAY_PLAT(2),
    TYPE_MORE_PAY_PLAT(3)
}
