/*
 * Request body for fetching vibration files: Gson writes each property under its snake_case key,
 * and strongHash, weakHash and highQuality are var, so they can be changed after construction.
 */
package com.landaren.zennorio.commonlib.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class GetVibrationFileReq(
    @SerializedName("client_type")
    val clientType: Int,
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("device_model")
    val deviceModel: String,
    @SerializedName("device_brand")
    val deviceBrand: String,
    @SerializedName("strong_hash")
    var strongHash: String,
    @SerializedName("weak_hash")
    var weakHash: String,
    @SerializedName("high_quality")
    var highQuality: Boolean
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
