package channel

import com.landaren.sdk.rennotro.internal.config.App
import com.landaren.sdk.rennotro.internal.config.MarketingChannel

/**
 * Looks up the deep-link tables: a marketing channel by its channel name, an app by its URL scheme.
 * Null when nothing matches.
 */
internal object ChannelRegistry {
    fun findChannel(name: String?): MarketingChannel? = MarketingChannel.values().firstOrNull { it.channelName == name }

    fun findApp(scheme: String?): App? = App.values().firstOrNull { it.schemeName == scheme }
}
