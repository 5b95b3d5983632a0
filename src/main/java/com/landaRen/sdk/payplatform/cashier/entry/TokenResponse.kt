/*
 * Gson maps a JSON object's duration, expire and token values onto this type, with token read as a
 * Long.
 */
package com.landaren.sdk.payplatform.cashier.entry

import com.google.gson.annotations.SerializedName

data class TokenResponse(
        @SerializedName("duration")
        val duration: Int,
        @SerializedName("expire")
        val expire: Int,
        @SerializedName("token")
        val token: Long
)
