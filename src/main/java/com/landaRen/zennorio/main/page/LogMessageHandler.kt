/*
 * Callback that takes a code, a message and a Throwable and does nothing with them.
 */
package com.landaren.zennorio.main.page

internal object LogMessageHandler : (Int, String, Throwable) -> Unit {
    override fun invoke(code: Int, msg: String, throwable: Throwable) {}
}
