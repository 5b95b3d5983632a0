/*
 * start marks the game as running through GameRunningChecker.
 */
package wallet

import app.game.GameRunningChecker

object GameStateReporter {
    fun start() {
        GameRunningChecker.setRunning(true)
    }
}
