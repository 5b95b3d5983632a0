/*
 * Carries a maintenance notice's start and end times, title and content, with a nullable
 * RuntimeDirector held as a static companion field.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 维护通知信息
 *
 */
@Keep
data class DispatchMaintenanceInfo(
    val start_time: Long,
    val end_time: Long,
    val title: String,
    val content: String
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
