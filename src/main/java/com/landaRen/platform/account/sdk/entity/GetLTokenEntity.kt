/*
 * Gson-mapped holder for one nullable ltoken string.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName

data class GetLTokenEntity(
    @SerializedName("ltoken")
    val lToken: String?
)
