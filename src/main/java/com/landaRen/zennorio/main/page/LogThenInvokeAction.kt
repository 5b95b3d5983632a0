/*
 * Runs the wrapped action for any code, message and Throwable, ignoring all three.
 */
package com.landaren.zennorio.main.page

internal class LogThenInvokeAction(private val action: () -> Unit) : (Int, String, Throwable) -> Unit {
    override fun invoke(code: Int, msg: String, throwable: Throwable) {
        action.invoke()
    }
}
