/*
 * Gson-mapped token paired with a URL; either stays null when its key is absent.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName

data class CrossLoginTokenEntity(
    @SerializedName("token")
    val token: String?,
    @SerializedName("url")
    val url: String?
)
