package aerial

import com.landaren.aerial.core.bean.MDKTrackerEvent

/**
 * 跟踪状态管理
 */
object TrackerState {
    /**
     * Stays null until assigned, so callers must null-check before invoking.
     */
    var timestamp: Long = 0
    var trackerCallback: ((MDKTrackerEvent, Map<String, String>?) -> Unit)? = null
}
