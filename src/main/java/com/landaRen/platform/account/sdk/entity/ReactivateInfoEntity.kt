/*
 * Gson-mapped flag for whether reactivation is required, plus a nullable ticket.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName

data class ReactivateInfoEntity(
    @SerializedName("required")
    val required: Boolean,
    @SerializedName("ticket")
    val ticket: String?
)
