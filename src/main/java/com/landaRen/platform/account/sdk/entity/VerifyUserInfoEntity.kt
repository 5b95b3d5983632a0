/*
 * Groups the parsed user info, the real-name info and the need_realperson flag from one JSON
 * object. Every field is nullable, so absent keys stay null.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName

data class VerifyUserInfoEntity(
    @SerializedName("user_info")
    val userInfoEntity: UserInfoEntity?,
    @SerializedName("realname_info")
    val realNameInfoEntity: RealNameInfoEntity?,
    @SerializedName("need_realperson")
    val needRealPerson: Boolean?
)
