/*
 * Gson model of an A/B test entry; JSON config_id maps to configId, and configs may be absent.
 */
package com.landaRen.sdk.inner.entry

import com.google.gson.annotations.SerializedName

data class ABTestEntry(
    val code: Int,
    val type: Int,
    @SerializedName("config_id")
    val configId: String?,
    val periodId: String?,
    val version: String?,
    val configs: ABTestConfig?
)
