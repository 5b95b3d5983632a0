/*
 * Immutable real-name record; Gson maps the realname_operation, realname and identity_card JSON
 * keys onto operation, realName and identityCode.
 */
package com.landaRen.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class ModifyRealNameEntity(
    @SerializedName("realname_operation")
    val operation: String,
    @SerializedName("realname")
    val realName: String,
    @SerializedName("identity_card")
    val identityCode: String
) {
    companion object {
        @JvmField var m__m: RuntimeDirector? = null
    }
}
