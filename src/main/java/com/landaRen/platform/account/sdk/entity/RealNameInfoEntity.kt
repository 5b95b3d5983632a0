/*
 * Gson-mapped real-name result: a required flag plus a nullable action type and action ticket,
 * read from snake_case JSON keys.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName

data class RealNameInfoEntity(
    @SerializedName("required")
    val required: Boolean,
    @SerializedName("action_type")
    val actionType: String?,
    @SerializedName("action_ticket")
    val actionTicket: String?
)
