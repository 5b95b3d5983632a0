/*
 * Gson-mapped holder for one nullable ticket string taken from a response.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName

data class AuthTicketEntity(
    @SerializedName("ticket")
    val ticket: String?
)
