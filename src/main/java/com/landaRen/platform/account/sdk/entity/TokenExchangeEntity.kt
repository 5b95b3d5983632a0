/*
 * Holds a Gson-parsed response with a token, user info and an expiry in seconds, each of which may
 * be null. toAccount flattens the token and user info into an Account.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.sdk.bean.Account

data class TokenExchangeEntity(
    @SerializedName("token")
    val tokenEntity: TokenEntity?,
    @SerializedName("user_info")
    val userInfoEntity: UserInfoEntity?,
    @SerializedName("expire_in_seconds")
    val expireTime: Long?
) {
    /**
     * A missing token or user info part leaves the matching Account fields null, except that
     * tokenType falls back to 0. isEmailVerify is true only when the flag equals 1, so a null
     * userInfoEntity gives false. The Int aid becomes its decimal string.
     */
    fun toAccount(): Account {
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
            realName = userInfoEntity?.realname,
            identity = userInfoEntity?.identityCode
        )
    }
}
