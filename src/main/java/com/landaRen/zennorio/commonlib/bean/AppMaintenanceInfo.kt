/*
 * Carries a maintenance notice's content, title, and start and end times, with a nullable
 * RuntimeDirector held as a static companion field.
 */
package com.landaren.zennorio.commonlib.bean

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 维护通知信息
 *
 */
@Keep
data class AppMaintenanceInfo(val content: String, val title: String, val start_time: Long, val end_time: Long) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
