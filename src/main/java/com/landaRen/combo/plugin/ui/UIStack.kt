/*
 * Keeps an ordered stack of open UI events, with the newest at the tail of a linked list; push,
 * peek and pop all work on that tail. One registered close listener fires only when no activity is
 * present. It fires either when a non-alert event is removed and leaves the stack empty, or when
 * interruptUI finds the stack empty or holding a single alert-type event. EMPTY_EVENT is a no-op
 * event exposed through its getter.
 */
package com.landaren.combo.plugin.ui

import android.annotation.SuppressLint
import android.content.Intent
import com.landaRen.support.utils.ActivityManager
import com.torvinor.framework.utils.ComboLog as LogUtils
import java.util.LinkedList

@SuppressLint("StaticFieldLeak")
object UIStack {
    private val uiStacks = LinkedList<IComboUIEvent>()

    private var closeListener: () -> Unit = {}
    private val alertUIEvents = setOf("Common.Alert", "Common.PopupDialog", "Combo.Protocol")

    private val EMPTY_EVENT: IComboUIEvent = object : IComboUIEvent {
        override fun elements(): List<ComboElement> = emptyList()
        override fun eventId(): String = ""
        override fun showUI() {}
        override fun updateUI(elements: List<ComboElement>) {}
        override fun closeUI() {}
        override fun onBackPressed() {}
        override fun onDestroyed() {}

        override fun notifyMessage(msgId: Int, msgParams: String) {}
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    }

    fun registerCloseListener(listener: () -> Unit = {}) {
        closeListener = listener
    }

    fun getUiStacks(): LinkedList<IComboUIEvent> = uiStacks

    fun interruptUI() {
        // Because && binds tighter than ||, this holds when the stack is empty or when it holds
        // exactly one event whose id is an alert type, for example just "Common.Alert".
        if (uiStacks.size == 1 && alertUIEvents.contains(lastEventId()) || uiStacks.size == 0) {
            if (!ActivityManager.getInstance().hasActivity()) {
                closeListener.invoke()
                LogUtils.w("login_cancel_in: interrupt")
            }
        }
    }

    fun lastEventId(): String {
        return peek()?.eventId() ?: ""
    }

    fun contains(eventId: String): Boolean {
        return uiStacks.any { it.eventId() == eventId }
    }

    fun size(): Int {
        return uiStacks.size
    }

    fun push(event: IComboUIEvent) {
        uiStacks.offerLast(event)
    }

    fun peek(): IComboUIEvent? {
        return uiStacks.peekLast()
    }

    /**
     * removeLast throws NoSuchElementException on an empty stack, while peek returns null instead.
     */
    fun pop(): IComboUIEvent {
        return uiStacks.removeLast()
    }

    fun getEMPTY_EVENT(): IComboUIEvent = EMPTY_EVENT

    fun remove(event: IComboUIEvent) {
        val eventId = event.eventId()
        // The event leaves the stack before the size check, so removing the only remaining event
        // sees size 0.
        uiStacks.remove(event)
        // Removing an alert-type UI never fires the close listener
        if (!alertUIEvents.contains(eventId)) {
            if (uiStacks.size == 0) {
                if (!ActivityManager.getInstance().hasActivity()) {
                    closeListener.invoke()
                    LogUtils.w("login_cancel_in: ${event.eventId()}")
                }
            }
        }
    }
}
