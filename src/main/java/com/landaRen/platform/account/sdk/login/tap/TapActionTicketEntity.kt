/*
 * Gson model holding the action_ticket field of a response.
 */
package com.landaren.platform.account.sdk.login.tap

import com.google.gson.annotations.SerializedName

data class TapActionTicketEntity(
    @SerializedName("action_ticket")
    val actionTicket: String?
)
