/*
 * Gson model of a real-name result: new token, user info, login ticket and real-person flag. Each
 * field is nullable, so an absent key leaves it null.
 */
package com.landaren.platform.account.sdk.login.realname

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.sdk.entity.TokenEntity
import com.landaren.platform.account.sdk.entity.UserInfoEntity

data class RealNameEntity(
    @SerializedName("token")
    val tokenEntity: TokenEntity?,
    @SerializedName("user_info")
    val userInfoEntity: UserInfoEntity?,
    @SerializedName("login_ticket")
    val loginTicket: String?,
    @SerializedName("need_realperson")
    val needRealPerson: Boolean?
)
