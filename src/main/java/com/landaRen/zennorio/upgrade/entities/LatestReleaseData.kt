/*
 * Holds one latest-release record decoded by Gson, where each @SerializedName maps a snake_case
 * JSON key such as "package_url" onto a camelCase property; the properties are mutable vars, so
 * code holding an instance can change them after decoding.
 */
package com.landaren.zennorio.upgrade.entities

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor that Gson can use,
 * and keys missing from the JSON keep the empty string, zero or false instead of becoming null.
 */
data class LatestReleaseData(
        @SerializedName("dialog_content")
        var dialogContent: String = "",
        @SerializedName("dialog_num")
        var dialogNum: Int = 0,
        @SerializedName("dialog_period")
        var dialogPeriod: Int = 0,
        @SerializedName("dialog_period_type")
        var dialogPeriodType: Int = 0,
        @SerializedName("dialog_title")
        var dialogTitle: String = "",
        @SerializedName("package_name")
        var packageName: String = "",
        @SerializedName("package_url")
        var packageUrl: String = "",
        @SerializedName("strategy_id")
        var strategyId: Int = 0,
        @SerializedName("update_type")
        var updateType: Int = 0,
        @SerializedName("has_update")
        var hasUpdate: Boolean = false,
        @SerializedName("package_size")
        var packageSize: Int = 0,
        @SerializedName("package_version")
        var packageVersion: String = "",
        @SerializedName("package_md5")
        var packageMd5: String = "",
        @SerializedName("user_defined")
        var userDefined: String = ""
)
