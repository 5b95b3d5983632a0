/*
 * Gson shape of the switch_status_map object: one nullable EnableConfig per feature key, any of
 * which may be absent and is then treated as disabled by matchSwitchConfig.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName

data class SwitchStatusMap(
    @SerializedName("account_appeal_entry")
    val accountAppealConfig: EnableConfig?,
    @SerializedName("one_click_login")
    val oneKeyLoginConfig: EnableConfig?,
    @SerializedName("sms_login_tab")
    val smsLoginConfig: EnableConfig?,
    @SerializedName("pwd_login_tab")
    val pwdLoginConfig: EnableConfig?,
    @SerializedName("password_reset_entry")
    val passwordResetConfig: EnableConfig?
)
