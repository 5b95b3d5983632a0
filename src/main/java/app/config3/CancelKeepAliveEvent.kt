package app.config3

import util.Callback

/**
 * As a data class, two events with the same pageName compare equal.
 */
data class CancelKeepAliveEvent(
    val pageName: String
) : Callback
