package app.game

/**
 * Flags of the running cloud game, reset by MainActivity on resume and cleared on finish.
 */
object GameRunningChecker {
    var isLaunching = false
    var isReady = false
    var isVisible = false
    var isCancelled = false
    private var running = false

    fun setRunning(value: Boolean) { running = value }

    fun isRunning(): Boolean = running
}
