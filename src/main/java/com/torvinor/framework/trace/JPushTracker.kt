/*
 * Logs Jiguang push stages to ComboTracker under event 1031 for the config request and event 1040
 * for message receive and click. Both methods send the current role id as uid, or "" without an
 * account module, with blank account fields.
 */
package com.torvinor.framework.trace

import com.landaren.combo.MHYCombo
import com.landaren.combo.tracer.ComboTraceEvent
import com.landaren.combo.tracer.ComboTracker
import java.util.HashMap

object JPushTracker {


    /**
     * For example, JPushEvent(STAGE_REQUEST_FAILED) is logged as event 1031 at stage 3.
     */
    class JPushEvent(stage: Int) : ComboTraceEvent(1031, "jiguang", -1, stage) {
        companion object {
            const val STAGE_START_REQUEST_JPUSH_CONFIG = 1
            const val STAGE_REQUEST_SUCCESS = 2
            const val STAGE_REQUEST_FAILED = 3
        }
    }

    class JPushReceiverEvent(stage: Int) : ComboTraceEvent(1040, "jiguang_push", -1, stage) {
        companion object {
            const val STAGE_MESSAGE_RECEIVE = 1
            const val STAGE_MESSAGE_CLICK = 2
        }
    }

    @JvmStatic
    fun traceJPush(event: JPushEvent, ext: HashMap<String, Any> = HashMap()) {
        val uid: String = MHYCombo.accountModule()?.getRoleId() ?: ""
        ComboTracker.log(event, uid, "", "", ext)
    }

    @JvmStatic
    fun traceJPushReceiver(
        event: JPushReceiverEvent,
        ext: HashMap<String, Any> = HashMap(),
    ) {
        val uid: String = MHYCombo.accountModule()?.getRoleId() ?: ""
        ComboTracker.log(event, uid, "", "", ext)
    }
}
