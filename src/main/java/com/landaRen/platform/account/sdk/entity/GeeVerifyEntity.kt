/*
 * Wraps a verification challenge whose data field holds JSON text; each accessor below reparses
 * that text and reads one key with a default.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

data class GeeVerifyEntity(
    @SerializedName("data")
    val data: String?,
    @SerializedName("mmt_type")
    val mmtType: Int,
    @SerializedName("session_id")
    val sessionId: String?
) {
    fun dataJson(): JSONObject {
        // Null or malformed data throws and is replaced by an empty object, so gtId and riskType
        // give "" and useV4 gives false.
        return try {
            JSONObject(data ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
            JSONObject()
        }
    }

    fun gtId(): String {
        return dataJson().optString("gt", "")
    }

    fun riskType(): String {
        return dataJson().optString("risk_type", "")
    }

    fun useV4(): Boolean {
        return dataJson().optBoolean("use_v4", false)
    }
}
