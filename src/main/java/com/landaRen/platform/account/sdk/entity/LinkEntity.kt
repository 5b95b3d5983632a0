/*
 * Gson-mapped record of a linked third-party identity: its nickname, thirdparty value and
 * union_id, all nullable.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName

data class LinkEntity(
    @SerializedName("nickname")
    val nickname: String?,
    @SerializedName("thirdparty")
    val thirdparty: String?,
    @SerializedName("union_id")
    val unionId: String?
)
