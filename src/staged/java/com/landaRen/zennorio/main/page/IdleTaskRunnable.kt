/*
 * Runnable that asks PayStatusRefresher to refresh each time it runs.
 */
package com.landaren.zennorio.main.page

import paystatus.PayStatusRefresher

object IdleTaskRunnable : Runnable {
    override fun run() {
        PayStatusRefresher.refresh()
    }
}
