/*
 * Subclasses upload a batch of track points and report success or failure to an UploadListener.
 */
package app.track2

import com.landaren.sora.tracker.entities.TrackPointInfo

abstract class TrackUploader {
    abstract fun upload(points: List<TrackPointInfo>, requestListener: UploadListener)

    interface UploadListener {
        fun onFailure()
        fun onSuccess()
    }
}
