/*
 * Gson model for a channel promotion; each snake_case JSON key maps to a nullable String that
 * defaults to empty.
 */
package com.landaren.sdk.payplatform.cashier.entry

import com.google.gson.annotations.SerializedName

data class ChannelPromotion(
    @SerializedName("display_text")
    val displayText: String? = "",
    @SerializedName("pre_consult_id")
    val consultId: String? = "",
    @SerializedName("channel_operation_info")
    val operationInfo: String? = ""
)
