/*
 * Maintenance notice; the property names have no @SerializedName, so Gson uses them, such as
 * start_time, directly as JSON keys.
 */
package com.landaren.zennorio.commonlib.bean

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class MaintenanceInfo(
    val content: String,
    val title: String,
    val start_time: Long,
    val end_time: Long,
) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
