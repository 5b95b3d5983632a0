package app.config3

import util.Callback

/**
 * As a data class, two events with the same version compare equal.
 */
data class CloudSDKLoadEvent(
    val version: String
) : Callback
