/*
 * Key strings under which order info, a JWT token and cashier lifecycle are passed.
 */
package com.landaren.sdk.payplatform.constant

object NativeIntentKey {
    const val ORDER_INFO = "orderInfo"
    const val JWT_TOKEN = "jwtToken"
    const val CASHIER_LIEF_CYCLE = "cashierLifeCycle"
}
