/*
 * Holds one random UUID, generated when the object first initializes.
 */
package com.landaren.combo.framework

import java.util.UUID

object LaunchTrace {
    /**
     * 生命周期标识符，每次启动都需要重置，所以放在内存中，而不能用SP
     */
    @JvmStatic
    val launchTraceId: String = UUID.randomUUID().toString()
}
