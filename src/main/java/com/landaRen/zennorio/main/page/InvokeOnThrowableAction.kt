/*
 * Adapts a no-argument action to a Throwable callback and ignores the error itself.
 */
package com.landaren.zennorio.main.page

internal class InvokeOnThrowableAction(private val action: () -> Unit) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        action.invoke()
    }
}
