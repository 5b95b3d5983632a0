/*
 * Gson model for one blacklist entry, pairing an OS version with a device model.
 */
package com.landaRen.sdk.inner.entry

import com.google.gson.annotations.SerializedName

data class BlackListItem(
    @SerializedName("os_version")
    val osVersion: String,
    @SerializedName("device_model")
    val device: String
) {


}
