/*
 * Gson-mapped fields describing an app that requests authorized login: its id, display name and
 * icon.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName

data class AuthLoginEntity(
    @SerializedName("app_id")
    val appId: String?,
    @SerializedName("app_display_name")
    val appDisplayName: String?,
    @SerializedName("app_icon")
    val appIcon: String?
)
