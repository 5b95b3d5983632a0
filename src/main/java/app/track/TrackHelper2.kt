package app.track

import app.track3.trackWithBody
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.CommonTrackBodyInfo

/**
 * Tracks an action with its body from Java-style call sites; the same as action.trackWithBody.
 */
object TrackHelper2 {

    fun <T : CommonTrackBodyInfo> track(action: ActionType, body: T, isEmitterAll: Boolean = false) {
        action.trackWithBody(body, isEmitterAll)
    }

    fun <T : CommonTrackBodyInfo> trackAction(action: ActionType, body: T, isEmitterAll: Boolean = false) {
        action.trackWithBody(body, isEmitterAll)
    }

    fun <T : CommonTrackBodyInfo> trackEvent(action: ActionType, body: T, isEmitterAll: Boolean = false) {
        action.trackWithBody(body, isEmitterAll)
    }
}
