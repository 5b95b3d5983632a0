/*
 * Describes the service for general APM reports: the APM application id and name, the APMReport
 * event, and the upload URL.
 */
package com.landaren.caldelio.core.event

import com.landaren.caldelio.core.Caldelio

class ApmServiceInfo : IServiceInfo {

    override val applicationId: Int
        get() = IServiceInfo.APM_APPLICATION_ID

    override val applicationName: String
        get() = IServiceInfo.APM_APPLICATION_NAME

    override val eventId: Int
        get() = IServiceInfo.APM_EVENT_ID

    override val eventName: String
        get() = IServiceInfo.APM_EVENT_NAME

    /**
     * The host is picked again on every read from the current internal area and then joined with a
     * fixed path. Non-debug runs with a CN area resolve to the PROD host plus this path, unless
     * the config center supplies a URL.
     */
    override val url: String
        get() = IServiceInfo.switchEnv(Caldelio.internalArea.value) + "apm/dataUpload"

}
