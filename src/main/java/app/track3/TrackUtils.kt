/*
 * Extension helpers that build and emit track points. track builds a CommonTrackBodyInfo from
 * WalletDataCenter's free time and coin count and passes it to trackWithBody. trackWithBody puts
 * the action's id and name and the body into a LogInfo, builds a point through Tracker's builder,
 * stamps it with the current time in seconds, and applies an emitter config whose flushAll follows
 * the caller's flag. The dispatch calls pass null as the receiver and the extension receiver as
 * the first argument.
 */
package app.track3

import android.content.Context
import app.config3.WalletDataCenter
import app.tracker.TrackEmitter
import app.tracker.TrackPointBuilder
import app.tracker.Tracker
import app.tracker.applyEmitterConfig
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.CommonTrackBodyInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sora.tracker.entities.LogInfo

/**
 * One file-level director shared by buildCommBodyInfo, track and trackWithBody; trackWithOp has no
 * check of its own and relies on trackWithBody's.
 */
@JvmField
var m__m: RuntimeDirector? = null

fun Context.buildCommBodyInfo(): CommonTrackBodyInfo {
    val director: RuntimeDirector? = m__m
    if (director?.isRedirect("-59c4c72f", 2) == true) {
        return director.invocationDispatch("-59c4c72f", 2, null, this) as CommonTrackBodyInfo
    }

    return CommonTrackBodyInfo(
        WalletDataCenter.getFreeTime(),
        WalletDataCenter.getCoinCount()
    )
}

fun ActionType.track(context: Context, isEmitterAll: Boolean = false) {
    val director: RuntimeDirector? = m__m
    if (director?.isRedirect("-59c4c72f", 0) == true) {
        director.invocationDispatch("-59c4c72f", 0, null, this, context, isEmitterAll)
        return
    }

    trackWithBody(cBody = context.buildCommBodyInfo(), isEmitterAllP = isEmitterAll)
}


/**
 * A null cBody leaves logInfo.cBody unset, so the point carries only the action id and name.
 */
fun <T : CommonTrackBodyInfo?> ActionType.trackWithBody(cBody: T? = null, isEmitterAllP: Boolean = false) {
    val director: RuntimeDirector? = m__m
    if (director?.isRedirect("-59c4c72f", 1) == true) {
        director.invocationDispatch("-59c4c72f", 1, null, this, cBody, isEmitterAllP)
        return
    }

    val builder: TrackPointBuilder = Tracker.createBuilder()
    val logInfo = LogInfo<T>()
    logInfo.actionId = actionId
    logInfo.actionName = actionName
    cBody?.let {
        logInfo.cBody = it
    }
    builder.withLogInfo(logInfo)
    val trackPoint = builder.buildTrackPoint()
    // Overrides the event time with whole seconds as a string.
    trackPoint.eventTime = (System.currentTimeMillis() / 1000).toString()
    val emitterConfig = TrackEmitter.EmitterConfig()
    emitterConfig.flushAll = isEmitterAllP
    trackPoint.applyEmitterConfig(emitterConfig)
}

/**
 * Uses the default isEmitterAllP of false, so these points never request a flush of everything.
 */
fun trackWithOp(actionType: ActionType, op: CommonTrackBodyInfo) = actionType.trackWithBody(op)
