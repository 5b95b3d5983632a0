package channel

import android.content.Context

/**
 * The channel the package was built for. The channel is written into the package by the release
 * packaging step; a package without one has no channel config, and callers use their defaults.
 */
object ChannelConfigReader {

    class ChannelConfig(val channel: String, val params: Map<String, String>?)

    fun readChannelConfig(context: Context): ChannelConfig? = null
}
