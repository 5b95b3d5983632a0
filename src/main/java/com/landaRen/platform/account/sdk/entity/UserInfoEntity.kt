/*
 * Holds user profile fields that Gson fills from the JSON keys named in the annotations, including
 * contact, safe and rebind numbers, identity data and links. The email-verify flag is kept private
 * and read only through isEmailVerify(). Because that flag and rebindMobileTime are non-null Ints,
 * Gson leaves them at 0 when their keys are absent.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName

data class UserInfoEntity(
    @SerializedName("account_name")
    val accountName: String?,
    @SerializedName("aid")
    val aid: Int?,
    @SerializedName("mid")
    val mid: String?,
    @SerializedName("area_code")
    val areaCode: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("identity_code")
    val identityCode: String?,
    @SerializedName("is_email_verify")
    private val isEmailVerify: Int,
    @SerializedName("links")
    val linkEntities: List<LinkEntity>?,
    @SerializedName("mobile")
    val mobile: String?,
    @SerializedName("realname")
    val realname: String?,
    @SerializedName("rebind_area_code")
    val rebindAreaCode: String?,
    @SerializedName("rebind_mobile")
    val rebindMobile: String?,
    @SerializedName("rebind_mobile_time")
    val rebindMobileTime: Int,
    @SerializedName("safe_area_code")
    val safeAreaCode: String?,
    @SerializedName("safe_mobile")
    val safeMobile: String?
) {
    /**
     * Returns the raw stored integer unchanged. toAccount turns it into a Boolean by comparing it
     * with 1, so 0, including the 0 left by an absent key, reads as unverified.
     */
    fun isEmailVerify(): Int {
        return isEmailVerify
    }
}
