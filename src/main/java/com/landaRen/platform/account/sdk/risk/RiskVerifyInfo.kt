/*
 * A Gson-mapped pair of the action_ticket and verify_str strings.
 */
package com.landaren.platform.account.sdk.risk

import com.google.gson.annotations.SerializedName

data class RiskVerifyInfo(
    @SerializedName("action_ticket")
    val actionTicket: String,
    @SerializedName("verify_str")
    val verifyStr: String
)
