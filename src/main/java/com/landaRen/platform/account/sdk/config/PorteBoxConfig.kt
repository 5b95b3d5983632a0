/*
 * Maps the top-level box config JSON onto typed sections, with h5logConfig read from the "kibana"
 * key. Every section is nullable, so a missing key leaves that section null.
 */
package com.landaren.platform.account.sdk.config

import com.google.gson.annotations.SerializedName

data class PorteBoxConfig(
    @SerializedName("kibana") val h5logConfig: H5logConfig?,
    @SerializedName("getPhoneBlackList") val getPhoneBlackList: BlackListConfig?,
    @SerializedName("disabledOperators") val disabledOperators: List<String>?,
    @SerializedName("scanGameBizs") val scanGameBizs: List<String>?,
    @SerializedName("cryptoConfig") val cryptoConfig: CryptoConfig?
)
