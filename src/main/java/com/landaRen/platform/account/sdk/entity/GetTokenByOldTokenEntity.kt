/*
 * Holds a Gson-mapped response that carries a token, user info, real-name info and a
 * need_realperson flag, each read from the JSON key in its annotation. toAccount flattens the
 * token, user info and flag into an Account.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.sdk.bean.Account

/**
 * Every field is nullable because Gson leaves an absent JSON key as null, so each one must be
 * null-checked before use.
 */
internal data class GetTokenByOldTokenEntity(
    @SerializedName("token")
    val tokenEntity: TokenEntity?,
    @SerializedName("user_info")
    val userInfoEntity: UserInfoEntity?,
    @SerializedName("realname_info")
    val realNameInfoEntity: RealNameInfoEntity?,
    @SerializedName("need_realperson")
    val needRealPerson: Boolean?
) {
    /**
     * Builds an [Account] from the user info and token; missing values fall back to null, 0 or false.
     */
    fun toAccount(): Account {
        // aid is turned into a String, so 42 becomes "42". isEmailVerify is true only when the
        // value equals exactly 1, so null, 0 or 2 give false. A missing token gives a null
        // tokenStr with tokenType 0. Real-name info is not copied into the Account.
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
            identity = userInfoEntity?.identityCode,
            needRealPerson = needRealPerson ?: false
        )
    }
}
