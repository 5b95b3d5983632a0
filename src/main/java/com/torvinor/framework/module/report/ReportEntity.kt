/*
 * Holds the fields of one client report. eventTime is stamped at construction, and eventId and
 * eventName are fixed to the shared constants.
 */
package com.torvinor.framework.module.report

class ReportEntity {

    var applicationId: Int = 0
    var applicationName: String = ""
    var msgId: String = ""

    /**
     * utc秒
     */
    var eventTime: String = (System.currentTimeMillis() / 1000).toString()

    /**
     * 事件id
     */
    val eventId: Int = EVENT_ID

    /**
     * 事件名
     */
    val eventName: String = EVENT_NAME

    var uploadContent: UploadContent = UploadContent()

    override fun toString(): String {
        return "ReportEntity(applicationId=$applicationId, applicationName='$applicationName', msgId='$msgId', eventTime='$eventTime', eventId=$eventId, eventName='$eventName', uploadContent=$uploadContent)"
    }

}
