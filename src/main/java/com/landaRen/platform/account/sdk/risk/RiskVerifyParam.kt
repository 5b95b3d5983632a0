/*
 * The request payload for a verification, holding a ticket, a verify type and RiskActionsParam
 * entries under risk_actions.
 */
package com.landaren.platform.account.sdk.risk

import com.google.gson.annotations.SerializedName

data class RiskVerifyParam(
    @SerializedName("ticket")
    val ticket: String,
    @SerializedName("verify_type")
    val verifyType: String,
    @SerializedName("risk_actions")
    val riskActions: List<RiskActionsParam>
)
