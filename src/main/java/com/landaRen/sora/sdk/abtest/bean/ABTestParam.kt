/*
 * A serializable key/value pair that is written to JSON under the short names k and v.
 */
package com.landaren.sora.sdk.abtest.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ABTestParam(
    @SerializedName("k") val key: String = "",
    @SerializedName("v") val value: String = ""
) : Serializable
