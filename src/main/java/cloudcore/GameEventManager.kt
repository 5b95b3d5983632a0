/*
 * Holds one shared listener list and sends each event to every listener present at dispatch.
 */
package cloudcore

object GameEventManager {
    private val listeners = mutableListOf<GameEventListener>()

    fun addListener(listener: GameEventListener) {
        // The same listener instance is added only once.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: GameEventListener) { listeners.remove(listener) }

    /**
     * This iterates over a copy, so a listener may add or remove listeners during dispatch.
     */
    fun dispatch(event: String) { listeners.toList().forEach { it.onGameEvent(event) } }
}
