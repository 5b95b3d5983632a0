/*
 * Request body pairing an action ticket with real-name and identity card values under snake_case
 * Gson names.
 */
package com.landaRen.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * isCrypto defaults to true, so callers that omit it send is_crypto as true.
 */
class ModifyRealNameRequest(
    @SerializedName("action_ticket")
    val actionTicket: String,
    @SerializedName("realname")
    val realName: String,
    @SerializedName("identity_card")
    val identityCode: String,
    @SerializedName("is_crypto")
    val isCrypto: Boolean = true
) {
    companion object {
        @JvmField var m__m: RuntimeDirector? = null
    }
}
