/*
 * A single-method callback taking a game event string, usable as a Kotlin lambda.
 */
package cloudcore

fun interface GameEventListener {
    fun onGameEvent(event: String)
}
