/*
 * Groups a game_biz value with its list of DeviceConfig items for Gson parsing.
 */
package com.landaRen.sdk.inner.entry

import com.google.gson.annotations.SerializedName

data class DeviceConfigEntry(
    @SerializedName("game_biz") val gameBiz: String? = "",
    @SerializedName("configs") val deviceConfigList: List<DeviceConfig>?
)
