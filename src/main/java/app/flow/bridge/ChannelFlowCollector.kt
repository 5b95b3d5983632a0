package app.flow.bridge

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector implementation that sends values to a Channel.
 */
class ChannelFlowCollector<T>(
    private val channel: SendChannel<T>
) : FlowCollector<T> {
    /**
     * Suspends while the channel buffer is full, so a slow receiver slows the emitting flow.
     */
    override suspend fun emit(value: T) {
        channel.send(value)
    }
}
