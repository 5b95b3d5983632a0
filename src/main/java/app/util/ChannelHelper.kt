/*
 * Returns the configured channel name, or "studio" when none is read.
 */
package app.util

import android.content.Context
import channel.ChannelConfigReader

object ChannelHelper {

    fun getChannel(context: Context): String {
        return ChannelConfigReader.readChannelConfig(context)?.channel ?: "studio"
    }
}
