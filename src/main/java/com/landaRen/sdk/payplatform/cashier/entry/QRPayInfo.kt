/*
 * Wraps the nested pay_plats list, which stays null when the key is absent.
 */
package com.landaren.sdk.payplatform.cashier.entry

import com.google.gson.annotations.SerializedName

data class QRPayInfo(
    @SerializedName("pay_plats")
    val qrCodePayInfoLists: List<PayPlat>?
)
