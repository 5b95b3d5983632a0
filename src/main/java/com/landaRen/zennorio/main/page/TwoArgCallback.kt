/*
 * Adapts a no-argument action to a two-string callback and ignores both strings.
 */
package com.landaren.zennorio.main.page

class TwoArgCallback(val action: () -> Unit) : (String, String) -> Unit {
    override fun invoke(first: String, second: String) {
        action()
    }
}
