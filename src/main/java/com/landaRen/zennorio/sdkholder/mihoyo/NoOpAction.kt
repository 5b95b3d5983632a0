/*
 * A singleton zero-argument function whose invoke does nothing, usable as an empty callback.
 */
package com.landaren.zennorio.sdkholder.mihoyo

/**
 * 空实现
 */
internal object NoOpAction: () -> Unit{
    override fun invoke() {
    }
}
