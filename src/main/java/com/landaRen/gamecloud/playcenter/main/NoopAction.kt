/*
 * A no-argument action that does nothing when invoked, usable wherever a callback is needed.
 */
package com.landaren.gamecloud.playcenter.main

/**
 * 空回调实现。
 */
object NoopAction : () -> Unit {
    override fun invoke() {}
}
