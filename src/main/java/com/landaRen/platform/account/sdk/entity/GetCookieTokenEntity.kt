/*
 * Gson-mapped cookie token with its numeric uid; both stay null when absent.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName

data class GetCookieTokenEntity(
    @SerializedName("cookie_token")
    val cookieToken: String?,
    @SerializedName("uid")
    val uid: Int?
)
