/*
 * Stateless object callback that does nothing when invoked.
 */
package com.landaren.gamecloud.playcenter.third

object NoOpCallback : () -> Unit {
    override fun invoke() {
        // no-op callback
    }
}
