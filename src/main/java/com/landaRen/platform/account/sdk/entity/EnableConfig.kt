/*
 * On/off switch with per-version exclusions, checked through isEnable.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName

data class EnableConfig(
    @SerializedName("enabled")
    val enable: Boolean,
    @SerializedName("disabled_versions")
    val disabledVersions: List<String>?
) {
    /**
     * A null disabledVersions list makes the safe call yield null, so the result is then false.
     */
    fun isEnable(appVersion: String) = enable && disabledVersions?.contains(appVersion) == false
}
