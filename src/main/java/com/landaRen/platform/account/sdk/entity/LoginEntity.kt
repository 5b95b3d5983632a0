/*
 * Holds a Gson-mapped login response with a token, user info, login ticket, reactivation info,
 * real-name info and a need_realperson flag. toAccount flattens the token, user info, ticket and
 * flag into an Account. Reactivation and real-name info are not copied into it.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.sdk.bean.Account

/**
 * tokenEntity and loginTicket are var, so they can be replaced after parsing. toAccount reads
 * whatever they hold when it is called.
 */
data class LoginEntity(
    @SerializedName("token")
    var tokenEntity: TokenEntity?,
    @SerializedName("user_info")
    val userInfoEntity: UserInfoEntity?,
    @SerializedName("login_ticket")
    var loginTicket: String?,
    @SerializedName("reactivate_info")
    val reactivateInfoEntity: ReactivateInfoEntity?,
    @SerializedName("realname_info")
    val realNameInfoEntity: RealNameInfoEntity?,
    @SerializedName("need_realperson")
    val needRealPerson: Boolean?
) {
    /**
     * Builds an [Account] from the user info, token and login ticket; missing values fall back to null, 0 or false.
     */
    fun toAccount(): Account {
        // Same mapping as the old-token entity, plus loginTicket. isEmailVerify is true only for a
        // value of exactly 1. A missing token gives tokenType 0.
        return Account(
            aid = userInfoEntity?.aid?.toString(),
            mid = userInfoEntity?.mid,
            accountName = userInfoEntity?.accountName,
            areaCode = userInfoEntity?.areaCode,
            mobile = userInfoEntity?.mobile,
            safeAreaCode = userInfoEntity?.safeAreaCode,
            safeMobile = userInfoEntity?.safeMobile,
            email = userInfoEntity?.email,
            isEmailVerify = userInfoEntity?.isEmailVerify() == 1,
            tokenStr = tokenEntity?.tokenStr,
            tokenType = tokenEntity?.tokenType ?: 0,
            loginTicket = loginTicket,
            realName = userInfoEntity?.realname,
            identity = userInfoEntity?.identityCode,
            needRealPerson = needRealPerson ?: false
        )
    }
}
