/*
 * Debug action that ends the whole process at once with status 0.
 */
package com.landaren.zennorio.debug

import kotlin.system.exitProcess

internal val exitAppAction: () -> Unit get() = {
    exitProcess(0)
}
