/*
 * Adapts a Kotlin function to Runnable, calling it once on each run.
 */
package com.landaren.zennorio.main.page

class RunCallback(val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
