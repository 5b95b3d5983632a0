/*
 * A Gson-mapped risk action holding verify_type, a ticket and text, which may be null.
 */
package com.landaren.platform.account.sdk.risk

import com.google.gson.annotations.SerializedName

data class RiskActionsParam(
    @SerializedName("verify_type")
    val verifyTypeItem: String,
    @SerializedName("ticket")
    val ticketItem: String,
    @SerializedName("text")
    val riskTextItem: String?
)
