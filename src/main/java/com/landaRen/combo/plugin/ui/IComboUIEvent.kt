/*
 * Describes a UI shown, closed, sent messages and updated with elements, receiving activity-like
 * callbacks.
 */
package com.landaren.combo.plugin.ui

interface IComboUIEvent :IActivityLikeListener {

    fun eventId(): String

    fun showUI()

    fun closeUI()

    fun notifyMessage(msgId: Int, msgParams: String)

    fun updateUI(elements: List<ComboElement>)

    fun elements(): List<ComboElement>

}
