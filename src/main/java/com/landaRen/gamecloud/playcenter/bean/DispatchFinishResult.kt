/*
 * Holds a result read from JSON through Gson annotations, carrying a node, session, provider and
 * queue lengths plus optional region, network and location fields.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keeps names through shrinking because Gson matches JSON keys to field names; sdk_msg also reads
 * "sdk_param" and session_id also reads "sid".
 */
@Keep
data class DispatchFinishResult(
    @SerializedName(value = "sdk_msg", alternate = ["sdk_param"])
    val sdk_msg: String,
    val node_alias: String,
    val node_alias_i18n: String,
    val node_id: String,
    @SerializedName(value = "session_id", alternate = ["sid"])
    val session_id: String,
    val provider: Int,
    val queue_len: Long,
    val branch_queue_len: Long,
    val cloud_provider: String = "",
    val region_id: String = "",
    val queue_type: String = "",
    val cost_method: Int = 0,
    val game_id: String?,
    val name_i18n: String?,
    val is_weak_network: Boolean = false,
    val ip_location: IPLocation? = null,
    val non_domestic: Boolean = false
)
