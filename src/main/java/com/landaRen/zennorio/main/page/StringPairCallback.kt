/*
 * Adapts a no-argument callback to a two-string function type and ignores both strings.
 */
package com.landaren.zennorio.main.page

class StringPairCallback(private val callback: () -> Unit) : (String, String) -> Unit {
    override fun invoke(p1: String, p2: String) {
        callback()
    }

}
