/*
 * Process-wide mutable holder for a timestamp and an optional tracker event callback.
 */
package aerial

import com.landaren.aerial.core.bean.MDKTrackerEvent

/**
 * 跟踪状态管理
 */
object TrackerState {
    var timestamp: Long = 0
    var trackerCallback: ((MDKTrackerEvent, Map<String, String>?) -> Unit)? = null
}
