/*
 * A shared Function0 singleton whose invoke does nothing at all.
 */
package com.landaren.gamecloud.playcenter.third

internal object EmptyAction : Function0<Unit> {
    override fun invoke() {}
}
