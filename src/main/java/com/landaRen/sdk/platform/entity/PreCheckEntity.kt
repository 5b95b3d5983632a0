/*
 * Carries a pre-check payload; Gson maps the api_name and action_type keys onto camelCase
 * properties, while email, mobile and username keep their own names and may be null.
 */
package com.landaRen.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class PreCheckEntity(
    @SerializedName("api_name")
    val apiName: String,
    @SerializedName("action_type")
    val actionType: String,
    val email: String?,
    val mobile: String?,
    val username: String?
) {
    companion object {

        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
