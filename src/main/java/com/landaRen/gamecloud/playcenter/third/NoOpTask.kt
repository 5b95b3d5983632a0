/*
 * Object implementing () -> Unit with an empty body.
 */
package com.landaren.gamecloud.playcenter.third

object NoOpTask : () -> Unit {
    override fun invoke() {}
}
