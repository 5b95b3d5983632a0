package app.zennorio.enqueue

import app.log.SoraLog

/** The timed events the queue closes */
enum class TypeGroup {
    CLOUD_GAME_LAUNCH
}

/** Ends a timed event, logging how it ended */
object FlyBirdTracker {

    fun eventEnd(group: TypeGroup, success: Boolean, extra: Map<String, Any>?) {
        SoraLog.verbose("event ${group.name} end, success=$success ${extra ?: ""}")
    }
}
