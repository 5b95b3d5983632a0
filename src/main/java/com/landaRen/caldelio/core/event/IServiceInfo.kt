/*
 * Describes a destination service by its application and event ids and names and its URL. The
 * companion holds the shared ids and the host selection. switchEnv prefers an "apm" URL from the
 * config center. If that read throws or yields null, it falls back to a fixed host. The host is
 * chosen from the debug flag and the area.
 */
package com.landaren.caldelio.core.event

import com.landaren.caldelio.core.Caldelio
import com.landaren.caldelio.monitor.APMRuntimeInfo

interface IServiceInfo {

    val applicationId: Int

    val applicationName: String

    val eventId: Int

    val eventName: String

    val url: String

    companion object {

        private const val HOST_DEV = "https://devlog-upload.example/"

        private const val HOST_PROD = "https://apm-log-upload.example/"

        private const val HOST_OS_PROD = "https://apm-log-upload-os.example/"

        /**
         * runCatching turns an exception from the config read into null, so either failure falls
         * through to the fixed host choice.
         */
        fun switchEnv(area: String): String =
            runCatching { com.landaren.combo.config.ConfigCenter.currentConfig().optUrl("apm") }.getOrNull() ?: when (selectEnv(area)) {
                ServiceEnv.DEV -> HOST_DEV
                ServiceEnv.PROD -> HOST_PROD
                ServiceEnv.OS_PROD -> HOST_OS_PROD
            }

        /**
         * The debug flag takes priority over the area. Without it, only an exact match with the CN
         * area value selects PROD, and any other string, including an empty one, selects OS_PROD.
         */
        private fun selectEnv(area: String): ServiceEnv {
            return if (APMRuntimeInfo.isServiceEnvDebug) {
                ServiceEnv.DEV
            } else {
                if (area == Caldelio.AREA.CN.value) ServiceEnv.PROD else ServiceEnv.OS_PROD
            }
        }

        // sdk
        const val SDK_APPLICATION_ID = 900001
        const val SDK_APPLICATION_NAME = "vendorsdk"

        // apm
        const val APM_APPLICATION_ID = 900007
        const val APM_APPLICATION_NAME = "apm"
        const val APM_EVENT_ID = 100011
        const val APM_EVENT_NAME = "APMReport"

        // startup
        const val STARTUP_EVENT_ID = 100010
        const val STARTUP_EVENT_NAME = "StartUpReport"

        // crash
        const val CRASH_EVENT_ID = 100003
        const val CRASH_EVENT_NAME = "CrashLog"

        // new startup
        const val NEW_STARTUP_EVENT_ID = 100013
        const val NEW_STARTUP_EVENT_NAME = "APMStart"
    }
}
