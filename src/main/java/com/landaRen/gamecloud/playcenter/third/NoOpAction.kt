/*
 * Function object whose invoke does nothing, usable wherever a () -> Unit is required.
 */
package com.landaren.gamecloud.playcenter.third

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
