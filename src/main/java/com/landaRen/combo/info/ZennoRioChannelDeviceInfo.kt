/*
 * Gson model of a device record that maps snake_case JSON keys onto camelCase properties; every
 * field is nullable and defaults to null, so absent keys stay null.
 */
package com.landaren.combo.info

import com.google.gson.annotations.SerializedName

/**
 * Only the four encrypt-keyed identifiers are var and can be reassigned after parsing; the rest
 * are read-only.
 */
data class ZennoRioChannelDeviceInfo(
    val res: String? = null,
    val did: String? = null,
    @SerializedName("encrypt_oaid")
    var oaid: String? = null,
    @SerializedName("encrypt_android_id")
    var androidId: String? = null,
    @SerializedName("click_id")
    val clickId: String? = null,
    @SerializedName("ad_channel")
    val adChannel: String? = null,
    @SerializedName("encrypt_caid")
    var caid: String? = null,
    @SerializedName("encrypt_idfa")
    var idfa: String? = null,
    @SerializedName("os_type")
    val osType: String? = null,
    @SerializedName("ua")
    val ua: String? = null,
)
