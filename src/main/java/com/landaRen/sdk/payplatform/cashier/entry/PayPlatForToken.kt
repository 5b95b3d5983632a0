/*
 * Names a platform and pay type for JSON, and virtualPayType defaults to virtual_dqr_pay unless it
 * is given.
 */
package com.landaren.sdk.payplatform.cashier.entry

import com.google.gson.annotations.SerializedName

data class PayPlatForToken(
    @SerializedName("pay_plat")
    val payPlat: String,
    @SerializedName("pay_type")
    val payType: String,
    @SerializedName("virtual_pay_type")
    val virtualPayType: String = "virtual_dqr_pay"
)
