/*
 * Immutable event value that carries a version string and implements Callback2.
 */
package app.config3

import app.util.Callback2

data class CloudSDKLoadEvent(
    val version: String
) : Callback2
