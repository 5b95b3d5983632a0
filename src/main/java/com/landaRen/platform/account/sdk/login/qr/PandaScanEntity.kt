/*
 * Gson-mapped response body whose only field, passport_qr_url, may be null.
 */
package com.landaren.platform.account.sdk.login.qr

import com.google.gson.annotations.SerializedName

data class PandaScanEntity(
    @SerializedName("passport_qr_url")
    val passportQRUrl: String?
)
