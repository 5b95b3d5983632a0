/*
 * Builds a TrackPointInfo from the tracker's config and common info, adding a LogInfo set
 * beforehand through the chainable withLogInfo; that LogInfo stays set for later builds on the
 * same builder.
 */
package app.tracker

import com.landaren.sora.tracker.entities.LogInfo
import com.landaren.sora.tracker.entities.TrackPointInfo
import com.landaren.sora.tracker.entities.UploadContentInfo

class TrackPointBuilder(private val tracker: Tracker) {

    private var logInfo: LogInfo<*>? = null

    fun buildTrackPoint(): TrackPointInfo {
        val trackPointInfo = TrackPointInfo()
        // Without a trackConfig the point comes back empty, with no upload content or log info.
        tracker.trackConfig?.let { trackConfig ->
            trackPointInfo.applicationId = trackConfig.reportApplication.applicationId
            trackPointInfo.applicationName = trackConfig.reportApplication.applicationName

            trackPointInfo.eventId = trackConfig.eventType.eventTypeId
            trackPointInfo.eventName = trackConfig.eventType.eventTypeName

            // Device, user and version info come from three separate peekCommonInfo calls.
            trackPointInfo.uploadContent = UploadContentInfo().apply {
                deviceInfo = tracker.peekCommonInfo().deviceInfo
                userInfo = tracker.peekCommonInfo().userInfo
                versionInfo = tracker.peekCommonInfo().versionInfo
                logInfo = this@TrackPointBuilder.logInfo
            }
        }

        return trackPointInfo
    }

    fun withLogInfo(logInfo: LogInfo<*>): TrackPointBuilder {
        this.logInfo = logInfo
        return this
    }


}
