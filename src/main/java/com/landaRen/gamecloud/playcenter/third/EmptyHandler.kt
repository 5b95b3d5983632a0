/*
 * No-op function object for places that need a () -> Unit.
 */
package com.landaren.gamecloud.playcenter.third

internal object EmptyHandler : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
