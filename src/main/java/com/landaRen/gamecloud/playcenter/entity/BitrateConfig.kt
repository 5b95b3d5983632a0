/*
 * Describes bitrate settings read from the JSON keys default_gear, list and fluent_bottom, with
 * each list element parsed as a BitrateItem.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import app.util.gson

@Keep
data class BitrateConfig(
    @SerializedName("default_gear") val defaultGear: Int,
    @SerializedName("list") val bitrateList: List<BitrateItem>,
    @SerializedName("fluent_bottom") val fluentBottom: Int,
) {
    /**
     * Serializes through the shared gson instance, so the output uses the serialized key names
     * rather than the Kotlin property names.
     */
    override fun toString(): String {
        return gson.toJson(this)
    }
}
