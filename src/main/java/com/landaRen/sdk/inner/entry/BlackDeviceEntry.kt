/*
 * Gson model holding the raw device blacklist string plus the nullable switch that enables it.
 */
package com.landaRen.sdk.inner.entry

import com.google.gson.annotations.SerializedName

data class BlackDeviceEntry(
    @SerializedName("device_blacklist")
    val deviceBlackConfigs: String?,
    @SerializedName("device_blacklist_switch")
    val switch : Boolean? = false    //判断黑名单开关是否打开
) {
}
