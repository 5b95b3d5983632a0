/*
 * One report event as serialized to JSON: application identity, a message id, a timestamp, a fixed
 * event id and name, and its upload content.
 */
package com.landaren.platform.account.sdk.report

class ReportEntity {
    var applicationId: Long = 0
    var applicationName = ""
    var msgId: String = ""
    /**
     * Unix time in whole seconds as a string, taken at construction; ReportHandler overwrites it
     * with its own timestamp.
     */
    var eventTime  = ((System.currentTimeMillis() / 1000).toString())
    val eventId: Int = EVENT_ID
    val eventName: String = EVENT_NAME
    var uploadContent: UploadContent? = null
    override fun toString(): String {
        return "ReportEntity(applicationId=$applicationId, applicationName='$applicationName', msgId='$msgId', eventTime='$eventTime', eventId=$eventId, eventName='$eventName', uploadContent=$uploadContent)"
    }

}
