/*
 * Adapts a no-argument action to a two-string callback and ignores both strings.
 */
package com.landaren.zennorio.main.page

internal class InvokeOnTwoStringsAction(private val action: () -> Unit) : (String, String) -> Unit {
    override fun invoke(p1: String, p2: String) {
        action.invoke()
    }
}
