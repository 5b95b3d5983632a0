/*
 * Holds one A/B test result entry read from the response; Gson maps the JSON key config_id onto
 * configId.
 */
package com.landaRen.sdk.platform.module.user

import com.google.gson.annotations.SerializedName

data class ABTestEntryUc(
    val code: Int,
    val type: Int,
    @SerializedName("config_id")
    val configId: String?,
    val periodId: String?,
    val version: String?,
    val configs: Any?
) {
}
