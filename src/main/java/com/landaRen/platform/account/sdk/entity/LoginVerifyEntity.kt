/*
 * Gson-mapped verification response carrying user info, real-name info, the need_realperson flag
 * and a replacement token under new_token. Unlike the login entities, it has no Account
 * conversion.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName

data class LoginVerifyEntity(
    @SerializedName("user_info")
    val userInfoEntity: UserInfoEntity?,
    @SerializedName("realname_info")
    val realNameInfoEntity: RealNameInfoEntity?,
    @SerializedName("need_realperson")
    val needRealPerson: Boolean?,
    @SerializedName("new_token")
    val newToken: TokenEntity?
)
