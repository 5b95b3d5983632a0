/*
 * A function object whose invoke runs the wrapped callback and nothing else.
 */
package com.landaren.zennorio.main.page

class CancelCallback(val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
