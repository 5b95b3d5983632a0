/*
 * Another do-nothing Function0 object, usable wherever a no-effect callback fits.
 */
package com.landaren.gamecloud.playcenter.third

internal object NoopAction3 : Function0<Unit> {
    override fun invoke() {}
}
