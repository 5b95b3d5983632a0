/*
 * Hands this point to Tracker.track along with the given emitter configuration.
 */
package app.tracker

import com.landaren.sora.tracker.entities.TrackPointInfo
import app.tracker.TrackEmitter.EmitterConfig

/**
 * 将点事件发送
 */
fun TrackPointInfo.applyEmitterConfig(emitterConfig: EmitterConfig) {
    Tracker.track(this, emitterConfig)
}
