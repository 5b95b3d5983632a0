/*
 * Gson model of an A/B test entry; only configId maps from a snake_case key.
 */
package com.torvinor.module.passport.platform

import com.google.gson.annotations.SerializedName

data class ABTestEntry(
    val code: Int,
    val type: Int,
    @SerializedName("config_id")
    val configId: String?,
    val periodId: String?,
    val version: String?,
    val configs: Any?
)
