/*
 * Gson-mapped game code plus two open ids.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName

data class GetGameCodeByDouyinEntity(
    @SerializedName("game_code")
    val gameCode: String?,
    @SerializedName("oauth_douyin_open_id")
    val mihoyoOpenId: String?,
    @SerializedName("douyin_sdk_open_id")
    val douyinOpenId: String?
)
