/*
 * Gson-mapped token reply: a nullable token string and an integer token_type.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName

data class TokenEntity(
    @SerializedName("token")
    val tokenStr: String?,
    @SerializedName("token_type")
    val tokenType: Int
)
