/*
 * Describes the service for the new startup report. It uses the APM application and the same host
 * and upload path as ApmServiceInfo, but its own event id and name.
 */
package com.landaren.caldelio.core.event

import com.landaren.caldelio.core.Caldelio

class NewStartUpServiceInfo : IServiceInfo {
    override val applicationId: Int
        get() = IServiceInfo.APM_APPLICATION_ID

    override val applicationName: String
        get() = IServiceInfo.APM_APPLICATION_NAME

    override val eventId: Int
        get() = IServiceInfo.NEW_STARTUP_EVENT_ID

    override val eventName: String
        get() = IServiceInfo.NEW_STARTUP_EVENT_NAME

    /**
     * The host is resolved on each read, in the same way as in ApmServiceInfo.
     */
    override val url: String
        get() = IServiceInfo.switchEnv(Caldelio.internalArea.value) + "apm/dataUpload"

}
