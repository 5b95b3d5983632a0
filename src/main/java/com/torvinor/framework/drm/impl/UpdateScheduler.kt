/*
 * Pulls the gray config on a dedicated background thread. The handler lives in the companion, so
 * the first instance creates the thread and sends one pull message, and later instances drop any
 * queued pull message and send a new one. Each pull sends the comboDrmSwitch request, whose
 * callback updates DrmManager.config.
 */
package com.torvinor.framework.drm.impl

import android.os.Handler
import android.os.HandlerThread
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.common.ComboNetClient
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

internal class UpdateScheduler {
    companion object {
        const val WORK_THREAD_NAME = "drm_switch_update"
        const val MSG_PULL_CONFIG = 0xCC02
        @JvmField
        var workHandler: Handler? = null

        /**
         * Five minutes in milliseconds: 5*60*1000 = 300000.
         */
        @JvmField
        var time = 5 * 60 * 1000L
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    init {
        if (workHandler == null) {
            val ht = HandlerThread(WORK_THREAD_NAME)
            ht.start()

            // The callback ignores the message code, so any message on this handler triggers a
            // pull. It returns true to mark the message handled and calls pullGrayConfig of the
            // instance that created the handler.
            workHandler = Handler(ht.looper) {
                runtimeDirector?.let { m ->
                    if (m.isRedirect(1)) {
                        return@Handler m.invocationDispatch(1, null, arrayOf(this, it)) as Boolean
                    }
                }
                pullGrayConfig()
                true
            }

            workHandler!!.sendEmptyMessage(MSG_PULL_CONFIG)
            ComboLog.i("DrmManager:startPullConfig")
        } else {
            workHandler!!.removeMessages(MSG_PULL_CONFIG)
            workHandler!!.sendEmptyMessage(MSG_PULL_CONFIG)
            ComboLog.i("DrmManager:restartPullConfig")
        }
    }

    private fun pullGrayConfig() {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, EmptyArgs.EMPTY)
                return
            }
        }

        ComboLog.i("DrmManager:pullGrayConfig")

        ComboNetClient.default()
            .requestWithUrlId("comboDrmSwitch")
            .withRequestConfig(GrayConfigRequestConfig)
            .enqueue(GrayConfigCallback())
    }

}
