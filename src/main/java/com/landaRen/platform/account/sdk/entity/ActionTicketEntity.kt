/*
 * Holds the parsed action_ticket response: a ticket string, nested user info, and verify info
 * typed only as Any?.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName

data class ActionTicketEntity(
    @SerializedName("action_ticket")
    val actionTicket: String?,
    @SerializedName("user_info")
    val userInfoEntity: UserInfoEntity?,
    @SerializedName("verify_info")
    val verifyInfoEntity: Any?
)
