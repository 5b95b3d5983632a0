/*
 * Process-wide registry of no-argument callbacks; each notifyCloseEvent call runs every listener
 * subscribed at that moment, in order.
 */
package com.torvinor.framework.module.launch

import java.util.concurrent.CopyOnWriteArrayList

object LaunchCloseEventManager {

    private val closeEventListeners: CopyOnWriteArrayList<() -> Unit> = CopyOnWriteArrayList()

    fun notifyCloseEvent() {
        // Iterates a snapshot, so unsubscribing during the loop is allowed; an Exception from one
        // listener is dropped and the rest still run.
        closeEventListeners.forEach {
            try {
                it.invoke()
            } catch (ignore: Exception) {

            }
        }
    }

    fun subscribeCloseEvent(listener: () -> Unit) {
        // Matches by equality, so the same lambda instance registers once, and removal needs that
        // same instance.
        closeEventListeners.addIfAbsent(listener)
    }

    fun unsubscribeCloseEvent(listener: () -> Unit) {
        closeEventListeners.remove(listener)
    }
}
