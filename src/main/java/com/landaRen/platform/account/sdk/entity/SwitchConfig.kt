/*
 * Resolved on/off flags for five login-screen features, built by
 * SwitchStatusEntity.matchSwitchConfig; the Gson names reuse the same JSON keys as
 * SwitchStatusMap.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName

data class SwitchConfig(
    @SerializedName("account_appeal_entry")
    val hasAccountAppeal: Boolean,
    @SerializedName("one_click_login")
    val hasOneKeyLogin: Boolean,
    @SerializedName("sms_login_tab")
    val hasSmsLogin: Boolean,
    @SerializedName("pwd_login_tab")
    val hasPwdLogin: Boolean,
    @SerializedName("password_reset_entry")
    val hasFindPassword: Boolean,
)
