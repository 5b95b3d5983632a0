/*
 * Wraps the Gson-parsed switch status map and flattens it into a SwitchConfig for one app version.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName

data class SwitchStatusEntity(
    @SerializedName("switch_status_map")
    val statusMap: SwitchStatusMap?
) {

    /**
     * Each flag is the matching EnableConfig's isEnable result for appVerison; a null map or null
     * entry falls back to false, so an absent feature ends up disabled.
     */
    fun matchSwitchConfig(appVerison: String): SwitchConfig {
        return SwitchConfig(
            hasAccountAppeal = statusMap?.accountAppealConfig?.isEnable(appVerison) ?: false,
            hasOneKeyLogin = statusMap?.oneKeyLoginConfig?.isEnable(appVerison) ?: false,
            hasSmsLogin = statusMap?.smsLoginConfig?.isEnable(appVerison) ?: false,
            hasPwdLogin = statusMap?.pwdLoginConfig?.isEnable(appVerison) ?: false,
            hasFindPassword = statusMap?.passwordResetConfig?.isEnable(appVerison) ?: false
        )
    }
}
